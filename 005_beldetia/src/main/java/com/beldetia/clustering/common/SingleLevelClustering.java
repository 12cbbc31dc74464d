/*
 * Flat clustering over elements of type T: lists all clusters and looks up an element's cluster,
 * which may be absent.
 */
package com.beldetia.clustering.common;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

import java.util.List;

@PublicAPI
@Beta
public interface SingleLevelClustering<T, C extends Cluster<T>> {

    List<C> clusters();

    Optional<C> clusterOf(T elem);

}
