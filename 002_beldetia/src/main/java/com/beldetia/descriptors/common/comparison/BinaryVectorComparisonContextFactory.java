package com.beldetia.descriptors.common.comparison;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Factory interface creating comparison contexts for
 * {@link BinaryVectorDescriptor} descriptors and {@link BinaryMetrics}.
 * 
 * @param <T>
 *            unguarded representation type
 */
@Beta
public interface BinaryVectorComparisonContextFactory<T extends Serializable>
		extends
		ComparisonContextFactory<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, T>,
		BinaryVectorMetricFactory<ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, T>> {
}
