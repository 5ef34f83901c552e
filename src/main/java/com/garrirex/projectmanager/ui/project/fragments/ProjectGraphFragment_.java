/*
 * Sets up a graph fragment for one project. onCreate puts this instance's notifier in place,
 * registers the fragment as its view listener and copies the project id from the arguments. Once
 * the view exists, onViewCreated fires that notifier, and onViewChanged finds the web view and
 * date spinner in the inflated content and then calls init(). onDestroyView drops those
 * references, so findViewById returns null until a new view is created.
 */
package com.garrirex.projectmanager.ui.project.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass. It injects "project_id" and binds the graph views declared in
 * BaseGraphFragment before calling its init().
 */
public final class ProjectGraphFragment_
    extends ProjectGraphFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PROJECT_ID_ARG = "project_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed only around init_ and super.onCreate, so the
        // registration in init_ goes to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups search only the content this fragment inflated; before onCreateView or after
        // onDestroyView they return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_graphs is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_graphs, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        graphWebview = null;
        graphDateSelectionSpinner = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after the view exists, so the lookups in onViewChanged find the
        // inflated widgets; init() runs again each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProjectGraphFragment_.FragmentBuilder_ builder() {
        return new ProjectGraphFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        graphWebview = ((WebView) hasViews.findViewById(R.id.graphWebview));
        graphDateSelectionSpinner = ((Spinner) hasViews.findViewById(R.id.graphDateSelectionSpinner));
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, or without the key, projectId keeps the value it already had.
        if (args_!= null) {
            if (args_.containsKey(PROJECT_ID_ARG)) {
                projectId = args_.getInt(PROJECT_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProjectGraphFragment_.FragmentBuilder_, ProjectGraphFragment>
    {


        @Override
        public ProjectGraphFragment build() {
            ProjectGraphFragment_ fragment_ = new ProjectGraphFragment_();
            // Fragment arguments are kept across recreation, so projectId is injected again when
            // Android rebuilds this fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProjectGraphFragment_.FragmentBuilder_ projectId(int projectId) {
            // For example, builder().projectId(7).build() stores 7 under "project_id", and
            // injectFragmentArguments_ reads it back into projectId during onCreate.
            args.putInt(PROJECT_ID_ARG, projectId);
            return this;
        }

    }

}
