package com.google.android.gms.internal.ads;

/**
 * Declares le3, a package-private interface with no methods.
 */
interface le3 {
}
