/*
 * Asserts that a ul already returned by n() keeps its first kl when q runs again with another jl;
 * both sides are compared by identity.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class llTest {

    @Test
    public void qKeepsAMessageHandedOut() {
        jl valueBuilder = new jl();
        ll builder = new ll(null);
        ul first = builder.q(valueBuilder).n();
        assertSame(valueBuilder.n(), first.zzf);
        jl other = new jl();
        ul second = builder.q(other).n();
        assertSame(valueBuilder.n(), first.zzf);
        assertSame(other.n(), second.zzf);
    }
}
