/*
 * Asks PackageManager whether the running app is an instant app, checking l.j() first so older API
 * levels short-circuit to false.
 */
package com.google.android.gms.common.l;

import android.content.Context;

import com.google.android.gms.common.util.l;

public class a_2 {

    /** Whether this app itself runs as an instant app; never before API 26. */
    public static boolean a(Context context) {
        return l.j() && context.getPackageManager().isInstantApp();
    }
}
