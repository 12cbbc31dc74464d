package com.beldetia.clustering.wards;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

/**
 * Distance function to compute the distance between a removed and combined cluster.
 * 
 * Implements the Lance-Williams equation.
 */
@PublicAPI
@Beta
public interface LanceWilliamsMerge {
    /**
     * The distance between i and j should be replaced by the distance between
     * i U j and all other clusters (k).
     * 
     * @param ni size of i
     * @param nj size of j
     * @param nk size of k
     * @param dij distance between i and j
     * @param dik distance between i and k
     * @param djk distance between j and k
     * @return the distance between i U j and k
     */
    double dijk(int ni, int nj, int nk, double dij, double dik, double djk);
}
