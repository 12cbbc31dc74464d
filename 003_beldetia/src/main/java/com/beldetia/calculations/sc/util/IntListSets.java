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

    /**
     * @param n number of values
     * @return 0 .. n-1 in ascending order
     */
    public static IntListSet first(int n) {
        final int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i;
        }
        return new IntListSet(values);
    }

    /**
     * @return a new, empty builder
     */
    public static IntListSetBuilder buider() {
        return new IntListSetBuilder();
    }
}
