package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;

import java.io.Serializable;

/**
 * A {@link DescriptorGenerator} for {@link FloatVectorDescriptor} which also
 * acts as a {@link LinearScaler}.
 */
public interface ScaledFvDescriptorGenerator extends DescriptorGenerator<FloatVectorDescriptor>, LinearScaler,
        FloatVectorMetricFactory<DescriptorComparator<FloatVectorDescriptor>>, Serializable {

}
