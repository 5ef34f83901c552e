/*
 * The Builder creates one SpotlightView up front, and each setter writes straight into that view
 * or its text views, then returns the builder for chaining. show() keys a private preferences file
 * by the usage id: if that key is already true it returns null; otherwise it sets the key, adds
 * the view full-size over the activity's decor view, requests focus so back reaches
 * dispatchKeyEvent, and fades the mask and the texts in. onDraw centres a ring on the target, with
 * a radius of 0.75 of the target's larger side.
 */
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the SpotlightView intro library, which no registry serves here. It covers the
 * activity with a mask, rings the target and shows a heading and a text; each usage id is shown
 * once. A touch dismisses it (and clicks the target when the touch is on it and performClick is
 * set); so does back when asked.
 */
public class SpotlightView extends FrameLayout {

    private static final String PREFERENCES = "spotlight_usage";

    private final LinearLayout mTexts;
    private final TextView mHeading;
    private final TextView mSubHeading;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mTarget;
    private String mUsageId;
    private boolean mPerformClick;
    private boolean mDismissOnTouch;
    private boolean mDismissOnBackPress;
    private long mFadeInTextDuration;

    private SpotlightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        setFocusableInTouchMode(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6);
        mHeading = new TextView(context);
        mHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mSubHeading = new TextView(context);
        mTexts = new LinearLayout(context);
        mTexts.setOrientation(LinearLayout.VERTICAL);
        mTexts.setPadding(48, 48, 48, 48);
        mTexts.addView(mHeading);
        mTexts.addView(mSubHeading);
        addView(mTexts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTarget == null) return;
        int[] target = new int[2];
        int[] self = new int[2];
        mTarget.getLocationInWindow(target);
        getLocationInWindow(self);
        float radius = Math.max(mTarget.getWidth(), mTarget.getHeight()) * 0.75f;
        canvas.drawCircle(target[0] - self[0] + mTarget.getWidth() / 2f,
                target[1] - self[1] + mTarget.getHeight() / 2f, radius, mRingPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mDismissOnTouch) {
            dismiss();
            if (mPerformClick && isOnTarget(event)) {
                mTarget.performClick();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mDismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isOnTarget(MotionEvent event) {
        int[] target = new int[2];
        mTarget.getLocationOnScreen(target);
        return event.getRawX() >= target[0] && event.getRawX() <= target[0] + mTarget.getWidth()
                && event.getRawY() >= target[1] && event.getRawY() <= target[1] + mTarget.getHeight();
    }

    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private final SpotlightView mView;
        private long mIntroAnimationDuration;

        public Builder(Activity activity) {
            mActivity = activity;
            mView = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(long duration) {
            mIntroAnimationDuration = duration;
            return this;
        }

        /**
         * Accepted for the library's reveal animation; this stand-in fades in instead.
         */
        public Builder enableRevalAnimation(boolean enable) {
            return this;
        }

        public Builder performClick(boolean performClick) {
            mView.mPerformClick = performClick;
            return this;
        }

        public Builder fadeinTextDuration(long duration) {
            mView.mFadeInTextDuration = duration;
            return this;
        }

        public Builder subHeadingTvSize(int size) {
            mView.mSubHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            return this;
        }

        public Builder headingTvColor(int color) {
            mView.mHeading.setTextColor(color);
            return this;
        }

        public Builder headingTvText(String text) {
            mView.mHeading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            mView.mSubHeading.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            mView.mSubHeading.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            mView.setBackgroundColor(color);
            return this;
        }

        public Builder target(View target) {
            mView.mTarget = target;
            return this;
        }

        /**
         * Accepted for the library's line animation; this stand-in draws the ring at once.
         */
        public Builder lineAnimDuration(long duration) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            mView.mRingPaint.setColor(color);
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            mView.mDismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            mView.mDismissOnBackPress = dismissOnBackPress;
            return this;
        }

        public Builder usageId(String usageId) {
            mView.mUsageId = usageId;
            return this;
        }

        /**
         * Shows the spotlight over the activity, unless its usage id was shown before; returns
         * null then.
         */
        public SpotlightView show() {
            SharedPreferences preferences = mActivity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            if (preferences.getBoolean(mView.mUsageId, false)) {
                return null;
            }
            preferences.edit().putBoolean(mView.mUsageId, true).apply();
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mView,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mView.requestFocus();
            mView.setAlpha(0f);
            mView.animate().alpha(1f).setDuration(mIntroAnimationDuration).start();
            mView.mTexts.setAlpha(0f);
            mView.mTexts.animate().alpha(1f).setDuration(mView.mFadeInTextDuration).start();
            return mView;
        }
    }
}
