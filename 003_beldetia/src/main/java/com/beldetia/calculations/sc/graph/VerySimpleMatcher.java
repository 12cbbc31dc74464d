package com.beldetia.calculations.sc.graph;

import com.beldetia.calculations.sc.util.IntListSet;
import com.beldetia.calculations.sc.util.IntMatch;
import com.google.common.collect.AbstractIterator;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

/**
 * Backtracking subgraph matcher: enumerates every mapping of the query nodes onto distinct target nodes
 * where mapped nodes and the edges between them are compatible. Preset pairs fix the target of some query nodes;
 * excluded query nodes are left unmatched (-1 in the match).
 */
public final class VerySimpleMatcher implements Serializable {

    private static final long serialVersionUID = 0L;

    private final Connectivity target;
    private final Connectivity query;
    private final Compatibility node;
    private final Compatibility edge;
    private final IntMatch preset;
    private final BitSet excluded;

    private VerySimpleMatcher(Connectivity target, Connectivity query, Compatibility node, Compatibility edge,
            IntMatch preset, BitSet excluded) {
        this.target = target;
        this.query = query;
        this.node = node;
        this.edge = edge;
        this.preset = preset;
        this.excluded = excluded;
    }

    /**
     * Creates a matcher.
     *
     * @param target the target graph
     * @param query the query graph
     * @param node node compatibility, called with (target node, query node)
     * @param edge edge compatibility, called with (target edge, query edge)
     * @return the matcher
     */
    public static VerySimpleMatcher initial(Connectivity target, Connectivity query, Compatibility node, Compatibility edge) {
        return new VerySimpleMatcher(target, query, node, edge, new IntMatch(new int[0]), new BitSet());
    }

    /**
     * @param anchor query to target pairs every match must keep (still checked for compatibility)
     * @return a matcher with these pairs fixed in place of the ones fixed before
     */
    public VerySimpleMatcher addPresetNodeMatch(IntMatch anchor) {
        return new VerySimpleMatcher(target, query, node, edge, anchor, excluded);
    }

    /**
     * @param nodes query nodes that need no match
     * @return a matcher leaving these nodes unmatched too
     */
    public VerySimpleMatcher addExcludedQueryNodes(IntListSet nodes) {
        BitSet e = (BitSet) excluded.clone();
        nodes.orTo(e);
        return new VerySimpleMatcher(target, query, node, edge, preset, e);
    }

    /**
     * Lazily iterates all matches; an empty query has none.
     *
     * @return the matches
     */
    public Iterator<IntMatch> iterateMatches() {
        return new Matches();
    }

    private final class Matches extends AbstractIterator<IntMatch> {

        private final int n = query.nodeCount();
        private int m;
        private final int[] order = new int[n];
        private final int[] parent = new int[n];
        private final int[] q2t = new int[n];
        private final boolean[] used = new boolean[target.nodeCount()];
        private final int[][] cand = new int[n][];
        private final int[] pos = new int[n];
        private int d = -1;

        Matches() {
            // breadth first order, so that every node after a component's first has a matched neighbour;
            // the preset nodes start first, the excluded nodes are left out
            int[] starts = new int[preset.size() + n];
            int j = 0;
            for (IntMatch.Entry e : preset) {
                starts[j++] = e.q();
            }
            for (int s = 0; s < n; s++) {
                starts[j++] = s;
            }
            int[][] qc = query.ctab();
            int[] depthOf = new int[n];
            Arrays.fill(depthOf, -1);
            int k = 0;
            for (int s : starts) {
                if (depthOf[s] >= 0 || excluded.get(s)) {
                    continue;
                }
                ArrayDeque<Integer> queue = new ArrayDeque<>();
                queue.add(s);
                depthOf[s] = k;
                parent[k] = -1;
                while (!queue.isEmpty()) {
                    int q = queue.poll();
                    order[depthOf[q]] = q;
                    for (int nb : qc[q]) {
                        if (depthOf[nb] < 0 && !excluded.get(nb)) {
                            depthOf[nb] = ++k;
                            parent[k] = q;
                            queue.add(nb);
                        }
                    }
                }
                k++;
            }
            m = k;
            Arrays.fill(q2t, -1);
        }

        @Override
        protected IntMatch computeNext() {
            if (d == -1) {
                if (m == 0) {
                    return endOfData();
                }
                d = 0;
                cand[0] = candidates(0);
            } else {
                unassign(d);
            }
            while (d >= 0) {
                boolean placed = false;
                while (!placed && pos[d] < cand[d].length) {
                    int t = cand[d][pos[d]++];
                    if (feasible(order[d], t)) {
                        q2t[order[d]] = t;
                        used[t] = true;
                        placed = true;
                    }
                }
                if (!placed) {
                    if (--d >= 0) {
                        unassign(d);
                    }
                } else if (d == m - 1) {
                    return new IntMatch(q2t);
                } else {
                    d++;
                    cand[d] = candidates(d);
                }
            }
            return endOfData();
        }

        private int[] candidates(int depth) {
            pos[depth] = 0;
            int fixed = preset.target(order[depth]);
            if (fixed >= 0) {
                return new int[] {fixed};
            }
            if (parent[depth] >= 0) {
                return target.ctab()[q2t[parent[depth]]];
            }
            int[] all = new int[used.length];
            for (int i = 0; i < all.length; i++) {
                all[i] = i;
            }
            return all;
        }

        private void unassign(int depth) {
            used[q2t[order[depth]]] = false;
            q2t[order[depth]] = -1;
        }

        private boolean feasible(int q, int t) {
            if (used[t] || !node.isCompatible(t, q)) {
                return false;
            }
            int[] qn = query.ctab()[q];
            for (int i = 0; i < qn.length; i++) {
                int tn = q2t[qn[i]];
                if (tn >= 0) {
                    int te = edgeBetween(t, tn);
                    if (te < 0 || !edge.isCompatible(te, query.etab()[q][i])) {
                        return false;
                    }
                }
            }
            return true;
        }

        private int edgeBetween(int t, int tn) {
            int[] tc = target.ctab()[t];
            for (int j = 0; j < tc.length; j++) {
                if (tc[j] == tn) {
                    return target.etab()[t][j];
                }
            }
            return -1;
        }
    }
}
