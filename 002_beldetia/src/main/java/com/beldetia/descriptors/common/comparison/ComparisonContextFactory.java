package com.beldetia.descriptors.common.comparison;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.metrics.MetricFactory;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Factory interface for creating {@link ComparisonContext} implementations.
 * 
 * @param <DC>
 *            descriptor comparator
 * @param <D>
 *            descriptor
 */
@Beta
public interface ComparisonContextFactory<DC extends DescriptorComparator<D>, D extends Descriptor, T extends Serializable>
		extends Serializable, Guarded,
		MetricFactory<ComparisonContext<DC, D, T>> {

	/**
	 * Returns the metrics interface class associated with this factory.
	 */
	public Class<? extends MetricFactory> metricFactoryClass();

	/**
	 * Returns the descriptor serializer.
	 */
	public DescriptorSerializer<D> descriptorSerializer();

}
