/*
 * Message holding a kl in zzf; access$1200 sets that field in place, copying nothing.
 */
package com.google.android.gms.internal.ads;

public final class ul extends zc3.a {
    static final ul zze = new ul();
    kl zzf;

    static void access$1200(ul message, kl value) {
        message.zzf = value;
    }
}
