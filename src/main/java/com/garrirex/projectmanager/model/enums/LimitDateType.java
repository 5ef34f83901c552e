/*
 * Lists the time ranges, each tied to a string resource for its label.
 */
package com.garrirex.projectmanager.model.enums;

import android.content.Context;

import com.garrirex.projectmanager.R;

import java.util.LinkedHashMap;
import java.util.Map;

public enum LimitDateType {
    Day(R.string.day) , Week(R.string.week), Month(R.string.month), Year(R.string.year), Max(R.string.max);

    private int mStringId;

    private LimitDateType(int stringId){
        mStringId = stringId;
    }

    public int getStringId() {
        return mStringId;
    }

    public String toString(Context context) {
        return context.getString(mStringId);
    }

    /**
     * Keys are the localized labels, and LinkedHashMap keeps the declaration order Day, Week,
     * Month, Year, Max. If two labels resolved to the same text, the later constant would replace
     * the earlier one.
     */
    public static Map<String, LimitDateType> getMap(Context context){

        Map<String, LimitDateType> resultMap = new LinkedHashMap<>();

        for (LimitDateType limitDateType:LimitDateType.values()) {
            resultMap.put(limitDateType.toString(context), limitDateType);
        }

        return resultMap;
    }
}
