/*
 * Node of a cluster tree that may have a parent, holds child clusters and directly held leaf
 * items, and reports its depth, height and number of immediate descendants.
 */
package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

@Beta
public interface HierarchicCluster<T> extends Cluster<T> {

    public Optional<? extends HierarchicCluster<T>> parent();

    public List<? extends HierarchicCluster<T>> clusters();

    public List<T> leaves();

    public int depth();

    public int height();

    public int immediateDescendantsCount();
}
