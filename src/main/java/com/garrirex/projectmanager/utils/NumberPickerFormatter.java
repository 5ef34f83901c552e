/*
 * Formats NumberPicker values zero-padded to at least two digits, so 5 shows as "05" and 12 as
 * "12".
 */
package com.garrirex.projectmanager.utils;

import android.widget.NumberPicker;

public class NumberPickerFormatter implements NumberPicker.Formatter {
    @Override
    public String format(int i) {
        return String.format("%02d", i);
    }
}
