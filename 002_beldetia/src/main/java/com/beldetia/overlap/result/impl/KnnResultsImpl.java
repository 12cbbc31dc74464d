/*
 * Holds k-nearest-neighbour results for a batch of queries in two flat arrays, where query i owns
 * entries i*k to i*k+k-1, sorted by ascending dissimilarity. The constructor checks sizes,
 * finiteness and order, copies the arrays, then caches the overall minimum and maximum of
 * dissimilarities and target indices for the summary getters. Per-query getters copy a k-long
 * slice out, and copyTo writes the whole block into larger arrays at a query offset.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.KnnResults;
import com.google.common.annotations.Beta;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;

@Beta
public final class KnnResultsImpl implements KnnResults {

    private static final long serialVersionUID = 0L;

    private final int k;
    private final int queryCount;
    /**
     * Flat layout: with k = 3, query 2's neighbours sit at indices 6, 7 and 8.
     */
    private final int[] targets;
    private final double[] dissimilarities;

    // Result-derived minor data
    private final double minDissim;
    private final double maxDissim;
    private final int minTarget;
    private final int maxTarget;

    public KnnResultsImpl(int k, int queryCount, int[] targets, double[] dissimilarities) {
        if (k < 1) {
            throw new IllegalArgumentException(
                    "K must be pozitive " + k);
        }
        if (queryCount < 1) {
            throw new IllegalArgumentException(
                    "Query count must be pozitive " + queryCount);
        }
        // Exactly k entries per query are required; for example k = 5 and 10 queries need arrays
        // of length 50.
        if (queryCount * k != targets.length || targets.length != dissimilarities.length) {
            throw new IllegalArgumentException(
                    "Sizes mismatch k: " + k + " q: " + queryCount +
                            " t: " + targets.length +
                            " d: " + dissimilarities.length);
        }

        this.queryCount = queryCount;

        for (int i = 0; i < dissimilarities.length; i++) {
            if (Double.isNaN(dissimilarities[i]) || Double.isInfinite(dissimilarities[i])) {
                throw new IllegalArgumentException("Illegal triplet: q: " + i + " t: " + targets[i] + " d: " + dissimilarities[i]);
            }
        }

        // Within each query's slice the dissimilarities must not decrease, so the first entry is
        // the nearest; equal adjacent values are allowed.
        for (int i = 0; i < queryCount; i++) {
            for (int j = 0; j < k - 1; j++) {
                if (dissimilarities[i * k + j] > dissimilarities[i * k + j + 1]) {
                    throw new IllegalArgumentException(
                            "Dissimilarity order mismatch at query " + i);
                }
            }
        }

        this.k = k;
        // The copies keep later changes to the caller's arrays from reaching this object.
        this.targets = targets.clone();
        this.dissimilarities = dissimilarities.clone();

        // Post-process the reults
        this.minDissim = Doubles.min(this.dissimilarities);
        this.maxDissim = Doubles.max(this.dissimilarities);

        this.minTarget = Ints.min(this.targets);
        this.maxTarget = Ints.max(this.targets);
    }

    @Override
    public String toString() {
        return "kNN results k: " +
                k + " queries: " + queryCount
                + " dissim range: " + minDissim + " - " + maxDissim
                + " target index range: " + minTarget + " - " + maxTarget;
    }

    @Override
    public int getK() {
        return k;
    }

    @Override
    public int getQueryCount() {
        return queryCount;
    }

    @Override
    public int[] getNeighbors(int index) {
        int[] ret = new int[k];
        System.arraycopy(targets, index * k, ret, 0, k);
        return ret;
    }

    @Override
    public double[] getDissimilarities(int index) {
        double[] ret = new double[k];
        System.arraycopy(dissimilarities, index * k, ret, 0, k);
        return ret;
    }

    /**
     * Writes all queries into t and d starting at slot startQueryIndex*k; for example,
     * startQueryIndex 4 with k 2 begins at 8. The caller's k must match this k, and both arrays
     * must be the same length.
     */
    public void copyTo(int k, int startQueryIndex, int[] t, double[] d) {
        if (k != this.k) {
            throw new IllegalArgumentException(
                    "K mismatch. got: " + k + ", expected: " + this.k);
        }
        if (t.length != d.length) {
            throw new IllegalArgumentException(
                    "Array size mismatch. t: " + t.length + ", d: " + d.length);
        }
        System.arraycopy(this.targets, 0, t, startQueryIndex * k, this.queryCount * k);
        System.arraycopy(this.dissimilarities, 0, d, startQueryIndex * k, this.queryCount * k);
    }

    @Override
    public int getMinNeighborIndex() {
        return minTarget;
    }

    @Override
    public int getMaxNeighborIndex() {
        return maxTarget;
    }

    @Override
    public double getMinDissimilarity() {
        return minDissim;
    }

    @Override
    public double getMaxDissimilarity() {
        return maxDissim;
    }

    @Override
    public int getMostSimilarNeighbor(int queryIndex) {
        return targets[k * queryIndex];
    }

    @Override
    public double getMostSimilarDissimilarity(int queryIndex) {
        return dissimilarities[k * queryIndex];
    }

}
