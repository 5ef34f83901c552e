/*
 * Builds a two-face check box inside a frame. The constructor reads the backgrounds, image and
 * starting state from styled attributes, stacks a centred text face and an image face at full
 * size, and wires the view's own click to toggle. Every state change goes through showFace, which
 * keeps exactly one face visible, swaps the frame background to match and, when given a positive
 * duration, swings the whole view in from edge-on. Only toggle tells the listener; both setChecked
 * overloads change the state silently.
 */
package com.rentebex.superflipcheckbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Check box that flips between an unchecked face, showing a text, and a checked face, showing an
 * image. A click toggles it through its own click listener.
 */
public class FlipCheckbox extends FrameLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * Length in milliseconds of the swing used by setChecked(checked, true) and so by toggle.
     */
    private static final int FLIP_DURATION = 300;

    private final TextView mUncheckedFace;
    private final ImageView mCheckedFace;
    private final Drawable mCheckedBackground;
    private final Drawable mUncheckedBackground;

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public FlipCheckbox(Context context) {
        this(context, null);
    }

    public FlipCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes missing from the XML come back null from getDrawable and false for checked,
        // so a bare box starts unchecked and showFace may set a null background.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipCheckbox);
        mCheckedBackground = a.getDrawable(R.styleable.FlipCheckbox_checkedBackground);
        mUncheckedBackground = a.getDrawable(R.styleable.FlipCheckbox_uncheckedBackground);
        Drawable checkedSrc = a.getDrawable(R.styleable.FlipCheckbox_checkedSrc);
        mChecked = a.getBoolean(R.styleable.FlipCheckbox_checked, false);
        // The array is given back once its values are read; only the drawables and the flag taken
        // from it are kept.
        a.recycle();

        mUncheckedFace = new TextView(context);
        mUncheckedFace.setGravity(Gravity.CENTER);
        mCheckedFace = new ImageView(context);
        mCheckedFace.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mCheckedFace.setImageDrawable(checkedSrc);
        // The text face is added first and the image face second, so the image would draw on top
        // if both were visible; showFace prevents that by hiding one.
        addView(mUncheckedFace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mCheckedFace, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        // Duration 0 shows the face for the XML state at once, with no swing while the view is
        // still being built.
        showFace(0);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets the state without telling the listener; animate flips the faces.
     */
    public void setChecked(boolean checked, boolean animate) {
        // true maps to FLIP_DURATION (300 ms); false maps to 0, which shows the new face without
        // any rotation.
        setChecked(checked, animate ? FLIP_DURATION : 0);
    }

    /**
     * Sets the state without telling the listener, flipping over the given milliseconds (0: at once).
     */
    public void setChecked(boolean checked, int duration) {
        mChecked = checked;
        showFace(duration);
    }

    /**
     * Flips to the other state and tells the listener.
     */
    public void toggle() {
        // The state is flipped and the face swapped before the listener runs, so the listener
        // reads the new state: an unchecked box becomes checked and onCheckedChanged(true) fires.
        setChecked(!mChecked, true);
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(mChecked);
        }
    }

    public void setUncheckedText(String text) {
        mUncheckedFace.setText(text);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void showFace(int duration) {
        mCheckedFace.setVisibility(mChecked ? VISIBLE : GONE);
        mUncheckedFace.setVisibility(mChecked ? GONE : VISIBLE);
        setBackground(mChecked ? mCheckedBackground : mUncheckedBackground);
        if (duration > 0) {
            // The faces and background are already swapped. Turning the view to 90 degrees about
            // its vertical axis puts it edge-on and unseen, and rotating it back to 0 over the
            // duration makes the new face appear to flip in.
            setRotationY(90);
            animate().rotationY(0).setDuration(duration).start();
        }
    }
}
