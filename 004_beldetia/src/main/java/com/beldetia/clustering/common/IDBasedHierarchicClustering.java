package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;

/**
 * A hierarchical clustering that allows for fast leaf assignment using the unit path scheme.
 */
@Beta
public interface IDBasedHierarchicClustering extends HierarchicClustering<Integer,IDBasedHierarchicCluster> {

    /**
     * Returns the max contiguous cluster ID in the clustering. Returns 0 if root is the only cluster.
     */
    int getMaxClusterID();

    /**
     * Returns the max contiguous leaf ID in the clustering. Returns 0 if no leaves.
     */
    int getMaxLeafID();

    /**
     * Returns the unit path assigner. The current implementation returns the same instance each call.
     */
    IDBasedAssigner unitPathAssigner();
    
    /**
     * Returns the preferred assigner.
     */
    IDBasedAssigner getPreferredAssigner();
}
