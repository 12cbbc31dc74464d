/*
 * Forest of hierarchic clusters reached through its roots, with per-item cluster lookup, a maximum
 * height and a preferred alignment that decides whether levels count from the roots or from the
 * leaves. Level assigners turn the tree into levels.
 */
package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

@Beta
public interface HierarchicClustering<T, C extends HierarchicCluster<T>> {

    public List<C> roots();

    public Optional<C> clusterOf(T item);

    public Alignment preferredAlignment();

    public LevelAssigner<T, C> unitPathAssigner();

    public LevelAssigner<T, C> getPreferredAssigner();

    public int maxHeight();

    @Beta
    public enum Alignment {

        ROOT_ALIGNED,
        LEAF_ALIGNED;
    }
}
