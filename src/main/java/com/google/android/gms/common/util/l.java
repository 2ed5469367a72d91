/*
 * Supplies a static SDK-level gate that callers such as a_2.a test before making API 26 calls.
 */
package com.google.android.gms.common.util;

import android.os.Build;

public final class l {

    /** True from API 26 (O) on, where PackageManager.isInstantApp exists. */
    public static boolean j() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
