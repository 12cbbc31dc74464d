package com.beldetia.clustering.common;

public interface IDBasedClusterBuilderSpec {
	/**
	 * Creates new immediate leaf under current cluster.
	 * Assumes Alignment.LEAF_ALIGNED and adopt cluster level
	 * if necessary.
	 * @param leafID
	 */
	IDBasedClusterBuilderSpec addImmediateLeaf(int leafID);

	/**
	 * Creates new immediate leaf under current cluster.
	 * Assumes Alignment.ROOT_ALIGNED and fix cluster level
	 * if necessary.
	 * @param leafID
	 * @param leafLevel
	 */
	IDBasedClusterBuilderSpec addImmediateLeafWithLevel(int leafID, double leafLevel);

	/**
	 * Creates multiple immediate leaves under current cluster.
	 * Assumes Alignment.LEAF_ALIGNED and adjust this cluster's level
	 * if necessary.
	 * @param leaves
	 */
	IDBasedClusterBuilderSpec addImmediateLeaves(Integer... leaves);

	/**
	 * Set representant of current cluster
	 * @param structureID
	 */
	IDBasedClusterBuilderSpec setRepresentant(int structureID);

	/**
	 * Modifies level of current cluster
	 * @param level
	 */
	IDBasedClusterBuilderSpec setLevel(double level);

	/**
	 * Adds child cluster with given ID to current cluster
	 * @param clusterID
	 */
	IDBasedClusterBuilderSpec addChildCluster(int clusterID);

	IDBasedClusterBuilderSpec newChildCluster();

	IDBasedClusterBuilderSpec newSiblingCluster();

	// for convenience
	IDBasedClusterBuilderSpec parent();

	IDBasedClusterBuilderSpec newRootCluster();

	//finalize
	IDBasedHierarchicClustering build();
}
