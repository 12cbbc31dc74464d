package com.beldetia.descriptors.common.comparison;

import com.beldetia.common.annotations.Beta;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;

import java.io.Serializable;

/**
 * This class represents a factory of comparison contexts that operates on a binary representation.
 */
@Beta
public interface BinaryVectorComparisonContextFactory<T extends Serializable>
    extends ComparisonContextFactory<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, T>
    , BinaryVectorMetricFactory<ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, T>> {}
