/*
 * Single object that generates float-vector descriptors, scales between floats and integer
 * domains, and creates comparators for those descriptors.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;

public interface ScaledFvDescriptorGenerator
        extends
        DescriptorGenerator<FloatVectorDescriptor>,
        LinearScaler,
        FloatVectorMetricFactory<DescriptorComparator<FloatVectorDescriptor>> {

}
