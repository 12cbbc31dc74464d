package com.beldetia.calculations.sc.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Immutable mapping of query nodes to target nodes, one match of a subgraph search. A query node mapped to -1 has no
 * target (excluded from the search, or not fixed in a preset match).
 */
public final class IntMatch implements Iterable<IntMatch.Entry>, Serializable {

    private static final long serialVersionUID = 0L;

    private final int[] q2t;

    /**
     * @param q2t the target node of each query node, -1 for none (copied)
     */
    public IntMatch(int[] q2t) {
        this.q2t = q2t.clone();
    }

    /**
     * @param queryIndex a query node
     * @return its target node, -1 for none
     */
    public int target(int queryIndex) {
        return queryIndex < q2t.length ? q2t[queryIndex] : -1;
    }

    /**
     * @return the matched target nodes in query order
     */
    public IntListSet target() {
        return new IntListSet(Arrays.stream(q2t).filter(t -> t >= 0).toArray());
    }

    /**
     * @return the number of matched query nodes
     */
    public int size() {
        return (int) Arrays.stream(q2t).filter(t -> t >= 0).count();
    }

    /**
     * @return the matched pairs in query order
     */
    @Override
    public Iterator<Entry> iterator() {
        final List<Entry> entries = new ArrayList<>();
        for (int q = 0; q < q2t.length; q++) {
            if (q2t[q] >= 0) {
                entries.add(new Entry(q, q2t[q]));
            }
        }
        return entries.iterator();
    }

    @Override
    public String toString() {
        return "IntMatch" + Arrays.toString(q2t);
    }

    /**
     * One matched pair.
     */
    public static final class Entry {

        private final int q;

        private final int t;

        Entry(int q, int t) {
            this.q = q;
            this.t = t;
        }

        /**
         * @return the query node
         */
        public int q() {
            return q;
        }

        /**
         * @return the target node
         */
        public int t() {
            return t;
        }
    }
}
