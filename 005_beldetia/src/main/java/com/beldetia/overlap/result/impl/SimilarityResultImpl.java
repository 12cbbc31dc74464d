/*
 * Immutable pair of a target id and its dissimilarity, which KnnResultsBuilder unpacks into
 * per-query arrays.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.SimilarityResult;

public final class SimilarityResultImpl implements SimilarityResult {
    private static final long serialVersionUID = 0L;

    private final long targetIndex;
    private final double dissimilarity;

    /**
     * Values are not checked here; non-finite dissimilarities are rejected only when the results
     * object is built.
     */
    public SimilarityResultImpl(long targetIndex, double dissimilarity) {
        this.targetIndex = targetIndex;
        this.dissimilarity = dissimilarity;
    }

    @Override
    public long getTargetIndex() {
        return targetIndex;
    }

    @Override
    public double getDissimiliarity() {
        return dissimilarity;
    }

    @Override
    public String toString() {
        return "Target index: " + targetIndex + " Dissimilarity: " + dissimilarity;
    }
}
