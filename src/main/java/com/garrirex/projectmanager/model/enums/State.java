/*
 * Defines the task states, each pairing a label string resource with a color resource; Standby
 * takes the ongoing label and color.
 */
package com.garrirex.projectmanager.model.enums;

import android.content.Context;

import com.garrirex.projectmanager.R;

public enum State {
    Standby(R.string.ongoingState,R.color.status_ongoing), Todo(R.string.todoState,R.color.status_todo), Done(R.string.doneState,R.color.status_done);

    private int mStringId;
    private int mColorId;

    private State(int stringId, int colorId){
        mStringId = stringId;
        mColorId = colorId;
    }

    public int getStringId() {
        return mStringId;
    }

    public int getColorRes() {
        return mColorId;
    }

    /**
     * An overload taking a Context, not the Object.toString override, which still returns the
     * constant name.
     */
    public String toString(Context context) {
        return context.getString(mStringId);
    }
}
