package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Hierarchy of {@link IDBasedHierarchicCluster}.
 */
@Beta
interface IDBasedHierarchy {

    /**
     * Returns the max contiguous cluster id in the clustering. Returns 0 if root is the only cluster.
     */
    int getMaxClusterID();

    /**
     * Returns the max contiguous leaf id in the clustering. Returns 0 if no leaves.
     */
    int getMaxLeafID();

    List<IDBasedHierarchicCluster> roots();

    Optional<IDBasedHierarchicCluster> clusterOf(Integer leaf);

    HierarchicClustering.Alignment preferredAlignment();

}
