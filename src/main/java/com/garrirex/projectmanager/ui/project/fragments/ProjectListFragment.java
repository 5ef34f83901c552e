/*
 * Lists the subprojects of one parent project, sorted by state and date, and lets the user create,
 * import, open, move and delete them. init loads the parent by "project_id", subscribes to
 * ProjectNeedUpdate events and then builds the adapter. Creation and import both end by publishing
 * ProjectNeedUpdate, and inform answers any received event by calling update. Import runs off the
 * UI thread: it reads DTOs from a chosen file, hands them to ProjectTransfertManager with the
 * parent and saves the parent. Moves and deletes of the selection go through ProjectDao with the
 * parent, held in the currentTheme field shared with the base class.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.transfert.dtos.ProjectDto;
import com.garrirex.projectmanager.transfert.managers.ProjectTransfertManager;
import com.garrirex.projectmanager.ui.global.BaseListFragment;
import com.garrirex.projectmanager.ui.project.activities.NewProjectActivity;
import com.garrirex.projectmanager.ui.project.activities.ProjectActivity;
import com.garrirex.projectmanager.ui.project.adapters.ProjectAdapter;
import com.garrirex.projectmanager.utils.FileUtils;
import com.garrirex.projectmanager.utils.IntroUtils;
import com.garrirex.projectmanager.utils.ItemUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_project_list)
public class ProjectListFragment extends BaseListFragment implements Subscriber{

    /**
     * Key passed to IntroUtils for the import hint shown on the import button when the add menu
     * opens.
     */
    private final String IMPORT_INTRO_ID = "intro_id";

    @ViewById(R.id.btAdd)
    FloatingActionMenu mFloatingActionMenu;

    @ViewById(R.id.btImport)
    FloatingActionButton mBtAddFile;

    @FragmentArg("project_id")
    int projectId;

    ProjectAdapter projectAdapter;

    /**
     * ProjectListFragment_.onActivityResult switches on the literal values 0 and 1, so changing
     * either code needs the same change there.
     */
    private final int CHOOSE_FILE_REQUESTCODE = 0;
    private final int NEW_PROJECT_REQUESTCODE = 1;

    @Override
    @AfterViews
    public void init() {
        super.init();
        // Subscription happens before the project check, so even when the activity is being
        // finished the fragment stays subscribed until onDestroy removes it.
        EventService.getInstance().subscribe(ProjectNeedUpdate.class, null, this);
        initCurrentProject();
        // initCurrentProject leaves currentTheme null and finishes the activity for an unknown id;
        // returning here keeps the list and the menu from being set up.
        if (currentTheme == null) return;
        initListView();
        tvNoElements.setText(getString(R.string.no_project_in_list));
        mFloatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    IntroUtils.showIntro(getActivity(), mBtAddFile, IMPORT_INTRO_ID,
                            R.string.import_intro_title, R.string.import_intro_content);
                }
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventService.getInstance().unsubscribe(this);
    }

    @UiThread
    protected void initListView() {
        projectAdapter = new ProjectAdapter(getActivity(), new ArrayList<Project>(), this, this);
        mActionMode = null;
        // Can run after the view is destroyed, since the subclass posts it to the UI thread and
        // clears baseThemeListView in onDestroyView.
        if(baseThemeListView != null) {
            baseThemeListView.setAdapter(projectAdapter);
        }
        updateList();
    }

    private void initCurrentProject(){
        currentTheme = ProjectDao.getById(projectId);
        if(currentTheme == null){
            showToastMessage(R.string.projectError);
            getActivity().finish();
        }
    }

    @Override
    @UiThread
    public void updateList() {
        // Reloaded, as an edit may have changed the project since the screen opened: move and
        // import save it back.
        ProjectDao.refresh((Project) currentTheme);
        List<Project> projectList = getProjectListByStatusAndDate();
        projectAdapter.setItems(projectList);
        if (tvNoElements != null) {
            // An empty list shows the "no project" text; tvNoElements is null once the view has
            // been destroyed.
            if (projectList.isEmpty()) {
                tvNoElements.setVisibility(View.VISIBLE);
            } else {
                tvNoElements.setVisibility(View.GONE);
            }
        }
        projectAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateActionModeTitle(){
        int selectedItemCount = projectAdapter.getSelectedItemCount();
        // Zero selected ends the action mode; otherwise the title is the count, e.g. "3" for three
        // selected projects.
        if(selectedItemCount == 0 && mActionMode != null){
            mActionMode.finish();
        }else if(mActionMode != null){
            mActionMode.setTitle(Integer.toString(selectedItemCount));
        }
    }

    @Click(R.id.btNew)
    public void addNewProject(){
        Intent intent = new Intent(getContext(), NewProjectActivity.class);
        // Passes this screen's parent id on under the same "project_id" key.
        intent.putExtra("project_id", projectId);
        startActivityForResult(intent, NEW_PROJECT_REQUESTCODE);
    }

    @Click(R.id.btImport)
    public void addProjectFromFile(){
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        startActivityForResult(intent, CHOOSE_FILE_REQUESTCODE);
    }

    @OnActivityResult(CHOOSE_FILE_REQUESTCODE)
    protected void onProjectFileToImportSelected(int resultCode, Intent data) {
        // A cancelled picker, or any result other than RESULT_OK, imports nothing; data is only
        // read on success.
        if (resultCode == Activity.RESULT_OK) {
            String filePath = data.getStringExtra(FilePickerActivity.RESULT_FILE_PATH);
            executeImportProcedure(filePath);
        }
    }

    @OnActivityResult(NEW_PROJECT_REQUESTCODE)
    protected void onNewProjectCreated() {
        // Fires whatever the result code is, so the list also reloads when creation was cancelled.
        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

    @UiThread
    protected void onImportFinished(){
        hideProgressBar();
        EventService.getInstance().publish(new ProjectNeedUpdate());
    }

    @Background
    protected void executeImportProcedure(String path){
        // Runs on a background thread; showProgressBar and showToastMessage are reposted to the UI
        // thread by the subclass.
        showProgressBar(importing);
        if(!importProjectsFromFile(path)){
            showToastMessage(R.string.invalid_file_message);
        }
        // Runs whether the import worked or not, so the progress bar is always hidden and the list
        // reloaded.
        onImportFinished();
    }

    protected boolean importProjectsFromFile(String path){
        // Any exception while reading, converting or saving leaves success false, which the caller
        // reports as an invalid file.
        boolean success = false;
        try {
            List<ProjectDto> values = FileUtils.importTransferObject(path);
            ProjectTransfertManager.createList(values, (Project) currentTheme);
            // The parent is written after createList has been given it along with the imported
            // DTOs.
            ProjectDao.createOrUpdate((Project) currentTheme);
            success = true;
        } catch (Exception e) {
        }
        return success;
    }


    @ItemClick
    public void baseThemeListViewItemClicked(Project project) {
        if (project != null) {
            // Ends any selection mode before the host switches its content to the clicked project;
            // a host other than ProjectActivity does nothing further.
            if(mActionMode != null){
                mActionMode.finish();
            }
            if(getActivity() instanceof ProjectActivity) {
                ((ProjectActivity) getActivity()).setContent(project.getId());
            }
        }
    }

    private List<Project> getProjectListByStatusAndDate(){
        List<Project> initialList =  ((Project) currentTheme).getProjects();
        // The list from getProjects goes to the sort and is returned as is; no copy is made here.
        ItemUtils.sortByStateAndDate(initialList);
        return initialList;
    }

    @Override
    public void moveSelection(Project newParentProject) {
        ProjectDao.moveSelectedSubprojects((Project) currentTheme, newParentProject);
    }

    @Override
    public void deleteSelection() {
        ProjectDao.deleteSelectedSubProjects((Project)currentTheme);
    }

    @Override
    public void inform(Event event){
        // Any event delivered to this subscriber triggers a refresh.
        update();
    }
}
