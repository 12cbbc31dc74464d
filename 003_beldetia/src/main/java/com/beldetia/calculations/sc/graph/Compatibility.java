package com.beldetia.calculations.sc.graph;

/**
 * Tells whether a target node (or edge) may be matched to a query node (or edge).
 */
public interface Compatibility {

    /**
     * @param target the target node or edge index
     * @param query the query node or edge index
     * @return true if they may be matched
     */
    boolean isCompatible(int target, int query);
}
