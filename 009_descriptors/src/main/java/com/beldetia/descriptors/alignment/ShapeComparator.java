/*
 * Narrows both comparison entry points, typed and serialized, to return ShapeComparisonResult,
 * which carries the similarity and dissimilarity values that the abstract comparator reads.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorComparator;

/**
 * Handles shape descriptor comparisons.
 *
 * @param <T> ShapeDescriptor type
 */
@PublicAPI
public interface ShapeComparator<T extends ShapeDescriptor> extends DescriptorComparator<T> {

    @Override
    ShapeComparisonResult compare(T target, T query);

    @Override
    ShapeComparisonResult compare(byte[] target, byte[] query);
}
