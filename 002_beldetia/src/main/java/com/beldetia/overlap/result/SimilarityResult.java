/*
 * A serializable pair of a target index and its dissimilarity value.
 */
package com.beldetia.overlap.result;

import java.io.Serializable;

public interface SimilarityResult extends Serializable {
    public int getTargetIndex();
    public double getDissimiliarity();
}
