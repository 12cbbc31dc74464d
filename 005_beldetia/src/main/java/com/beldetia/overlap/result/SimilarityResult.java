/*
 * Describes a serializable result pairing a target index with a dissimilarity value.
 */
package com.beldetia.overlap.result;

import java.io.Serializable;

public interface SimilarityResult extends Serializable {
    long getTargetIndex();

    double getDissimiliarity();
}
