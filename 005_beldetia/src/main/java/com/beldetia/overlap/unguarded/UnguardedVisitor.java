package com.beldetia.overlap.unguarded;

import java.util.List;

/**
 * Visitor interface for implementing callback-style storage traversal with unguarded storages.
 * 
 * @param <T> descriptor type
 */
public interface UnguardedVisitor<T> {
    
    /**
     * Visit a single descriptor at the given virtual index (starts from zero).
     * @param index
     * @param descriptor
     */
    public void visitDescriptor(final long index, final T descriptor);

    /**
     * Visit a block of descriptors. The first one is located at the given index (starts from zero).
     * @param index
     * @param descriptors
     */
    public void visitDescriptors(final long index, final List<T> descriptors);
}
