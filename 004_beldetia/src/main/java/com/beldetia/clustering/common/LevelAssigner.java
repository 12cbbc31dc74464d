package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;

/**
 * Assigns clustering levels to items of the hierarchy.
 */
@Beta
public interface LevelAssigner<L, T extends HierarchicCluster<L>> {

    /**
     * Returns the level assigned to the cluster. If the cluster is not part of the hierarchy, the behaviour
     * is undefined.
     *
     * @param cluster
     *            Not null.
     */
    double clusterLevel(T cluster);

    /**
     * Returns the level of the leaf. If the hierarchy does not contain the leaf the behaviour is undefined.
     *
     * @param leaf
     *            Not null.
     */
    double leafLevel(L leaf);

    /**
     * Returns the max level of the clustering. If an empty hierarchy, returns the leaf level of the root cluster.
     */
    double maxLevel();

    /**
     * Returns the sorted list of distinct cluster levels.
     */
    double[] getDistinctClusterLevels();
    
    /**
     * Returns the cluster count at distinct cluster levels. The returned elements is i. element
     * matches with i. element of {@link #getDistinctClusterLevels()}.
     */
    int[] getClusterCountsForLevels();

    /**
     * Constructs a single level clustering by leaf cut at a given level that is higher than :math:`min_i l_i`
     * where the minimum is taken over the clusters.
     *
     * @param level
     *            the level where the tree is cut off from the root.
     */
    SingleLevelClustering<L, ? extends Cluster<L>> partition(double level);
}
