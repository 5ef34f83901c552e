/*
 * Prints the launch screen's application class, activity, title, tabs, rows and empty-list text to
 * standard output, then renders the window's decor view into a bitmap and saves it as a PNG.
 */
package com.garrirex.projectmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.garrirex.projectmanager.application.ProjectManager_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric from its launcher activity and prints what the screen shows
 * (README: mvn -B test -Dtest=StartApp); writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Activity screen = host.launch();
        System.out.println("Application: " + ProjectManager_.getInstance().getClass().getName());
        System.out.println("Screen:      " + screen.getClass().getSimpleName());
        System.out.println("Title:       " + screen.getTitle());
        TabLayout tabs = screen.findViewById(R.id.indicator);
        // The null check lets a screen without the indicator print no tabs instead of failing.
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            System.out.println("Tab:         " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        }
        for (String row : AppHost.rows(screen)) {
            System.out.println("Row:         " + row);
        }
        TextView empty = AppHost.page(screen).findViewById(R.id.tvNoElements);
        // The empty-list text is printed only when that view exists and is visible.
        if (empty != null && empty.isShown()) {
            System.out.println("List:        " + empty.getText());
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes the draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture:     target/screen.png");
    }
}
