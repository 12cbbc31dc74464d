package com.beldetia.calculations.sc.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.BitSet;

/**
 * Immutable ordered list of distinct ints, used as a set of atom indices.
 */
public final class IntListSet implements Serializable {

    private static final long serialVersionUID = 0L;

    private final int[] values;

    IntListSet(int[] values) {
        this.values = values.clone();
    }

    public int size() {
        return values.length;
    }

    /**
     * @return the values of this list that are set in the given bits, in this order
     */
    public IntListSet intersection(BitSet bits) {
        return new IntListSet(Arrays.stream(values).filter(bits::get).toArray());
    }

    /**
     * Sets the bits of these values in the given bits.
     */
    public void orTo(BitSet bits) {
        for (int v : values) {
            bits.set(v);
        }
    }

    public BitSet toBitSet() {
        BitSet bs = new BitSet();
        for (int v : values) {
            bs.set(v);
        }
        return bs;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
