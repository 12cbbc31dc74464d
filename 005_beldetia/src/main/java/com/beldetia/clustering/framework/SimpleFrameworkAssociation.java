/*
 * Gives each framework an integer index in order of first appearance. A subclass chooses, through
 * getFrameworkToIndexMapping, which map is consulted for a given i; indices are created only by
 * frameworkIndex.
 */
package com.beldetia.clustering.framework;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SimpleFrameworkAssociation<T> implements FrameworkIndex<T>, Serializable {
    /**
     * A framework's position in this list is its index, and the list only grows.
     */
    private List<T> indexToFramework = new ArrayList<T>();

    protected SimpleFrameworkAssociation() {
    }

    protected abstract Map<T, Integer> getFrameworkToIndexMapping(final int i);

    @Override
    public int frameworkIndex(final int i, final T framework) {
        final Map<T, Integer> ret = getFrameworkToIndexMapping(i);
        if (!ret.containsKey(framework)) {
            // A new framework gets the next free index, so indices stay contiguous from 0.
            ret.put(framework, indexToFramework.size());
            indexToFramework.add(framework);
        }
        return ret.get(framework);
    }

    public T getFrameworkForIndex(final int index) {
        if (index < 0 || index >= indexToFramework.size()) {
            throw new IllegalArgumentException("Invalid index " + index);
        }
        return indexToFramework.get(index);
    }

    public ImmutableList<T> getFrameworks() {
        return ImmutableList.copyOf(indexToFramework);
    }
}
