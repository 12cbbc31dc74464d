package com.beldetia.calculations.sc.util;

/**
 * Factory methods of {@link IntListSet}.
 */
public final class IntListSets {

    private IntListSets() {
    }

    /**
     * @param values distinct values, in their order
     * @return the values as a list set
     */
    public static IntListSet of(int[] values) {
        return new IntListSet(values);
    }
}
