/*
 * Draws a chart of the time worked on one task in a WebView that loads an asset page. The page
 * calls back into this fragment through the JavaScript name "ProjectManager" to get the title, the
 * column labels and the values. Those come from taskTimeMap, which GraphUtils builds from the task
 * for the period type chosen in a spinner. The spinner offers the period types from
 * LimitDateType.getMap, minus the day entry. Picking one rebuilds the map before the base class
 * handles the selection.
 */
package com.garrirex.projectmanager.ui.task.fragments;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.garrirex.projectmanager.R;
import com.garrirex.projectmanager.application.ProjectManager;
import com.garrirex.projectmanager.model.beans.Task;
import com.garrirex.projectmanager.model.enums.LimitDateType;
import com.garrirex.projectmanager.ui.global.BaseGraphFragment;
import com.garrirex.projectmanager.utils.GraphUtils;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_graphs)
@SuppressLint("SetJavaScriptEnabled")
public class TaskGraphFragment extends BaseGraphFragment {

    @FragmentArg("task_id")
    int taskId;

    Task currentTask;
    /**
     * getTaskColumn serializes the keys of this map and getTaskData serializes its values, so
     * labels and values line up by position.
     */
    Map<String, Double> taskTimeMap;

    @Override
    protected void initJavascript() {
        graphWebview.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface can be called by the page through this name.
        graphWebview.addJavascriptInterface(this, "ProjectManager");
        graphWebview.loadUrl(getHtmlUrl());
    }

    @Override
    protected void initData() {
        try {
            currentTask = ProjectManager.taskDAO.queryForId(taskId);
        } catch (SQLException e) {
            // On a query failure the activity is closed and currentTask stays null.
            getActivity().finish();
        }
    }

    @Override
    protected void initFilter() {
        dateFilterMap = LimitDateType.getMap(getActivity());
        ArrayList<String> limitDateTypes = new ArrayList<String>(dateFilterMap.keySet());
        // The day entry is removed by its localized label, so it must match the map key exactly.
        limitDateTypes.remove(getString(R.string.day));
        // Built from the limit type held before any spinner choice is made.
        taskTimeMap = GraphUtils.getTaskDurationMap(currentTask, limitDateType);
        spinnerDateLimitAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, limitDateTypes);
        spinnerDateLimitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        graphDateSelectionSpinner.setAdapter(spinnerDateLimitAdapter);
        graphDateSelectionSpinner.setOnItemSelectedListener(this);
        // Selects the last remaining entry; with three entries left that is index 2.
        graphDateSelectionSpinner.setSelection(limitDateTypes.size() - 1);
    }

    @JavascriptInterface
    public String getTaskData() {
        Gson gson = new Gson();

        // The map's values become a JSON array of numbers, for example [1.5,2.0].
        return gson.toJson(taskTimeMap.values());
    }

    @JavascriptInterface
    public String getTaskColumn() {
        Gson gson = new Gson();

        return gson.toJson(taskTimeMap.keySet());
    }

    @JavascriptInterface
    public String getTaskGraphTitle() {
        return getString(R.string.taskWorkingTitle);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected label is turned back into a limit type through the same map that filled the
        // spinner.
        limitDateType = dateFilterMap.get(graphDateSelectionSpinner.getSelectedItem().toString());
        // The map is rebuilt before super runs, so what the base class does next uses the new
        // period.
        taskTimeMap = GraphUtils.getTaskDurationMap(currentTask, limitDateType);
        super.onItemSelected(parent, view, position, id);
    }

    @Override
    protected String getHtmlUrl() {
        return "file:///android_asset/task_graphs.htm";
    }
}
