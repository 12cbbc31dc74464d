/*
 * Specializes HierarchicCluster with Integer, typing child and parent links as this same
 * integer-identified cluster interface.
 */
package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

@Beta
public interface IDBasedHierarchicCluster extends HierarchicCluster<Integer> {

    public int getClusterID();

    public List<IDBasedHierarchicCluster> clusters();

    /**
     * Narrows the inherited parent() result type, so callers walk upward without casting.
     */
    @Override
    public Optional<IDBasedHierarchicCluster> parent();
}
