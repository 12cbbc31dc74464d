/*
 * Float-vector generator contract: besides the DescriptorGenerator methods it returns a comparator
 * for a chosen FloatVectorMetrics and wraps a float array as a descriptor.
 */
package com.beldetia.descriptors.vectors.floats;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.google.common.annotations.Beta;

/**
 * This is the main API for float vectors.
 */
@Beta
public interface FvGenerator extends DescriptorGenerator<FloatVectorDescriptor> {

    public DescriptorComparator<FloatVectorDescriptor> getFloatMetricsComparator(FloatVectorMetrics type);

    public FloatVectorDescriptor fromFloats(float[] input);
}
