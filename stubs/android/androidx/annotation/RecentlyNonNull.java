// Stand-in for the support library's RecentlyNonNull annotation, which no served jar holds.
package androidx.annotation;

public @interface RecentlyNonNull {
}
