/*
 * Narrows DescriptorComparator so that both the typed and the byte-array compare return a
 * ShapeComparisonResult, which also carries the aligned molecules.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorComparator;

@PublicApi
public interface ShapeComparator<T extends ShapeDescriptor> extends DescriptorComparator<T> {
    @Override
    ShapeComparisonResult compare(T target, T query);
    
    @Override
    ShapeComparisonResult compare(byte[] target, byte[] query);
    
}
