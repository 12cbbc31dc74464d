package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.ComparisonResult;

/**
 * Simple implementation for the ComparisonResult interface.
 *
 */
public class SimpleComparisonResult implements ComparisonResult {

    private final double   similarity;
    private final double   dissimilariy;

    /**
     * Instantiate a SimpleComparisonResult object with the given similarity and
     * dissimilarity values.
     *
     * @param similarity Similarity value.
     * @param dissimilariy Dissimilarity value.
     */
    public SimpleComparisonResult(double similarity, double dissimilariy) {
        this.similarity = similarity;
        this.dissimilariy = dissimilariy;
    }

    @Override
    public double getSimilarity() {
        return similarity;
    }

    @Override
    public double getDissimilarity() {
        return dissimilariy;
    }

    @Override
    public String toString() {
        return "Similarity: " + similarity + " Dissimilarity: " + dissimilariy;
    }

}
