/*
 * Holds app-wide constants: the shared preferences key, the export file name, the first project id
 * and two sets of slide animations for fragment transitions.
 */
package com.garrirex.projectmanager.utils;

import com.garrirex.projectmanager.R;

public class Constants {
    public static final String SHARED_PREF_KEY = "project_manager";
    public static final String EXPORT_FILE_NAME = "projectManager.json";

    public static final int BASE_PROJECT_ID = 1;

    public static class FragmentTransition {
        /**
         * Each array lists four animation resources: an in and out pair for moving forward, then
         * the mirrored pair for moving back.
         */
        public static final int[] SLIDE_HORIZONTAL = {R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right};
        public static final int[] SLIDE_VERTICAL = {R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom};
    }
}
