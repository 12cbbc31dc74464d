/*
 * Declares a thread-safe generator of binary vector descriptors that also acts as a comparator
 * factory and can build a descriptor directly from a BitSet.
 */
package com.beldetia.descriptors.vectors.binary;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;

import java.util.BitSet;

/**
 * Binary vector descriptor generator. Threadsafe.
 */
@Beta
@PublicApi
public interface BvGenerator extends DescriptorGenerator<BinaryVectorDescriptor>,
    BinaryVectorMetricFactory<DescriptorComparator<BinaryVectorDescriptor>>
{
    /**
     * Builds a descriptor whose bits match the given set.
     */
    BinaryVectorDescriptor fromBitSet(final BitSet bits);
}
