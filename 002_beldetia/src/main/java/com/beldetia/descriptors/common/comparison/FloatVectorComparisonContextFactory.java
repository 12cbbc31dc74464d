package com.beldetia.descriptors.common.comparison;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Factory interface creating comparison contexts for
 * {@link FloatVectorDescriptor} descriptors and {@link FloatVectorMetrics}.
 * 
 */
@Beta
public interface FloatVectorComparisonContextFactory
		extends
		ComparisonContextFactory<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>,
		FloatVectorMetricFactory<ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>> {

}
