/*
 * Specializes the generic hierarchic cluster to integer leaves and adds a cluster ID, narrowing
 * child and parent access to this same ID-based type.
 */
package com.beldetia.clustering.common;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

@PublicAPI
@Beta
public interface IDBasedHierarchicCluster extends HierarchicCluster<Integer> {
	int getClusterID();

	@Override
	List<IDBasedHierarchicCluster> clusters();

	@Override
	Optional<IDBasedHierarchicCluster> parent();
}
