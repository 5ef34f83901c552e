/*
 * Project list adapter: all row binding comes from ItemAdapter, and taps on a row's state icon are
 * ignored.
 */
package com.garrirex.projectmanager.ui.project.adapters;

import android.content.Context;

import com.garrirex.projectmanager.listeners.ItemCheckedListener;
import com.garrirex.projectmanager.listeners.PlayChronoListener;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.ui.global.ItemAdapter;

import java.util.List;

public class ProjectAdapter extends ItemAdapter<Project> {

    public ProjectAdapter(Context context, List<Project> items, PlayChronoListener pChronoCallback, ItemCheckedListener checkedListener) {
        super(context, items, pChronoCallback, checkedListener);
    }


    /**
     * Empty hook, so the state icon has no action for projects.
     */
    @Override
    protected void onStateClicked(Project currentItem) {
        //Nothing to do there
    }
}
