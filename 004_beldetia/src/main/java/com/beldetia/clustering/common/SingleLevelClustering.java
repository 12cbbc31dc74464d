package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

/**
 * A single level clustering, where each element belong to a single cluster.
 * 
 * 
 * @param <T>
 *            type of clustered items
 * @param <C>
 *            type of cluster items
 */
@Beta
public interface SingleLevelClustering<T, C extends Cluster<T>> {

	/**
	 * @return list of clusters in this instance, list is empty if the object is
	 *         built from an empty input
	 */
	List<C> clusters();

	/**
	 * Returns the cluster of a given element.
	 * 
	 * @param item
	 *            an item to examine
	 * @return an optional, which has a value if the given item is clustered by
	 *         this object.
	 */
	Optional<C> clusterOf(T item);
}
