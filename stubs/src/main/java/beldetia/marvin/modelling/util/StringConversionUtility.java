// Stand-in for the external Beldetia toolkit: BitSet <-> String conversion (plain Java).
package beldetia.marvin.modelling.util;

import java.util.BitSet;

/**
 * Converts bit sets to strings of '0'/'1' characters (bit 0 first) and back.
 */
public final class StringConversionUtility {

    private StringConversionUtility() {
    }

    public static String bitSetToString(BitSet bs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bs.length(); i++) {
            sb.append(bs.get(i) ? '1' : '0');
        }
        return sb.toString();
    }

    public static BitSet bitSetFromString(String s) {
        BitSet bs = new BitSet();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '1') {
                bs.set(i);
            }
        }
        return bs;
    }
}
