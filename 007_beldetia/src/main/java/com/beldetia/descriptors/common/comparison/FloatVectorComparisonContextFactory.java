package com.beldetia.descriptors.common.comparison;

import com.beldetia.common.annotations.Beta;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;

import java.io.Serializable;

/**
 * This class represents a factory of comparison contexts that operates on a floating point vector representation.
 */
@Beta
public interface FloatVectorComparisonContextFactory
    extends ComparisonContextFactory<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>
    , FloatVectorMetricFactory<ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>> {}
