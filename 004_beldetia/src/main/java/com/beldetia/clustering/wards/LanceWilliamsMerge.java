package com.beldetia.clustering.wards;

import com.google.common.annotations.Beta;

/**
 * <p>LanceWilliamsMerge interface.</p>
 *
 */
@Beta
public interface LanceWilliamsMerge {
    
    /**
     * <p>dijk.</p>
     *
     * @param ni a int.
     * @param nj a int.
     * @param nk a int.
     * @param dij a double.
     * @param dik a double.
     * @param djk a double.
     * @return a double.
     */
    public double dijk(int ni, int nj, int nk, double dij, double dik, double djk);

}
