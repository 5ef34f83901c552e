/*
 * Read-only detail page for one project: name, description, total cost, total time, creation date
 * and a coloured state label. init subscribes to ProjectNeedUpdate events and loads once; each
 * event, or an update call, runs updateAll again. Loading happens on a background thread, which
 * stores totals in fields that updateView then reads on the UI thread.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.listeners.IUpdatable;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.details)
@EFragment(R.layout.fragment_project_detail)
public class ProjectDetailFragment extends Fragment implements IUpdatable, Subscriber {
    /**
     * The literal matches the PROJECT_ID key of the project activities.
     */
    @FragmentArg("project_id")
    int projectId;

    // Widgets
    @ViewById
    TextView tvName;
    @ViewById
    TextView tvDescription;
    @ViewById
    TextView tvCost;
    @ViewById
    TextView tvDuration;
    @ViewById
    TextView tvCreationDate;
    @ViewById
    TextView tvState;
    @ViewById
    ViewGroup progressZone;
    // Data
    Project currentProject;
    private String totalCost;
    private String totalTime;

    @AfterViews
    public void init() {
        EventService.getInstance().subscribe(ProjectNeedUpdate.class, null, this);
        update();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe in init so a destroyed fragment stops receiving events.
        EventService.getInstance().unsubscribe(this);
    }

    /**
     * Loads data off the UI thread. The show, update and hide steps are posted to the UI thread in
     * that order; a project that is gone skips the update.
     */
    @Background
    protected void updateAll() {
        showProgressBar();
        initData();
        if (currentProject != null) {
            updateView();
        }
        hideProgressBar();
    }


    @Override
    public void update() {
        updateAll();
    }

    /**
     * Runs on the background thread; if the project is gone it closes the activity, and updateAll
     * then skips updateView.
     */
    private void initData() {
        currentProject = ProjectDao.getById(projectId);
        if (currentProject == null) {
            getActivity().finish();
            return;
        }
        totalTime = currentProject.getTimeToString();
        // A plain double string, e.g. 12.5 shows as "12.5", with no rounding or currency.
        totalCost = Double.toString(currentProject.getTotalCost());
    }

    @UiThread
    protected void hideProgressBar() {
        // Posted calls can run when the view is not bound, so the widget is checked first.
        if (progressZone != null) {
            progressZone.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void showProgressBar() {
        if (progressZone != null) {
            progressZone.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    protected void updateView() {
        // Only tvName is checked; the other widgets are taken to be bound along with it.
        if (tvName != null) {
            tvName.setText(currentProject.getName());
            tvDescription.setText(currentProject.getDescription());
            tvCost.setText(totalCost);
            tvDuration.setText(totalTime);
            tvCreationDate.setText(ProjectManager.dateTimeFormat.format(currentProject.getDate()));
            tvState.setText(currentProject.getState().toString(getActivity()));
            // Tints the label's background with the state's colour, SRC_IN keeping the drawable's
            // shape.
            tvState.getBackground().setColorFilter(getResources().getColor(currentProject.getState().getColorRes()), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void inform(Event event) {
        // Every ProjectNeedUpdate event reloads the page, whichever project it concerns.
        updateAll();
    }
}
