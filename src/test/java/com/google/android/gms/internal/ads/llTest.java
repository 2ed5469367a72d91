package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class llTest {

    @Test
    public void qKeepsAMessageHandedOut() {
        jl adapter = new jl();
        ll builder = new ll(null);
        ul first = builder.q(adapter).n();
        assertSame(adapter.n(), first.zzf);
        jl other = new jl();
        ul second = builder.q(other).n();
        assertSame(adapter.n(), first.zzf);
        assertSame(other.n(), second.zzf);
    }
}
