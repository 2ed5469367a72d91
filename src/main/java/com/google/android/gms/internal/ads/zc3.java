/*
 * Builders edit a clone of a message: the constructor clones the shared default, n() returns d
 * itself rather than a copy, and k() swaps in a fresh clone so a message already returned sees no
 * later edits.
 */
package com.google.android.gms.internal.ads;

public abstract class zc3<MessageType extends zc3.a, BuilderType extends zc3<MessageType, BuilderType>> {
    protected MessageType d;
    // Set once n() has handed out d; the next change copies d first.
    protected boolean e;

    protected zc3(MessageType defaultInstance) {
        this.d = defaultInstance.b();
    }

    protected void k() {
        this.d = this.d.b();
    }

    public final MessageType n() {
        this.e = true;
        return this.d;
    }

    /** A message: a builder works on its own copy. */
    public abstract static class a implements Cloneable {
        @SuppressWarnings("unchecked")
        final <T extends a> T b() {
            try {
                // Object.clone is shallow, so reference fields such as ul.zzf stay shared between
                // copies.
                return (T) clone();
            } catch (CloneNotSupportedException ex) {
                throw new AssertionError(ex);
            }
        }
    }
}
