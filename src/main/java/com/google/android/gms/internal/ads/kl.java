/*
 * Message whose shared default, zze, is what jl clones to start from.
 */
package com.google.android.gms.internal.ads;

public final class kl extends zc3.a {
    static final kl zze = new kl();
}
