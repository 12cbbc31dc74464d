/*
 * An immutable pair of a target index and a dissimilarity, with no checks on either value, so NaN
 * or a negative index is stored as given.
 */
package com.beldetia.overlap.result.impl;

import com.beldetia.overlap.result.SimilarityResult;

public final class SimilarityResultImpl implements SimilarityResult {

    private static final long serialVersionUID = 0L;

    private final int targetIndex;
    private final double dissimilarity;

    public SimilarityResultImpl(int targetIndex, double dissimilarity) {
        this.targetIndex = targetIndex;
        this.dissimilarity = dissimilarity;
    }

    @Override
    public int getTargetIndex() {
        return targetIndex;
    }

    @Override
    public double getDissimiliarity() {
        return dissimilarity;
    }

    @Override
    public String toString() {
        return "Target index: " + targetIndex
                + " Dissimilarity: " + dissimilarity;
    }

}
