/*
 * Stores query, target and dissimilarity triplets as three parallel arrays, where entry i of each
 * array forms triplet i. The constructor checks that the lengths match and that every
 * dissimilarity is finite, then keeps private copies. The getters read by position with no further
 * checks.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.SimilarityResults;
import com.google.common.annotations.Beta;

@Beta
public final class SimilarityResultsImpl implements SimilarityResults {

    private static final long serialVersionUID = 0L;

    private final int[] queries;
    private final int[] targets;
    private final double[] dissimilarities;

    public SimilarityResultsImpl(int[] queries, int[] targets, double[] dissimilarities) {
        // Empty arrays pass this check, giving zero triplets.
        if (queries.length != targets.length || queries.length != dissimilarities.length) {
            throw new IllegalArgumentException(
                    "Array sizes mismatch q: " + queries.length
                            + " t: " + targets.length +
                            " d: " + dissimilarities.length);
        }
        // Checking before cloning means a rejected input leaves no object behind; the message
        // reports the offending triplet's query and target.
        for (int i = 0; i < dissimilarities.length; i++) {
            if (Double.isNaN(dissimilarities[i]) || Double.isInfinite(dissimilarities[i])) {
                throw new IllegalArgumentException("Illegal triplet: q: " + queries[i] + " t: " + targets[i] + " d: " + dissimilarities[i]);
            }
        }
        this.queries = queries.clone();
        this.targets = targets.clone();
        this.dissimilarities = dissimilarities.clone();
    }

    @Override
    public int getTripletCount() {
        return queries.length;
    }

    @Override
    public int getQuery(int index) {
        return queries[index];
    }

    @Override
    public int getTarget(int index) {
        return targets[index];
    }

    @Override
    public double getDissimilarity(int index) {
        return dissimilarities[index];
    }

    @Override
    public String toString() {
        return "Results containing " + getTripletCount() + " triplets.";
    }

}
