/*
 * Clustering over integer leaves that exposes ID bounds and maps a cluster ID to its index and its
 * parent's index.
 */
package com.beldetia.clustering.common;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

@PublicAPI
@Beta
public interface IDBasedHierarchicClustering
extends HierarchicClustering<Integer, IDBasedHierarchicCluster> {
	int getMaxClusterID();

	int getMaxLeafID();

	int getClusterIndexOf(int clusterID);

	int getParentClusterIndexOf(int clusterID);

	/**
	 * Both assigner accessors narrow their return type to the ID-based assigner.
	 */
	@Override
	IDBasedAssigner unitPathAssigner();

	@Override
	IDBasedAssigner getPreferredAssigner();
}
