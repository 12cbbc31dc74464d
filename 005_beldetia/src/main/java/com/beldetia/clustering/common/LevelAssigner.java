package com.beldetia.clustering.common;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;

/**
 * Interface for getting level of {@link HierarchicCluster Cluster}s and leaves (items). Level of clusters is arbitrary,
 * so it is not necessarily good to interpret it without other context. They should be mainly used internally by clustering
 * methods (for example to create flattened clusterings).
 *
 * @param <L> type of cluster leaves (aka items)
 * @param <T> type of the clusters
 */
@PublicAPI
@Beta
public interface LevelAssigner<L, T extends HierarchicCluster<L>> {
	/**
	 * @param cluster to be annotated with level.
	 * @return level assigned to cluster.
	 */
	double clusterLevel(T cluster);

	/**
	 * @param leaf to be annotated with level.
	 * @return level assigned to leaf.
	 */
	double leafLevel(L leaf);

	/**
	 * @return the maximum level of elements (clusters and leaves) in given hirachy.
	 */
	double maxLevel();

	/**
	 * @return {@link Function} of {@link #clusterLevel(HierarchicCluster)}
	 */
	Function<T, Double> clusterLevelFunction();

	/**
	 * @return {@link Function} of {@link #leafLevel(Object)}
	 */
	Function<L, Double> leafLevelFunction();

	/**
	 * Retrieved distinct levels in ascending order, from lowest to highest.
	 * @return array of levels found by the clusters. No repeatition.
	 */
	double[] getDistinctClusterLevels();

	/**
	 * Cluster count for individual clipping levels delivered by {@link #getDistinctClusterLevels}.
	 * This must be in strict correspondence to {@link #getDistinctClusterLevels}.
	 * @return array cluster counts
	 */
	int[] getClusterCountsForLevels();


	/**
	 * Partitions clusters by finding those with Levels larger then given level, but there is no ancestor cluster with
	 * such property. Ancestor of a cluster is defined to be a cluster, which contains this cluster as descendant.
	 * Leaves of the hirarchy are partintioned separately again in such a way, that leaves not having higher level
	 * ancestor in them separated defines a new clutter of all its leaves.
	 * @param clippingLevel level at which the hierarchy is cut
	 * @return the found partition.
	 */
	SingleLevelClustering<L, ? extends Cluster<L>> partition(double clippingLevel);
}
