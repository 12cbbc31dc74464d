/*
 * Package-private view of an ID-based hierarchy offering roots, ID bounds, index lookups by
 * cluster ID, a preferred alignment and the maximum height.
 */
package com.beldetia.clustering.common;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

@PublicAPI
@Beta
interface IDBasedHierarchy {
	int getMaxClusterID();

	int getMaxLeafID();

	List<IDBasedHierarchicCluster> roots();

	/**
	 * Guava's Optional is returned, so callers must handle a leaf with no cluster.
	 */
	Optional<IDBasedHierarchicCluster> clusterOf(Integer leafID);

	HierarchicClustering.Alignment preferredAlignment();

	int getClusterIndexOf(int clusterID);

	int getParentClusterIndexOf(int clusterID);

	int maxHeight();

}
