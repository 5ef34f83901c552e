/*
 * Holds the view references of one list row, so an adapter can look them up once and keep them as
 * the row's tag; setImageState tints the state icon with the item's state color.
 */
package com.garrirex.projectmanager.ui.project.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.ParentTheme;
import com.rentebex.superflipcheckbox.FlipCheckbox;

/**
 * Holder for the ItemAdapter
 */
public class ProjectTaskHolder {
    public TextView name;
    public ImageButton playPauseButton;
    public TextView totalPrice;
    public TextView totalTime;
    public FlipCheckbox toggleButton;
    public TextView creationDate;
    public ViewGroup globalLayout;
    public ImageView ivState;
    public View separator;

    ///////////////////////////////////////////////
    /////////////      STATE        ///////////////
    ///////////////////////////////////////////////

    public void setImageState(ParentTheme project) {
        // Does nothing when the row has no state icon or the item has no state, so layouts without
        // ivState can share this holder.
        if (ivState != null && project.getState() != null)
            ivState.setColorFilter(ProjectManager.context.getResources().getColor(project.getState().getColorRes()));
    }
}
