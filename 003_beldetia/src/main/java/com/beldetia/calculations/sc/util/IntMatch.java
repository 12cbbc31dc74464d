package com.beldetia.calculations.sc.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Immutable mapping of query nodes to target nodes, one match of a subgraph search.
 */
public final class IntMatch implements Serializable {

    private static final long serialVersionUID = 0L;

    private final int[] q2t;

    /**
     * @param q2t the target node of each query node (copied)
     */
    public IntMatch(int[] q2t) {
        this.q2t = q2t.clone();
    }

    /**
     * @param queryIndex a query node
     * @return its target node
     */
    public int target(int queryIndex) {
        return q2t[queryIndex];
    }

    /**
     * @return the matched target nodes in query order
     */
    public IntListSet target() {
        return new IntListSet(q2t);
    }

    @Override
    public String toString() {
        return "IntMatch" + Arrays.toString(q2t);
    }
}
