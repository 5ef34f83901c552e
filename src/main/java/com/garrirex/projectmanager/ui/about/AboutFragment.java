package com.garrirex.projectmanager.ui.about;

import android.support.v4.app.Fragment;

import com.garrirex.projectmanager.R;

import org.androidannotations.annotations.EFragment;

/**
 * Static about screen; all of its content comes from the fragment_about layout.
 */
@EFragment(R.layout.fragment_about)
public class AboutFragment extends Fragment {
}
