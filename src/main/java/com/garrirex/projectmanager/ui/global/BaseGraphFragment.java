/*
 * Shared base for fragments that draw a graph in a WebView and filter it by a date limit chosen in
 * a spinner. After views are bound, init subscribes to ProjectNeedUpdate events and then runs the
 * subclass hooks initData, initFilter and initJavascript in that order. Such an event reaches
 * inform, which reloads the data and the page already shown. A spinner choice instead maps the
 * shown label through dateFilterMap to limitDateType and loads a fresh page from getHtmlUrl.
 * onDestroy unsubscribes and destroys the WebView.
 */
package com.garrirex.projectmanager.ui.global;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garrirex.projectmanager.events.ProjectNeedUpdate;
import com.garrirex.projectmanager.model.enums.LimitDateType;
import com.rentebex.service.event.Event;
import com.rentebex.service.event.EventService;
import com.rentebex.service.event.Subscriber;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@SuppressLint("SetJavaScriptEnabled")
@EFragment
public abstract class BaseGraphFragment extends Fragment implements AdapterView.OnItemSelectedListener, Subscriber {

    @ViewById
    protected WebView graphWebview;

    @ViewById
    protected Spinner graphDateSelectionSpinner;

    /**
     * onItemSelected looks the selected label up here, so it must hold every label the spinner
     * shows.
     */
    protected Map<String, LimitDateType> dateFilterMap;

    protected ArrayAdapter<String> spinnerDateLimitAdapter;

    /**
     * Max until a spinner selection replaces it.
     */
    protected LimitDateType limitDateType = LimitDateType.Max;

    @AfterViews
    public void init(){
        EventService.getInstance().subscribe(ProjectNeedUpdate.class, null, this);
        initData();
        initFilter();
        initJavascript();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops events from calling updateGraphs on a destroyed fragment.
        EventService.getInstance().unsubscribe(this);
        if(graphWebview != null){
            graphWebview.destroyDrawingCache();
            graphWebview.destroy();
        }
    }

    /**
     * Method used to
     * initialize datas
     */
    protected abstract void initData();

    /**
     * Method used to
     * initialize filter
     */
    protected abstract void initFilter();

    /**
     * Method used to
     * initialize javascript
     */
    protected abstract void initJavascript();

    /**
     * This method update graph
     * associated with the present datas
     */
    public void updateGraphs() {
        // Data is rebuilt first; reload then re-requests the page already loaded rather than
        // asking getHtmlUrl again.
        initData();
        if(graphWebview != null)
            graphWebview.reload();
    }

    abstract protected String getHtmlUrl();

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The label text of the selected item, not its position, is the lookup key.
        if(graphDateSelectionSpinner != null)
            limitDateType = dateFilterMap.get(graphDateSelectionSpinner.getSelectedItem().toString());

        if(graphWebview != null) {
            graphWebview.destroyDrawingCache();
            graphWebview.loadUrl(getHtmlUrl());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void inform(Event event) {
        // Every subscribed event, here only ProjectNeedUpdate, leads to a full refresh.
        updateGraphs();
    }
}
