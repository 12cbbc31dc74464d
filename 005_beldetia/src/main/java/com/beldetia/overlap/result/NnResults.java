package com.beldetia.overlap.result;

import java.io.Serializable;

public interface NnResults extends Serializable {

    /** @return if not available (for example no items in the target set) will be NaN */
    double getMaxDissimilarity();

    long getMaxNeighborIndex();

    double getMinDissimilarity();

    long getMinNeighborIndex();

    double getMostSimilarDissimilarity(int queryIndex);

    long getMostSimilarNeighbor(int queryIndex);

    /**
     * The number of queries that were processed. Some of them might not have any neighbors.
     */
    int getQueryCount();
}
