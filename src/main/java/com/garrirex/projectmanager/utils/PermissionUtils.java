/*
 * Reports whether the given runtime permission is currently granted to the app, using the support
 * library's ContextCompat check.
 */
package com.garrirex.projectmanager.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {

        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
