/*
 * Supplies four interchangeable rules for the distance from a newly merged cluster i∪j to another
 * cluster k, each computed from the three old pairwise distances and the cluster sizes. Each
 * nested class implements LanceWilliamsMerge through dijk, keeps no state, and returns a label
 * from toString. Single and complete linkage ignore sizes and dij, average linkage weights by ni
 * and nj only, and Ward's uses every input.
 */
package com.beldetia.clustering.wards;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

/**
 * Various Lance-Williams metric merges.
 */
@PublicAPI
@Beta
public class LanceWilliamsMerges {

    /**
     * Ward's or minimum variance clustering criteria.
     */
    public static class Wards implements LanceWilliamsMerge {

        @Override
        public double dijk(final int ni, final int nj, final int nk, final double dij, final double dik, final double djk) {
            final double nijk = ni + nj + nk;
            // Example: ni=nj=nk=1, dij=2, dik=4, djk=6 gives (2*4+2*6-1*2)/3 = 6.
            return ((ni + nk) * dik + (nj + nk) * djk - nk * dij) / nijk;
        }

        @Override
        public String toString() {
            return "Ward's minumum variance clustering";
        }
    }

    /**
     * Single linkage or nearest neighbor / connected components.
     */
    public static class SingleLinkage implements LanceWilliamsMerge {

        @Override
        public double dijk(final int ni, final int nj, final int nk, final double dij, final double dik, final double djk) {
            return Math.min(dik, djk);
        }

        @Override
        public String toString() {
            return "Single linkage/nearest neighbor clustering";
        }
    }

    /**
     * Complete linkage or far neighbour/diameter estimate.
     */
    public static class CompleteLinkage implements LanceWilliamsMerge {

        @Override
        public double dijk(final int ni, final int nj, final int nk, final double dij, final double dik, final double djk) {
            return Math.max(dik, djk);
        }

        @Override
        public String toString() {
            return "Complete linkage/farthest neighbor clustering";
        }
    }

    /**
     * Average linkage or UPGMA.
     */
    public static class AverageLinkage implements LanceWilliamsMerge {

        @Override
        public double dijk(final int ni, final int nj, final int nk, final double dij, final double dik, final double djk) {
            // Size-weighted mean of the two old distances, e.g. ni=1, nj=3, dik=2, djk=6 gives
            // (2+18)/4 = 5.
            return (dik * ni + djk * nj) / (ni + nj);
        }

        @Override
        public String toString() {
            return "Average linkage clustering";
        }
    }
}
