package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;

/**
 * Single level clustering based on non-negative integer cluster IDs. Each leave belongs to exactly
 * one cluster.
 */
@Beta
public interface IDBasedSingleLevelClustering extends SingleLevelClustering<Integer,Cluster<Integer>> {
}
