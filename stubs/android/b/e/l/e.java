// Stand-in for the support library's pair: hands on to the platform's android.util.Pair.
package b.e.l;

import android.util.Pair;

/**
 * Unlike the support library's pair, this extends android.util.Pair.
 */
public class e<F, S> extends Pair<F, S> {

    public e(F first, S second) {
        super(first, second);
    }

    public static <A, B> e<A, B> a(A first, B second) {
        return new e<>(first, second);
    }
}
