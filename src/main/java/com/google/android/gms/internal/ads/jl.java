/*
 * Builder for kl; zc3's constructor clones kl.zze as its working copy.
 */
package com.google.android.gms.internal.ads;

public final class jl extends zc3<kl, jl> {
    jl() {
        super(kl.zze);
    }
}
