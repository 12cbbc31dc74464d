/*
 * Builds scaled float-vector descriptors from bytes or floats with a given generator, and provides
 * the comparison-context factory for that generator.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;

import java.io.Serializable;

public interface ScaledFvDescriptorFactory extends Serializable {
    ScaledFvDescriptor fromBytes(byte[] bytes, ScaledFvDescriptorGenerator generator);
    ScaledFvDescriptor fromFloats(float[] floats, ScaledFvDescriptorGenerator generator);
    FloatVectorComparisonContextFactory comparisonContextFactory(ScaledFvDescriptorGenerator generator);
}
