// Stand-in for the external Beldetia toolkit: int array copy and printing (plain Java).
package beldetia.marvin.modelling.struc;

import java.util.Arrays;

/**
 * Array helpers.
 */
public final class MolGeom {

    private MolGeom() {
    }

    public static int[] arrayCopy(int[] a) {
        return a == null ? null : a.clone();
    }

    /** Prints the array to stdout. */
    public static void wr(int[] a) {
        System.out.println(Arrays.toString(a));
    }
}
