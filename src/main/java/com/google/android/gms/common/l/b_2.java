/*
 * Answers permission and package queries for the stored Context by forwarding each call to the
 * platform PackageManager, and tells whether the caller of the current binder transaction is an
 * instant app. Methods taking a package name throw NameNotFoundException when no such package is
 * installed.
 */
package com.google.android.gms.common.l;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import androidx.annotation.RecentlyNonNull;

import b.e.l.e;

import com.google.android.gms.common.util.l;

public class b_2 {

    @RecentlyNonNull
    protected final Context a;

    public b_2(@RecentlyNonNull Context context) {
        this.a = context;
    }

    /**
     * Checks the caller of the current IPC, or this app itself when no IPC is in progress, and
     * returns PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public int a(@RecentlyNonNull String permission) {
        return a.checkCallingOrSelfPermission(permission);
    }

    /**
     * Checks the named package instead of whoever is calling.
     */
    public int b(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
        return a.getPackageManager().checkPermission(permission, packageName);
    }

    @RecentlyNonNull
    public ApplicationInfo c(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @RecentlyNonNull
    public CharSequence d(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getApplicationLabel(this.a.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @RecentlyNonNull
    public e<CharSequence, Drawable> e(@RecentlyNonNull String packageName) throws PackageManager.NameNotFoundException {
        // One lookup with flags 0 serves both the label and the icon, which return together
        // through e.a.
        ApplicationInfo appInfo = this.a.getPackageManager().getApplicationInfo(packageName, 0);
        return e.a(this.a.getPackageManager().getApplicationLabel(appInfo), this.a.getPackageManager().getApplicationIcon(appInfo));
    }

    @RecentlyNonNull
    public PackageInfo f(@RecentlyNonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.a.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean g() {
        // A call from this process's own uid is decided by a_2.a on the context, with no package
        // lookup.
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return a_2.a(this.a);
        }
        // Otherwise the calling uid is mapped to a package name only when l.j() is true; a null
        // name, or l.j() returning false, gives false.
        if (l.j()) {
            String packageName = this.a.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return this.a.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }
}
