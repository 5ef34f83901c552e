/*
 * Shows time-allocation pie graphs for one project in a WebView that loads a bundled HTML page and
 * calls back into this fragment through a JavaScript bridge. initData loads the project by its
 * "project_id" argument, and initJavascript enables script, exposes the fragment and loads the
 * page. The page then pulls JSON for the project's tasks and subprojects, cut off at the date
 * derived from the chosen limit type, and the localized graph titles.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.model.beans.Project;
import com.garrirex.projectmanager.model.daos.ProjectDao;
import com.garrirex.projectmanager.model.enums.LimitDateType;
import com.garrirex.projectmanager.ui.global.BaseGraphFragment;
import com.garrirex.projectmanager.utils.DateUtils;
import com.garrirex.projectmanager.utils.GraphUtils;
import com.rentebex.service.event.Subscriber;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@SuppressLint("SetJavaScriptEnabled") @EFragment(R.layout.fragment_graphs)
public class ProjectGraphFragment  extends BaseGraphFragment implements Subscriber {

    @FragmentArg("project_id")
    int projectId;

    Project project;

    @Override
    protected void initData() {
        project = ProjectDao.getById(projectId);
        // An unknown id closes the host activity rather than showing graphs.
        if(project == null){
            getActivity().finish();
        }
    }

    @Override
    protected void initJavascript() {
        graphWebview.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl, because an injected object only becomes visible to
        // scripts of pages loaded after it is added.
        graphWebview.addJavascriptInterface(this, "ProjectManager");
        graphWebview.loadUrl(getHtmlUrl());
    }

    @Override
    protected void initFilter(){
        dateFilterMap = LimitDateType.getMap(getActivity());
        ArrayList<String> limitDateTypes = new ArrayList<>(dateFilterMap.keySet());
        spinnerDateLimitAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, limitDateTypes);
        spinnerDateLimitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        graphDateSelectionSpinner.setAdapter(spinnerDateLimitAdapter);
        graphDateSelectionSpinner.setOnItemSelectedListener(this);
        // Starts with the last key in the list selected; which limit type that is follows the key
        // order of the map from LimitDateType.getMap.
        graphDateSelectionSpinner.setSelection(limitDateTypes.size() - 1);
    }


    @JavascriptInterface
    public String getTasksJson(){
         // The cutoff date is recomputed on every call from the inherited limitDateType, so a new
         // spinner choice applies at the page's next request.
         return GraphUtils.getRepartitionTimeDataInJson(project.getTasks(), DateUtils.calculateDateFromLimitDateType(limitDateType));
    }

    @JavascriptInterface
    public String getProjectsJson(){
        return GraphUtils.getRepartitionTimeDataInJson(project.getProjects(), DateUtils.calculateDateFromLimitDateType(limitDateType));
    }

    @JavascriptInterface
    public String getProjectPieGraphTitle() {
        return getActivity().getResources().getString(R.string.projectPieTimeAlloactionTitle);
    }

    @JavascriptInterface
    public String getTaskPieGraphTitle() {
        return getActivity().getResources().getString(R.string.taskPieTimeAllocationTitle);
    }

    @Override
    protected String getHtmlUrl() {
        return "file:///android_asset/project_graphs.htm";
    }

}
