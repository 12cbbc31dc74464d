package com.beldetia.clustering.util;

import com.beldetia.clustering.common.IDBasedHierarchicCluster;
import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.util.List;

@PublicAPI
@Beta
public interface SimpleDfsVisitor {

  /**
   * A method which is to be used by {@link Util#traverseSimpleDfs(com.beldetia.clustering.common.IDBasedHierarchicClustering, com.beldetia.clustering.util.SimpleDfsVisitor, com.beldetia.clustering.util.SimpleDfsVisitor)
   * traverseSimpleDfs}. This object is free to do what ever it wishes with the
   * cluster.
   * <p>
   * The first element of {@code path} will be the root of the traversed
   * clustering and the last element will always be {@code cluster}.
   * </p>
   * 
   * @param path path from the root (the first element) to the last element
   * which is {@code cluster}.
   * @param cluster the cluster which is currently being visited
   */
  public void visit(List<IDBasedHierarchicCluster> path, IDBasedHierarchicCluster cluster);
}
