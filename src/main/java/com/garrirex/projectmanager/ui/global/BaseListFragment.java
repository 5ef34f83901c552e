/*
 * Shared base for list fragments whose rows can start the chrono or be multi-selected through a
 * contextual action bar. Checking a row opens the action mode, and its menu runs delete, move or
 * export on the selection. Each of these shows mProgressDialog, does its work on a background
 * thread and finishes the mode back on the UI thread. Finishing the mode clears the selection
 * flags in the project, task and session DAOs and refreshes the list through update. Delete and
 * move publish ProjectNeedUpdate when done, which BaseGraphFragment listens for. Subclasses supply
 * the actual deletion, moving, list refresh and action bar title.
 */
package com.garrirex.projectmanager.ui.global;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.listeners.IUpdatable;
import com.garrirex.projectmanager.listeners.ItemCheckedListener;
import com.garrirex.projectmanager.listeners.PlayChronoListener;
import com.garrirex.projectmanager.model.beans.ParentTheme;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.daos.SessionDao;
import com.garrirex.projectmanager.model.daos.TaskDao;
import com.garrirex.projectmanager.services.ChronoService;
import com.garrirex.projectmanager.transfert.dtos.ProjectDto;
import com.garrirex.projectmanager.transfert.managers.ProjectTransfertManager;
import com.garrirex.projectmanager.utils.Constants;
import com.garrirex.projectmanager.utils.DatabaseUtil;
import com.garrirex.projectmanager.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentebex.service.event.EventService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment
public abstract class BaseListFragment extends Fragment implements PlayChronoListener, ItemCheckedListener, IUpdatable {

    /**
     * Progress dialog messages injected from string resources.
     */
    @StringRes(R.string.moving)
    public String moving;
    @StringRes(R.string.deleting)
    public String deleting;
    @StringRes(R.string.exporting)
    public String exporting;
    @StringRes(R.string.importing)
    public String importing;

    @ViewById(R.id.baseThemeListView)
    public ListView baseThemeListView;

    @ViewById(R.id.tvNoElements)
    public TextView tvNoElements;

    /**
     * The base class never assigns it; onCreateActionMode, export and move all read it, and export
     * and move scope their queries by its id.
     */
    protected ParentTheme currentTheme;
    /**
     * Created in init and reused by every progress step; it is hidden between uses rather than
     * dismissed.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Contextual action bar
     */
    protected ActionMode mActionMode;
    /**
     * Holds the last dialog built by showMoveSelectionDialog.
     */
    AlertDialog moveDialog;
    /**
     * Action Mode callback for contextual selection
     **/
    protected ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            // The menu is inflated fresh each time a mode starts, so the visibility change below
            // does not carry over between modes.
            inflater.inflate(R.menu.menu_selected_items, menu);

            // Items are hidden by position, 1 and 2 in menu_selected_items' order, so reordering
            // that menu changes which actions a task list loses.
            if (currentTheme instanceof Task){
                menu.getItem(1).setVisible(false);
                menu.getItem(2).setVisible(false);
            }

            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    showDeleteConfirmationDialog();
                    // Kept so deleteFinished can close the mode once the background delete ends.
                    mActionMode = mode;
                    break;

                case R.id.move:
                    showMoveSelectionDialog();
                    // Keep reference for future destroy action mode
                    mActionMode = mode;
                    break;

                case R.id.export:
                    exportSelection();
                    // Keep reference for future destroy action mode
                    mActionMode = mode;
                    break;

                default:
                    break;
            }
            // Every item, including unknown ids, is reported as handled.
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Nulled before deselectAll so its finish branch is skipped and the mode is not
            // finished a second time.
            mActionMode = null;
            deselectAll();
            // Refreshes the list so the cleared selections disappear from the rows.
            update();
        }
    };

    @AfterViews
    public void init(){
        // Not cancelable, so the user cannot dismiss it while a background step is running; hide
        // leaves it ready for showProgressBar.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hiding keeps the dialog's window; it goes with the views it was made for.
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the contextual mode, which through onDestroyActionMode clears
        // every selection.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /*
     *
     * CHRONO
     *
     */
    @Override
    public void onChronoStartRequest(ParentTheme parentTheme) {
        // A Task yields both itself and its project, a Project yields only itself, and any other
        // theme leaves both null.
        Project project = null;
        Task task = null;

        if (parentTheme instanceof Task) {
            task = (Task) parentTheme;
            project = task.getProject();
        }
        if (parentTheme instanceof  Project){
            project = (Project) parentTheme;
        }

        // Only toolbar activities hold the bound ChronoService; in any other activity the request
        // is ignored.
        if(getActivity() instanceof BaseToolbarActivity) {
            ChronoService chronoService = ((BaseToolbarActivity) getActivity()).getChronoService();
            // A chrono that is already running is replaced only after the user confirms.
            if (chronoService.isStarted()) {
                showStopConfirmationDialog(project, task);
            } else {
                startChronoService(project, task);
            }
        }
    }

    @Override
    public void onChronoUpdated(long seconds) {

    }

    private void showStopConfirmationDialog(final Project project, final Task task){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(getString(R.string.warning));
        alertDialogBuilder.setMessage(getString(R.string.pending_session_warning_message));
        // No simply closes the dialog with no action.
        alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startChronoService(project, task);
            }
        });
        alertDialogBuilder.create().show();
    }
    private void showDeleteConfirmationDialog(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(R.string.delete_confirmation_message);
        alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeDeleteProcedure();
            }
        });
        alertDialogBuilder.create().show();
    }

    private void startChronoService(Project project, Task task){
        Intent intent = new Intent(getContext(), ChronoService.class);
        // The task id is optional, but the project id is always read, so project must be non-null
        // here.
        if(task != null) {
            intent.putExtra(ChronoService.TASK_ID_KEY, task.getId());
        }
        intent.putExtra(ChronoService.PROJECT_ID_KEY, project.getId());
        getContext().startService(intent);
    }

    /*
     *
     * MULTI-SELECTION
     *
     */
    @Override
    public void onCheckedChanged(ParentTheme parentTheme) {
        // The mode opens only on the first checked row; unchecking while no mode is open opens
        // nothing, and every change refreshes the title.
        if (mActionMode == null && parentTheme.isSelected()){
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
        }

        updateActionModeTitle();
    }

    @UiThread
    public void deleteFinished(){
        hideProgressBar();
        if (mActionMode != null) {
            mActionMode.finish();
        }
        // Lets subscribers such as BaseGraphFragment reload after the data changed.
        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

    @UiThread
    public void moveFinished(){
        hideProgressBar();
        if (mActionMode != null) {
            mActionMode.finish();
        }
        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

    @Background
    public void executeDeleteProcedure(){
        showProgressBar(deleting);
        deleteSelection();
        deleteFinished();
    }

    @Background
    public void executeMovingProcedure(Project parentProject){
        // Same pattern as the delete: show progress, move in the background, then let moveFinished
        // close the mode and publish the update.
        showProgressBar(moving);
        moveSelection(parentProject);
        moveFinished();
    }

    public abstract void deleteSelection();

    public abstract void moveSelection(Project destinationProject);

    /**
     * Writes the projects selected under currentTheme to a JSON cache file and offers to share it.
     * A failed write hides the progress dialog and says so.
     */
    @Background
    public void exportSelection() {
        showProgressBar(exporting);
        // Reads the selected projects whose parent is currentTheme, by its id.
        List<Project> selectedProjects = DatabaseUtil.getSelectedProjectsInParent(currentTheme.getId());

        if (selectedProjects != null) {

            List<ProjectDto> projectDtos = ProjectTransfertManager.exportList(selectedProjects);

            // The anonymous TypeToken subclass keeps the List<ProjectDto> element type for Gson at
            // runtime.
            Type type = new TypeToken<List<ProjectDto>>() {
            }.getType();

            Gson gson = new Gson();
            String jsonProjects = gson.toJson(projectDtos, type);

            try {

                // The JSON goes to a cache file named EXPORT_FILE_NAME, and any exception from
                // building or writing it lands in the catch below.
                File tempFile = FileUtils.createCacheFile(jsonProjects, Constants.EXPORT_FILE_NAME);

                hideProgressBar();
                // The progress dialog is hidden before the share prompt, and both are posted to
                // the UI thread.
                showSendSelectionDialog(tempFile);

            } catch (Exception e) {
                e.printStackTrace();
                hideProgressBar();
                showToastMessage(R.string.unknownError);
            }
        }
    }

    @UiThread
    public void showSendSelectionDialog(final File file){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(R.string.json_export_message);
        alertDialogBuilder.setNegativeButton(getString(R.string.no), null);
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The file is shared as a content URI from this FileProvider authority, which must
                // match the provider declared for it, and it is sent as plain text.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.garrirex.projectmanager.fileprovider", file));
                intent.setType("text/plain");
                startActivity(intent);
            }
        });
        alertDialogBuilder.create().show();
    }

    public void showMoveSelectionDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null parent is passed because the builder's dialog hosts the inflated layout.
        View dialogView = inflater.inflate(R.layout.dialog_move, null);
        builder.setView(dialogView);

        builder.setTitle(getString(R.string.moveDialogTitle));

        // Chains three queries: the selected project ids under currentTheme, the ids
        // getAllChildrenId derives from them, and the projects getAllOtherProjects returns for
        // those ids.
        String selectedProject = DatabaseUtil.getSelectedProjectsId(Integer.toString(currentTheme.getId()));
        String selectedChildrenProjectsId = DatabaseUtil.getAllChildrenId(selectedProject);
        final List<Project> projects = DatabaseUtil.getAllOtherProjects(selectedChildrenProjectsId);
        List<String> projectsName = new ArrayList<>();

        // Names are added in list order, so a spinner position indexes projects directly.
        for ( Project project : projects) projectsName.add(project.getName());

        ArrayAdapter<String> projectAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, projectsName);
        projectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner projectDestinationSpinner = (Spinner) dialogView.findViewById(R.id.destinationProjectSpinner);
        projectDestinationSpinner.setAdapter(projectAdapter);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                int position = projectDestinationSpinner.getSelectedItemPosition();
                // No destination available when the list is empty
                if (position < 0 || position >= projects.size()) {
                    return;
                }
                Project newParentProject = projects.get(position);
                // Runs the move in the background; moveFinished then closes the mode.
                executeMovingProcedure(newParentProject);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);

        moveDialog = builder.create();
        moveDialog.show();
    }

    @UiThread
    protected void hideProgressBar(){
        // hide keeps the dialog for the next step; onDestroyView dismisses it for good.
        mProgressDialog.hide();
    }

    @UiThread
    protected void showProgressBar(String message){
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    @UiThread
    protected void showToastMessage(int messageId){
        // Posted to the UI thread, so it can be called from the background export.
        Toast.makeText(ProjectManager.context, messageId, Toast.LENGTH_SHORT).show();
    }

    public abstract void updateActionModeTitle();

    public abstract void updateList();

    public void deselectAll(){
        // Unselect all
        ProjectDao.unselectAll();
        // Flags are cleared for projects, tasks and sessions alike, whichever kind this list
        // shows.
        TaskDao.unselectAll();
        SessionDao.unselectAll();

        // Finishing calls back into onDestroyActionMode, which nulls mActionMode before calling
        // here again, so the chain stops after one round.
        if(mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void update() {
        // The IUpdatable refresh delegates to the subclass list refresh.
        updateList();
    }
}
