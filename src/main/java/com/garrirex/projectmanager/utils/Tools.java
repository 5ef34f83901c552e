/*
 * Converts between a number of seconds and an hh:mm:ss string.
 */
package com.garrirex.projectmanager.utils;

public class Tools {

    /**
     * Seconds as hh:mm:ss, for example 3725 gives "01:02:05".
     */
    public static String getTimeToString(long s) {
        // Hours do not wrap, so 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }

    /**
     * Inverse of getTimeToString: "01:02:05" gives 3725.
     */
    public static long getTimeFromString(String time) {
        // Fewer than three parts throws ArrayIndexOutOfBoundsException; a field that is not a
        // number throws NumberFormatException.
        String[] parts = time.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }
}
