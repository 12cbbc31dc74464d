package com.beldetia.clustering.wards;

import com.google.common.annotations.Beta;

/**
 * <p>Predefined LW resolution methods.</p>
 *
 */
@Beta
public class LanceWilliamsMerges {
    
    /**
     * <p>The Ward's method uses an analysis of variance approach to evaluate the distances between clusters. 
     * In general, this method is regarded as very efficient, however it tends to create clusters of small size.</p>
     *
     * <p>Distance definition: D<sub>ij</sub> @E {square root of factor x (Distance between cluster mean values squared)}</p>
     *
     */
    public static class Wards implements LanceWilliamsMerge {
        
        /** {@inheritDoc} */
        @Override
        public double dijk(int ni, int nj, int nk, double dij, double dik, double djk) {
            double nijk = ni + nj + nk;
            return ((ni + nk) * dik + (nj + nk) * djk - nk * dij) / nijk;
        }
        
        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "Ward's minumum variance clustering";
        }
        
    }
    
    /**
     * <p>In single linkage (also called the connectedness or minimum method), we consider the distance between one
     * cluster and another cluster to be equal to the shortest distance from any member of one cluster to any member
     * of the other cluster.</p>
     *
     * <p>If the data exhibit a "chaining" effect (a tendency to produce long, "skinny" clusters), this is often not
     * a good choice.</p>
     *
     */
    public static class SingleLinkage implements LanceWilliamsMerge {
        
        /** {@inheritDoc} */
        @Override
        public double dijk(int ni, int nj, int nk, double dij, double dik, double djk) {
            return Math.min(dik, djk);
        }
        
        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "Single linkage/nearest neighbor clustering";
        }
        
    }

    /**
     * <p>In complete linkage (also called the diameter or maximum method), we consider the distance between one
     * cluster and another cluster to be equal to the greatest distance from any member of one cluster to any member
     * of the other cluster.</p>
     *
     */
    public static class CompleteLinkage implements LanceWilliamsMerge {
        
        /** {@inheritDoc} */
        @Override
        public double dijk(int ni, int nj, int nk, double dij, double dik, double djk) {
            return Math.max(dik, djk);
        }
        
        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "Complete linkage/farthest neighbor clustering";
        }
        
    }
    
    /**
     * <p>The merge rule for UPGMA: D<sub>ij</sub> = (n<sub>i</sub>D<sub>ik</sub> + n<sub>j</sub>D<sub>jk</sub>) / (n<sub>i</sub> + n<sub>j</sub>)</p>
     *
     */
    public static class AverageLinkage implements LanceWilliamsMerge {
        
        /** {@inheritDoc} */
        @Override
        public double dijk(int ni, int nj, int nk, double dij, double dik, double djk) {
            return (dik * ni + djk * nj) / (ni + nj);
        }
        
        /** {@inheritDoc} */
        @Override
        public String toString() {
            return "Average linkage clustering";
        }
        
    }
    
}
