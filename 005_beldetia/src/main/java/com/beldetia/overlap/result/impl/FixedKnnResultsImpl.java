/*
 * Holds k-nearest-neighbor results in which every query has exactly k neighbors, kept in two flat
 * row-major arrays where entry q*k+j is query q's j-th closest target and its dissimilarity. The
 * constructor checks sizes, rejects non-finite dissimilarities and any row that is not in
 * ascending order. It then copies the arrays and caches the minimum and maximum dissimilarity and
 * target id. Accessors index straight into the flat arrays, and a rank at or past k yields -1 for
 * ids or the missing-dissimilarity value for distances.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.KnnResults;
import com.google.common.annotations.Beta;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Longs;

/**
 * Implementation of KnnResults where every query has exactly the same number of neighbors (k).
 */
@Beta
public final class FixedKnnResultsImpl implements KnnResults {

    private static final long serialVersionUID = 0L;

    private final int k;
    private final int queryCount;

    /**
     * Row q occupies positions q*k through q*k+k-1, closest first; with k=3, query 2 uses
     * positions 6, 7 and 8.
     */
    private final long[] targets;
    private final double[] dissimilarities;

    private final double minDissim;
    private final double maxDissim;

    private final long minTargetIndex;
    private final long maxTargetIndex;

    /**
     * Always strictly lower than every stored dissimilarity, so a filled-in value cannot be
     * mistaken for a real one.
     */
    private final double missingDissimilarity;

    public FixedKnnResultsImpl(int k, int queryCount, long[] targets, double[] dissimilarities) {
        if (k < 1) {
            throw new IllegalArgumentException("K must be greater than zero " +k);
        }
        if (queryCount < 1) {
            throw new IllegalArgumentException("Query count must be positive "+queryCount);
        }
        // Both arrays must hold exactly queryCount rows of k entries; for example, k=2 and
        // queryCount=3 need length 6.
        if (queryCount*k != targets.length || targets.length != dissimilarities.length) {
            throw new IllegalArgumentException("Sizes mismatch k: " + k+ 
                " q: " + queryCount + " t: " + targets.length+ " d: " + dissimilarities.length);
        }
        this.queryCount = queryCount;

        // The index reported as q here is the flat array position, not the query number.
        for (int i = 0; i < dissimilarities.length; i++) {
            if (Double.isNaN(dissimilarities[i]) || Double.isInfinite(dissimilarities[i])) {
                throw new IllegalArgumentException("Illegal triplet: q: " + i + 
                    " t: " + targets[i] + " d: " + dissimilarities[i]);
            }
        }

        // Each row must be non-decreasing, with ties allowed; the inner loop stops at k-2 because
        // it compares entry j with j+1, and order between rows is not checked.
        for (int i = 0; i < queryCount; i++) {
            for (int j = 0; j < k - 1; j++) {
                if (dissimilarities[i*k+j] > dissimilarities[i*k+j+1]) {
                    throw new IllegalArgumentException("Dissimilarity order mismatch at query " + i);
                }
            }
        }
        this.k = k;
        // Cloning keeps later changes to the caller's arrays from reaching this object.
        this.targets = targets.clone();
        this.dissimilarities = dissimilarities.clone();

        // k >= 1 and queryCount >= 1 guarantee non-empty arrays, so these min/max calls have data
        // to work on.
        this.minDissim = Doubles.min(this.dissimilarities);
        this.maxDissim = Doubles.max(this.dissimilarities);

        this.minTargetIndex = Longs.min(this.targets);
        this.maxTargetIndex = Longs.max(this.targets);

        // Uses -1 when every dissimilarity is above -1; otherwise it goes at least one below the
        // minimum, e.g. a minimum of -2.5 gives floor(-3.5) = -4.
        if (this.minDissim > -1) {
            missingDissimilarity = -1;
        } else {
            missingDissimilarity = Math.floor(this.minDissim - 1);
        }
    }

    @Override
    public String toString() {
        return "kNN results" +
               " k: " + k +
               " queries: " + queryCount +
               " dissim range: " + minDissim + " - " + maxDissim +
               " missing dissim value: " + missingDissimilarity +
               " target index range: " + minTargetIndex + " - " + maxTargetIndex;
    }

    @Override
    public int getK() {
        return k;
    }

    /**
     * Every query has exactly k neighbors, so the minimum and maximum counts are both k.
     */
    @Override
    public int getMinNeighborCount() {
        return k;
    }

    @Override
    public int getMaxNeighborCount() {
        return k;
    }

    @Override
    public int getAllNeighborCount() {
        return queryCount * k;
    }

    @Override
    public int getQueryCount() {
        return queryCount;
    }

    /**
     * Returns a fresh copy of one row; an out-of-range queryIndex makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    @Override
    public long[] getNeighbors(int queryIndex) {
        long[] ret = new long[k];
        System.arraycopy(targets, queryIndex*k, ret, 0, k);
        return ret;
    }

    @Override
    public double[] getDissimilarities(int queryIndex) {
        double[] ret = new double[k];
        System.arraycopy(dissimilarities, queryIndex*k, ret, 0, k);
        return ret;
    }

    /**
     * Writes every row into the caller's int array, starting at row startQueryIndex and narrowing
     * each long id with an int cast; with k=2 and startQueryIndex=4, writing begins at position 8.
     */
    public void copyTo(int k, int startQueryIndex, int[] t, double[] d) {
        if (k != this.k) {
            throw new IllegalArgumentException("K mismatch. got: " + k + ", expected: " + this.k);
        }
        if (t.length != d.length) {
            throw new IllegalArgumentException("Array size mismatch. t: " + t.length + ", d: " + d.length);
        }
        for (int i = 0; i < queryCount*k; i++) {
            t[startQueryIndex*k + i] = (int) targets[i];
        }
        System.arraycopy(dissimilarities, 0, d, startQueryIndex*k, queryCount*k);
    }

    /**
     * Needs room for k entries in both outputs and always copies and returns exactly k.
     */
    @Override
    public int copyNeighborsTo(int queryIndex, long[] neighbors, double[] dissimilarities) {
        if (k > neighbors.length || k > dissimilarities.length) {
            throw new IllegalArgumentException();
        }
        System.arraycopy(targets, queryIndex*k, neighbors, 0, k);
        System.arraycopy(this.dissimilarities, queryIndex*k, dissimilarities, 0, k);
        return k;
    }

    @Override
    public long getMinNeighborIndex() {
        return minTargetIndex;
    }

    @Override
    public long getMaxNeighborIndex() {
        return maxTargetIndex;
    }

    @Override
    public double getMinDissimilarity() {
        return minDissim;
    }

    @Override
    public double getMaxDissimilarity() {
        return maxDissim;
    }

    /**
     * The first entry of a row is the most similar neighbor, because the constructor enforced
     * ascending rows.
     */
    @Override
    public long getMostSimilarNeighbor(int queryIndex) {
        return targets[k*queryIndex];
    }

    @Override
    public double getMostSimilarDissimilarity(int queryIndex) {
        return dissimilarities[k*queryIndex];
    }

    @Override
    public int[] getNeighborCountsOfAll() {
        int[] ret = new int[queryCount];
        for (int i = 0; i < queryCount; i++) {
            ret[i] = k;
        }
        return ret;
    }

    /**
     * An invalid query index or a negative rank throws, but a rank at or past k returns -1; for
     * example, with k=3, rank 5 gives -1.
     */
    @Override
    public long getNeighbor(int queryIndex, int neighborIndex) {
        if (queryIndex < 0 || queryIndex >= queryCount) {
            throw new IllegalArgumentException("Invalid query index " + queryIndex);
        }
        if (neighborIndex < 0) {
            throw new IllegalArgumentException("Invalid neighbor index " + neighborIndex);
        }
        if (neighborIndex >= k) {
            return -1;
        } else {
            return targets[k*queryIndex+neighborIndex];
        }
    }

    /**
     * Gathers one column across all rows, reading targets[i*k+neighborIndex] for each query i, or
     * all -1 when the rank is at or past k.
     */
    @Override
    public long[] getNthNeighborIdsOfAll(int neighborIndex) {
        if (neighborIndex < 0) {
            throw new IllegalArgumentException("Invalid neighbor index " + neighborIndex);
        }
        long[] ret = new long[queryCount];
        if (neighborIndex >= k) {
            for (int i = 0; i < queryCount; i++) {
                ret[i] = -1;
            }
        } else {
            for (int i = 0; i < queryCount; i++) {
                ret[i] = targets[i*k+neighborIndex];
            }
        }
        return ret;
    }

    /**
     * Uses the same checks as getNeighbor, but a rank past k returns missingDissimilarity instead
     * of -1.
     */
    @Override
    public double getDissimilarity(int queryIndex, int neighborIndex) {
        if (queryIndex < 0 || queryIndex >= queryCount) {
            throw new IllegalArgumentException("Invalid query index " + queryIndex);
        }
        if (neighborIndex < 0) {
            throw new IllegalArgumentException("Invalid neighbor index " + neighborIndex);
        }
        if (neighborIndex >= k) {
            return missingDissimilarity;
        } else {
            return dissimilarities[k*queryIndex+neighborIndex];
        }
    }

    @Override
    public double getNeighborDissimilaritiesMissingValue() {
        return missingDissimilarity;
    }

    /**
     * Column counterpart of getDissimilarity, filling every query with missingDissimilarity when
     * the rank is at or past k.
     */
    @Override
    public double[] getNthNeighborDissimilaritiesOfAll(int neighborIndex) {
        if (neighborIndex < 0) {
            throw new IllegalArgumentException("Invalid neighbor index " + neighborIndex);
        }
        double[] ret = new double[queryCount];
        if (neighborIndex >= k) {
            for (int i = 0; i < queryCount; i++) {
                ret[i] = missingDissimilarity;
            }
        } else {
            for (int i = 0; i < queryCount; i++) {
                ret[i] = dissimilarities[i*k+neighborIndex];
            }
        }
        return ret;
    }
}
