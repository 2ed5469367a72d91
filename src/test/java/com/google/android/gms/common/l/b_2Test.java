/*
 * Robolectric tests that set up the shadow package manager (granted permissions, installed
 * packages with labels and per-permission flags, instant-app private flags, the Binder calling uid
 * and uid names) and assert what a b_2 built on the test Application returns or throws for each.
 */
package com.google.android.gms.common.l;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.INTERNET;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class b_2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());
    private final b_2 b = new b_2(app);

    /**
     * requestedPermissions and requestedPermissionsFlags pair up by index, so each installed
     * package has CAMERA granted and INTERNET not, the reverse of the test app's own grants.
     */
    private void install(String name, int privateFlags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = name + " label";
        info.applicationInfo.privateFlags = privateFlags;
        info.requestedPermissions = new String[]{CAMERA, INTERNET};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED, 0};
        pm.installPackage(info);
    }

    @Test
    public void permissions() {
        shadowOf(app).grantPermissions(INTERNET);
        assertEquals(PERMISSION_GRANTED, b.a(INTERNET));
        assertEquals(PERMISSION_DENIED, b.a(CAMERA));
        install("com.other", 0);
        assertEquals(PERMISSION_GRANTED, b.b(CAMERA, "com.other"));
        assertEquals(PERMISSION_DENIED, b.b(INTERNET, "com.other"));
    }

    @Test
    public void appLookups() throws Exception {
        install("com.other", 0);
        assertEquals("com.other", b.c("com.other", 0).packageName);
        assertEquals("com.other label", b.d("com.other").toString());
        assertEquals("com.other label", b.e("com.other").first.toString());
        assertNotNull(b.e("com.other").second);
        assertEquals("com.other", b.f("com.other", 0).packageName);
        // com.missing is never installed, so the shadow throws NameNotFoundException, and the test
        // expects it to come out of b.d.
        assertThrows(PackageManager.NameNotFoundException.class, () -> b.d("com.missing"));
    }

    @Test
    public void instantApp() {
        // ORs the instant flag into the shadow's mutable copy of the test app's own package info,
        // keeping its other private flags.
        pm.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.privateFlags |= ApplicationInfo.PRIVATE_FLAG_INSTANT;
        ShadowBinder.setCallingUid(Process.myUid());
        assertTrue(b.g());
        install("com.instant", ApplicationInfo.PRIVATE_FLAG_INSTANT);
        install("com.other", 0);
        // Uid 20001 is named as each installed package in turn, then uid 20002 has no name at all,
        // so only the package behind the calling uid changes between assertions.
        ShadowBinder.setCallingUid(20001);
        pm.setNameForUid(20001, "com.instant");
        assertTrue(b.g());
        pm.setNameForUid(20001, "com.other");
        assertFalse(b.g());
        ShadowBinder.setCallingUid(20002);
        assertFalse(b.g());
    }
}
