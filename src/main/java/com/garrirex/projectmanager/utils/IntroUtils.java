/*
 * Shows a spotlight overlay from the SpotlightView library that highlights a target view, with a
 * title and text taken from string resources.
 */
package com.garrirex.projectmanager.utils;

import android.app.Activity;
import android.view.View;

import com.garrirex.projectmanager.R;
import com.wooplr.spotlight.SpotlightView;

public class IntroUtils {

    public static void showIntro(Activity activity, View target, String introId, int titleResId, int textResId) {
        // Animations run 400 ms with the reveal animation off. Text is white on a dark overlay
        // mask with a line and arc in the primary colour, and the overlay closes on touch or back
        // press. introId is passed to the builder as its usage id.
        new SpotlightView.Builder(activity)
                .introAnimationDuration(400)
                .enableRevalAnimation(false)
                .performClick(true)
                .fadeinTextDuration(400)
                .subHeadingTvSize(16)
                .headingTvColor(activity.getResources().getColor(R.color.white))
                .headingTvText(activity.getResources().getString(titleResId))
                .subHeadingTvColor(activity.getResources().getColor(R.color.white))
                .subHeadingTvText(activity.getResources().getString(textResId))
                .maskColor(activity.getResources().getColor(R.color.black_overlay_dark))
                .target(target)
                .lineAnimDuration(400)
                .lineAndArcColor(activity.getResources().getColor(R.color.colorPrimary))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .usageId(introId)
                .show();


    }
}
