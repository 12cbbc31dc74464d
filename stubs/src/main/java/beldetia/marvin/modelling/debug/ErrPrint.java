// Stand-in for the external Beldetia toolkit: debug printing of int arrays to stderr (plain Java).
package beldetia.marvin.modelling.debug;

import java.util.Arrays;

/**
 * Debug output.
 */
public final class ErrPrint {

    private ErrPrint() {
    }

    public static void errPrint(int[] a) {
        System.err.println(Arrays.toString(a));
    }
}
