package com.beldetia.calculations.sc.util;

import java.util.BitSet;

/**
 * {@link BitSet} helpers.
 */
public final class BitSets {

    private BitSets() {
    }

    /**
     * @param n number of bits
     * @return a new BitSet with bits 0 .. n-1 set
     */
    public static BitSet first(int n) {
        BitSet ret = new BitSet(n);
        ret.set(0, n);
        return ret;
    }

    /**
     * Sets each given bit.
     *
     * @param bs bits to set
     * @param indices indices of the bits
     */
    public static void setAll(BitSet bs, int[] indices) {
        for (int i : indices) {
            bs.set(i);
        }
    }

    /**
     * @return a new BitSet, the intersection of the two
     */
    public static BitSet intersection(BitSet a, BitSet b) {
        BitSet ret = (BitSet) a.clone();
        ret.and(b);
        return ret;
    }
}
