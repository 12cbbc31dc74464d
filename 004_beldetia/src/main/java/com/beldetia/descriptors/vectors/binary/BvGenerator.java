/*
 * Defines the binary-vector generator contract: on top of DescriptorGenerator it hands out
 * comparators, either for a named BinaryMetrics choice or for given Tversky weights, and wraps a
 * BitSet as a descriptor.
 */
package com.beldetia.descriptors.vectors.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.annotations.Beta;

import java.util.BitSet;

/**
 * This is the main API for binary vectors.
 */
@Beta
public interface BvGenerator extends DescriptorGenerator<BinaryVectorDescriptor> {

    public DescriptorComparator<BinaryVectorDescriptor> getBinaryMetricsComparator(BinaryMetrics type);

    public DescriptorComparator<BinaryVectorDescriptor> getTverskyComparator(TverskyParameters parameters);

    public BinaryVectorDescriptor fromBitSet(BitSet input);
}
