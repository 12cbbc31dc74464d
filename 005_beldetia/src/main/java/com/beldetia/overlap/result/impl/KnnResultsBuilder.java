/*
 * Collects per-query neighbor lists in query order and turns them into an IndexedKnnResultsImpl.
 * Each add call unpacks SimilarityResult objects into parallel id and dissimilarity arrays,
 * appended to two lists that stay index-aligned. build passes both lists to the results
 * constructor, which copies their contents, so later additions do not change a result already
 * built.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.KnnResults;
import com.beldetia.overlap.result.SimilarityResult;

import java.util.ArrayList;
import java.util.List;

public final class KnnResultsBuilder {
    /**
     * Queries must arrive as 0, 1, 2, ... with no gaps or repeats; each successful add moves this
     * forward by one.
     */
    private int nextExpectedQueryIndex;
    private final List<double[]> dissimilarities = new ArrayList<double[]>();
    private final List<long[]> neighbors = new ArrayList<long[]>();
    private int minNeighborCount, maxNeighborCount;
    
    public KnnResultsBuilder() {
        this.nextExpectedQueryIndex = 0;
        this.minNeighborCount = Integer.MAX_VALUE;
        this.maxNeighborCount = -1;
    }
    
    /**
     * List order is kept as given, and build rejects any query whose dissimilarities are not
     * non-decreasing, so the nearest neighbor must come first.
     */
    public void addSimilarities(int queryIndex, List<SimilarityResult> newSimilarities) {
        if (queryIndex != nextExpectedQueryIndex) {
            throw new IllegalArgumentException("Expected query " + nextExpectedQueryIndex + ", got " + queryIndex);
        }
        if (newSimilarities.isEmpty()) {
            throw new IllegalArgumentException("Empty results");
        }
        long[] nextNeighbors = new long[newSimilarities.size()];
        double[] nextDissimilarities = new double[newSimilarities.size()];
        for (int i = 0; i < newSimilarities.size(); i++) {
            nextNeighbors[i] = newSimilarities.get(i).getTargetIndex();
            nextDissimilarities[i] = newSimilarities.get(i).getDissimiliarity();
        }
        this.dissimilarities.add(nextDissimilarities);
        this.neighbors.add(nextNeighbors);
        
        nextExpectedQueryIndex++;
        this.minNeighborCount = Math.min(this.minNeighborCount, newSimilarities.size());
        this.maxNeighborCount = Math.max(this.maxNeighborCount, newSimilarities.size());
    }
    
    /**
     * One-neighbor shortcut under the same in-order query index rule.
     */
    public void addSingleSimilarity(int queryIndex, SimilarityResult mostSimilar) {
        if (queryIndex != nextExpectedQueryIndex) {
            throw new IllegalArgumentException("Expected query " + nextExpectedQueryIndex + ", got " + queryIndex);
        }
        this.dissimilarities.add(new double[]{mostSimilar.getDissimiliarity()});
        this.neighbors.add(new long[]{mostSimilar.getTargetIndex()});
        
        nextExpectedQueryIndex++;
        this.minNeighborCount = Math.min(this.minNeighborCount, 1);
        this.maxNeighborCount = Math.max(this.maxNeighborCount, 1);
    }
    
    public KnnResults build() {
        // Fails here with IllegalStateException rather than letting the results constructor reject
        // the empty lists with IllegalArgumentException.
        if (this.neighbors.isEmpty()) {
            throw new IllegalStateException("No structures stored.");
        }
        
        return new IndexedKnnResultsImpl(this.neighbors, this.dissimilarities);
    }
}
