package com.beldetia.clustering.util;

import com.beldetia.clustering.common.IDBasedHierarchicCluster;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.util.List;

/**
 * Object which processes a cluster and decides if children of the processed
 * cluster should be looked at or not. The processing of the cluster can
 * depend on the result gained from its children.
 *
 * @param <T> the type of elements that are returned by traversal of
 * the tree.
 */
@PublicAPI
@Beta
public interface PostOrderDfsVisitor<T> {

  /**
   * Determine whether to skip the traversal of the children of this 
   * cluster.
   *
   * @param cluster cluster which is to be visited
   * @param depth depth of the cluster. The clusters the traversal started
   * with have depth 0; their children 1, etc.
   * @return true if no children should be traversed, false if children must
   * be traversed first.
   */
  boolean skipChildTraversal(IDBasedHierarchicCluster cluster, int depth);

  /**
   * Process a cluster. This function will be called only after all 
   * children of the cluster have been processed.
   *
   * @param cluster current cluster to be processed.
   * @param childResults list of results returned by the children of 
   * this cluster. May be null, if no children were processed.
   * @param depth depth of the cluster. The clusters the traversal started
   * with have depth 0; their children 1, etc.
   * @return an object which is to be considered as the result of processing 
   * this cluster.
   */
  T visit(IDBasedHierarchicCluster cluster, List<T> childResults, int depth);
}
