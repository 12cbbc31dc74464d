package com.beldetia.descriptors.common.comparison;

import com.beldetia.common.annotations.Beta;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.metrics.MetricFactory;

import java.io.Serializable;

/**
 * This class represents a factory of comparison contexts.
 * @param <DC> type of the descriptor comparator
 * @param <D> type of the descriptor
 * @param <T> type of the internal representation
 */
@Beta
public interface ComparisonContextFactory<
        DC extends DescriptorComparator<D>,
        D extends Descriptor,
        T extends Serializable>
    extends Serializable, Guarded, MetricFactory<ComparisonContext<DC, D, T>> {

    /**
     * Returns with the appropriate metric factory class.
     * @return the appropriate metric factory class
     */
    Class<? extends MetricFactory> metricFactoryClass();

    /**
     * Returns with the serializer that is used by this factory.
     */
    DescriptorSerializer<D> descriptorSerializer();
}
