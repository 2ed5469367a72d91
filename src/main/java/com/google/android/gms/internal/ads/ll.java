/*
 * Builder over zc3 for ul; q runs k() once while flag e is set, then hands valueBuilder.n() to ul
 * with d.
 */
package com.google.android.gms.internal.ads;

public final class ll extends zc3<ul, ll> implements le3 {
    private ll() {
        super(ul.zze);
    }

    ll(dl adapter) {
        this();
    }

    public final ll q(jl valueBuilder) {
        if (this.e) {
            k();
            this.e = false;
        }
        ul.access$1200(this.d, valueBuilder.n());
        return this;
    }
}
