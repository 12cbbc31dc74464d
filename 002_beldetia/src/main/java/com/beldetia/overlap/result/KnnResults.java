/*
 * Extends NnResults with a fixed k and per-query neighbour and dissimilarity arrays.
 */
package com.beldetia.overlap.result;

import com.google.common.annotations.Beta;

@Beta
public interface KnnResults extends NnResults {
    public int getK();

    public int[] getNeighbors(int queryIndex);

    public double[] getDissimilarities(int queryIndex);
}
