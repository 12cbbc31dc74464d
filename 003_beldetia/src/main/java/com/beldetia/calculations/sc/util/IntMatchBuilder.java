package com.beldetia.calculations.sc.util;

import java.util.Arrays;

/**
 * Collects query to target pairs of an {@link IntMatch}.
 */
public final class IntMatchBuilder {

    private int[] q2t = new int[0];

    IntMatchBuilder() {
    }

    /**
     * Maps a query node to a target node (target first, as in {@code Compatibility}).
     *
     * @return this builder
     */
    public IntMatchBuilder add(int target, int query) {
        if (query >= q2t.length) {
            final int old = q2t.length;
            q2t = Arrays.copyOf(q2t, query + 1);
            Arrays.fill(q2t, old, q2t.length, -1);
        }
        q2t[query] = target;
        return this;
    }

    /**
     * @return the pairs added so far; other query nodes have no target
     */
    public IntMatch build() {
        return new IntMatch(q2t);
    }
}
