// Stand-in for the external Beldetia toolkit: array sums (plain Java).
package beldetia.marvin.modelling.util;

/**
 * Array utilities.
 */
public final class U {

    private U() {
    }

    public static int sum(int[] a) {
        int s = 0;
        for (int x : a) {
            s += x;
        }
        return s;
    }

    public static long sum(long[] a) {
        long s = 0;
        for (long x : a) {
            s += x;
        }
        return s;
    }
}
