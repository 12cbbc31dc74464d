package com.beldetia.overlap.storage;

import com.beldetia.calculations.common.SubProgressObserver;
import com.beldetia.overlap.unguarded.UnguardedVisitor;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableIterator;

import java.io.Serializable;

public interface UnguardedPagedStorage<T extends Serializable> extends Serializable {

    /**
     * Get the number of descriptors in this storage.
     *
     * @return Number of descriptors.
     */
    long size();

    /**
     * Iterate over all descriptors stored in this storage.
     *
     * @return Iterator over all stored descriptors.
     */
    UnmodifiableIterator<T> iterateDescriptors();

    /**
     * Iterate over pages of this storage with the given page size.
     *
     * @param pageSize The page size to use.
     *
     * @return Iterator over the pages.
     */
    UnmodifiableIterator<ImmutableList<T>> iterateDescriptorPages(int pageSize);

    /**
     * Iterate over all pages of this storage.
     *
     * @return Iterator over all pages.
     */
    UnmodifiableIterator<ImmutableList<T>> iterateDescriptorPages();

    /**
     * Traverse all entries of this storage.
     *
     * @param visitor Visitor that provides callback for each entry.
     * @param so Observer used to provide progress feedback.
     */
    void traverse(UnguardedVisitor<T> visitor, SubProgressObserver so);

    /**
     * Get the descriptor with the given index as a string.
     *
     * @param index Index of the descriptor.
     * @param safe Whether to use a safe encoding or not.
     *
     * @return Serialized descriptor.
     */
    String getDescriptorAsString(long index, boolean safe);

    /**
     * Get the unguarded representation of a descriptor.
     *
     * @param index Index of the descriptor.
     *
     * @return Unguarded representation of the descriptor.
     */
    T getUnguardedDescriptor(long index);

}
