/*
 * Stores k-nearest-neighbor results for many queries in two flat arrays, one of neighbor ids and
 * one of dissimilarities, with an offset array marking where each query's run starts. The
 * constructor checks the per-query arrays and copies them once. It also precomputes
 * neighbor-count, dissimilarity and id extremes and a sentinel dissimilarity. After that, every
 * accessor only reads the stored arrays and returns copies or single values. Queries may hold
 * different numbers of neighbors, so positional lookups past a query's run give -1L for ids and
 * the sentinel for dissimilarities.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.KnnResults;
import com.google.common.annotations.Beta;
import com.google.common.primitives.Doubles;
import com.google.common.primitives.Longs;

import java.io.Serializable;
import java.util.List;

@Beta
public final class IndexedKnnResultsImpl implements KnnResults, Serializable {
    private static final long serialVersionUID = 0L;
    private final int minNeighborCount, maxNeighborCount, allNeighborCount;
    private final int queryCount;
    /**
     * Offsets of length queryCount + 1: query q owns slots index[q] up to but excluding index[q +
     * 1], and index[0] stays 0.
     */
    private final int index[];
    private final long targets[];
    private final double dissimilarities[];
    private final double minDissim, maxDissim;
    private final long minTargetIndex, maxTargetIndex;
    /**
     * Value reported for a neighbor position a query does not have; the constructor picks it
     * strictly below every stored dissimilarity.
     */
    private final double missingDissimilarity;
    
    public IndexedKnnResultsImpl(List<long[]> targets, List<double[]> dissimilarities) {
        if (targets.isEmpty() || dissimilarities.isEmpty()) {
            throw new IllegalArgumentException();
        }
        if (targets.size()!=dissimilarities.size()) {
            throw new IllegalArgumentException("Targets: "+targets.size()+", dissimilarities: "+dissimilarities.size());
        }
        
        queryCount = targets.size();
        // The extra slot holds the end of the last run; for example, neighbor counts 3, 1, 2 give
        // index {0, 3, 4, 6}, so query 2 occupies slots 4 and 5.
        this.index = new int[queryCount + 1];
        int total = 0;
        int minnc = Integer.MAX_VALUE;
        int maxnc = -1;
        int allnc = 0;
        for (int i = 0; i < queryCount; i++) {
            final double d[] = dissimilarities.get(i);
            final long t[] = targets.get(i);
            final int currentNeighborCount = d.length;
            // Every query needs at least one neighbor with matching array lengths, which
            // guarantees the flat arrays are non-empty for the min and max calls below.
            if (d.length != t.length || d.length == 0 || t.length == 0) {
                throw new IllegalArgumentException();
            }
            // Requires non-decreasing dissimilarities per query, with ties allowed, so the first
            // slot of each run is the nearest neighbor that getMostSimilarNeighbor and
            // getMostSimilarDissimilarity read.
            for (int j = 0; j < currentNeighborCount - 1; j++) {
                if (d[j] > d[j + 1]) {
                    throw new IllegalArgumentException("Dissimilarity order mismatch at query " + i);
                }
            }
            total += currentNeighborCount;
            this.index[i + 1] = this.index[i] + currentNeighborCount;
            
            minnc = Math.min(minnc, currentNeighborCount);
            maxnc = Math.max(maxnc, currentNeighborCount);
            allnc += currentNeighborCount;
        }
        this.minNeighborCount = minnc;
        this.maxNeighborCount = maxnc;
        this.allNeighborCount = allnc;
        // Sized only after the first pass, because the total is known only once all counts are
        // summed.
        this.dissimilarities = new double[total];
        this.targets = new long[total];
        for (int i = 0; i < queryCount; i++) {
            final double d[] = dissimilarities.get(i);
            final long t[] = targets.get(i);
            System.arraycopy(d, 0, this.dissimilarities, this.index[i], d.length);
            System.arraycopy(t, 0, this.targets, this.index[i], d.length);
        }
        // Non-finite values are rejected so the extremes and the sentinel derived below are finite
        // numbers.
        for (int i = 0; i < this.dissimilarities.length; i++) {
            if (Double.isNaN(this.dissimilarities[i]) || Double.isInfinite(this.dissimilarities[i])) {
                throw new IllegalArgumentException("Illegal triplet: q: " + i + " t: " + this.targets[i] + " d: " + this.dissimilarities[i]);
            }
        }
        this.minDissim = Doubles.min(this.dissimilarities);
        this.maxDissim = Doubles.max(this.dissimilarities);
        this.minTargetIndex = Longs.min(this.targets);
        this.maxTargetIndex = Longs.max(this.targets);

        // If every dissimilarity exceeds -1, the sentinel is -1; otherwise it is floor(min - 1),
        // e.g. a minimum of -2.5 gives floor(-3.5) = -4, which is still below every stored value.
        if(minDissim > -1d) {
            missingDissimilarity = -1d;
        } else {
            missingDissimilarity = Math.floor(minDissim - 1);
        }
    }
    
    @Override
    public String toString() {
        return "kNN results of "+queryCount+" queries, minNeighborCount: "+this.minNeighborCount+" maxNeighborCount: "+this.maxNeighborCount+" allNeighborCount: "+this.allNeighborCount
                +" dissim range: "+this.minDissim+" - "+this.maxDissim+" missing dissim value: "+this.missingDissimilarity
                +" target index range: "+this.minTargetIndex+" - "+this.maxTargetIndex;
    }

    @Override
    public int getK() {
        return maxNeighborCount;
    }

    @Override
    public int getMinNeighborCount() {
        return minNeighborCount;
    }

    @Override
    public int getMaxNeighborCount() {
        return maxNeighborCount;
    }

    @Override
    public int getAllNeighborCount() {
        return allNeighborCount;
    }

    @Override
    public int getQueryCount() {
        return queryCount;
    }
    
    /**
     * Count is the gap between consecutive offsets; this helper also does the query-index range
     * check for its callers.
     */
    private int getNeighborCount(int queryIndex) {
        if(queryIndex<0 || queryIndex>=queryCount) {
            throw new IllegalArgumentException("Invalid query index "+queryIndex);
        }
        
        return index[queryIndex + 1] - index[queryIndex];
    }
    
    @Override
    public long[] getNeighbors(int queryIndex) {
        final int k = getNeighborCount(queryIndex);
        long ret[] = new long[k];
        System.arraycopy(this.targets, this.index[queryIndex], ret, 0, k);
        return ret;
    }
    
    @Override
    public double[] getDissimilarities(int queryIndex) {
        final int k = getNeighborCount(queryIndex);
        double ret[] = new double[k];
        System.arraycopy(this.dissimilarities, this.index[queryIndex], ret, 0, k);
        return ret;
    }
    
    @Override
    public int copyNeighborsTo(int queryIndex, long[] neighbors, double[] dissimilarities) {
        final int k = getNeighborCount(queryIndex);
        if(neighbors.length<k || dissimilarities.length<k) {
            throw new IllegalArgumentException();
        }
        System.arraycopy(this.targets, this.index[queryIndex], neighbors, 0, k);
        System.arraycopy(this.dissimilarities, this.index[queryIndex], dissimilarities, 0, k);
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
    
    @Override
    public long getMostSimilarNeighbor(int queryIndex) {
        return this.targets[this.index[queryIndex]];
    }

    @Override
    public double getMostSimilarDissimilarity(int queryIndex) {
        return this.dissimilarities[this.index[queryIndex]];
    }

    @Override
    public long[] getNthNeighborIdsOfAll(int neighborIndex) {
        if(neighborIndex<0) {
            throw new IllegalArgumentException("Invalid neighbor index "+neighborIndex);
        }
        long ret[] = new long[this.queryCount];
        for(int i = 0; i < queryCount; i++) {
            if(getNeighborCount(i) <= neighborIndex) {
                ret[i] = -1L;
            } else {
                ret[i] = this.targets[this.index[i] + neighborIndex];
            }
        }
        return ret;
    }

    @Override
    public double getNeighborDissimilaritiesMissingValue() {
        return missingDissimilarity;
    }
    
    @Override
    public double[] getNthNeighborDissimilaritiesOfAll(int neighborIndex) {
        if(neighborIndex<0) {
            throw new IllegalArgumentException("Invalid neighbor index "+neighborIndex);
        }
        double ret[] = new double[this.queryCount];
        for(int i = 0; i < queryCount; i++) {
            if(getNeighborCount(i) <= neighborIndex) {
                ret[i] = missingDissimilarity;
            } else {
                ret[i] = this.dissimilarities[this.index[i] + neighborIndex];
            }
        }
        return ret;
    }
    
    @Override
    public int[] getNeighborCountsOfAll() {
        int ret[] = new int[queryCount];
        for(int i = 0; i < queryCount; i++) {
            ret[i] = getNeighborCount(i);
        }
        return ret;
    }

    @Override
    public long getNeighbor(int queryIndex, int neighborIndex) {
        if(queryIndex<0 || queryIndex>=this.queryCount) {
            throw new IllegalArgumentException("Invalid query index "+queryIndex);
        }
        if(neighborIndex<0) {
            throw new IllegalArgumentException("Invalid neighbor index "+neighborIndex);
        }
        return neighborIndex < getNeighborCount(queryIndex) ? this.targets[this.index[queryIndex] + neighborIndex] : -1L;
    }

    @Override
    public double getDissimilarity(int queryIndex, int neighborIndex) {
        if(queryIndex<0 || queryIndex>=this.queryCount) {
            throw new IllegalArgumentException("Invalid query index "+queryIndex);
        }
        if(neighborIndex<0) {
            throw new IllegalArgumentException("Invalid neighbor index "+neighborIndex);
        }
        return neighborIndex < getNeighborCount(queryIndex) ? this.dissimilarities[this.index[queryIndex] + neighborIndex] : missingDissimilarity;
    }
}
