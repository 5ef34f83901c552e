/*
 * Turns a LimitDateType into the start of a look-back window measured from the current moment.
 */
package com.garrirex.projectmanager.utils;

import com.garrirex.projectmanager.model.enums.LimitDateType;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Date calculateDateFromLimitDateType(LimitDateType limitDateType) {
        Calendar resultDate = Calendar.getInstance();
        // Day, Week, Month and Year step back one day, seven days, one calendar month or one year
        // and keep the time of day. E.g. Month on 31 March gives the last day of February, because
        // Calendar clamps the day.
        switch (limitDateType) {
            case Day:
                resultDate.add(Calendar.DAY_OF_YEAR, -1);
                break;
            case Week:
                resultDate.add(Calendar.DAY_OF_YEAR, -7);
                break;
            case Month:
                resultDate.add(Calendar.MONTH, -1);
                break;
            case Year:
                resultDate.add(Calendar.YEAR, -1);
                break;
            // Max and any other value keep today's month, day and time but move the year to 1970.
            case Max:
                resultDate.set(Calendar.YEAR, 1970);
                break;
            default:
                resultDate.set(Calendar.YEAR, 1970);
                break;
        }
        return resultDate.getTime();
    }
}
