package com.beldetia.overlap.unguarded;

import java.util.List;

public interface UnguardedVisitor<T> {

    /**
     * Callback representing a single element.
     *
     * @param index index of the element
     * @param descriptor the element
     */
    void visitDescriptor(int index, T descriptor);

    void visitDescriptors(int firstIndex, List<T> descriptors);
}
