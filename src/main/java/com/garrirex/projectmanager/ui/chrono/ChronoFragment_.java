/*
 * Binds the chrono screen to ChronoFragment. After the view is created, onViewChanged looks up the
 * time text, the path text and the play/pause button, and sends clicks on stop and play/pause to
 * stopChrono and playPauseChrono. It then calls init(), so that method sees bound fields.
 * onDestroyView clears those fields along with the root, so code that runs after the view is gone
 * finds nulls and not stale views. Instances come from builder(), which passes its argument Bundle
 * through unchanged.
 */
package com.garrirex.projectmanager.ui.chrono;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrirex.projectmanager.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass. It binds the chrono views, wires the stop and play/pause buttons and then
 * calls init().
 */
public final class ChronoFragment_
    extends ChronoFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ goes to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_chrono is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chrono, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Each field bound in onViewChanged is reset here; a field added there needs a matching
        // reset.
        tvChrono = null;
        tvProjectTaskPath = null;
        btPlayPause = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChronoFragment_.FragmentBuilder_ builder() {
        return new ChronoFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These lookups go through findViewById above, which searches contentView_, so an id
        // missing from the layout leaves its field null instead of throwing.
        tvChrono = ((TextView) hasViews.findViewById(R.id.tvChrono));
        tvProjectTaskPath = ((TextView) hasViews.findViewById(R.id.tvProjectTaskPath));
        btPlayPause = ((ImageButton) hasViews.findViewById(R.id.btPlayPause));
        {
            // The listener is attached only when the view exists, so a layout without btStop just
            // has no stop action.
            View view = hasViews.findViewById(R.id.btStop);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChronoFragment_.this.stopChrono();
                    }

                }
                );
            }
        }
        {
            // This is the same id as btPlayPause above; only the click wiring is added here.
            View view = hasViews.findViewById(R.id.btPlayPause);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ChronoFragment_.this.playPauseChrono();
                    }

                }
                );
            }
        }
        // init() runs last, after every field and listener is set. It runs again each time the
        // view is recreated, because onViewCreated fires the notifier on every view creation.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChronoFragment_.FragmentBuilder_, ChronoFragment>
    {


        @Override
        public ChronoFragment build() {
            ChronoFragment_ fragment_ = new ChronoFragment_();
            // The builder's collected Bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
