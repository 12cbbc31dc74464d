/*
 * Combines a generator of float vector descriptors with LinearScaler conversions, so that scaled
 * descriptors can both quantize values and report their generator through one object.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;

public interface ScalerFvDescriptorGenerator extends DescriptorGenerator<FloatVectorDescriptor>, LinearScaler {
}
