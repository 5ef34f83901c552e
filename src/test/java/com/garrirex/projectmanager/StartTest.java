/*
 * Launches the app with no prior data and checks that it opens ProjectActivity on the base
 * project, titled Project Manager, with Sub-projects and Graph as its two tabs.
 */
package com.garrirex.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.garrirex.projectmanager.ui.project.activities.ProjectActivity;

import org.junit.Test;

import java.util.Collections;

public class StartTest extends AppTest {

    @Test
    public void freshInstallOpensOnTheBaseProject() {
        Activity screen = host.launch();

        assertTrue(screen instanceof ProjectActivity);
        assertEquals("Project Manager", screen.getTitle());
        TabLayout tabs = screen.findViewById(R.id.indicator);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Sub-projects", tabs.getTabAt(0).getText());
        assertEquals("Graph", tabs.getTabAt(1).getText());
        // A fresh install has no sub-project, so the list has no rows and the empty-list message
        // is visible instead.
        assertEquals(Collections.emptyList(), AppHost.rows(screen));
        TextView empty = AppHost.page(screen).findViewById(R.id.tvNoElements);
        assertTrue(empty.isShown());
        assertEquals("There are no sub-projects yet.", empty.getText().toString());
    }
}
