/*
 * Read-only view of a group of items with one representative item and a member count.
 */
package com.beldetia.clustering.common;

import com.google.common.annotations.Beta;

import java.util.List;

@Beta
public interface Cluster<T> {

    public List<T> members();

    public T representant();

    public int memberCount();
}
