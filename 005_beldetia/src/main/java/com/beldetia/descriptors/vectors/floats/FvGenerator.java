package com.beldetia.descriptors.vectors.floats;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.google.common.annotations.Beta;

import java.util.List;

/**
 * Descriptor generator for custom float vector mode. {@link
 * FvParameters} create a new instance of this interface.
 * <p>
 * Descriptor generation from 
 * {@link beldetia.struc.Molecule} is not supported in custom float vector mode.
 * 
 * @see com.beldetia.descriptors.vectors.floats
 * @see FvParameters
 */
@PublicAPI
@Beta
public interface FvGenerator
        extends DescriptorGenerator<FloatVectorDescriptor>, FloatVectorMetricFactory<DescriptorComparator<FloatVectorDescriptor>> {

    /**
     * Creates float vector descriptor from provided floats. Length check is
     * performed.
     * 
     * @param des array of floats
     * @return generated descriptor
     * @throws IllegalArgumentException when sizes are mismatched
     */
    FloatVectorDescriptor fromFloats(float[] des);

    /**
     * Creates float vector descriptor from provided floats. Length check is
     * performed.
     *
     * @param list list of floats
     * @return generated descriptor
     * @throws IllegalArgumentException when sizes are mismatched
     */
    default FloatVectorDescriptor fromFloats(List<Float> list){
        int len = list.size();
        float[] array = new float[len];
        for (int i = 0; i < len; i++){
            array[i] = list.get(i);
        }
        return fromFloats(array);
    }

    /** @deprecated use forFloatMetrics() instead */
    @Deprecated
    default DescriptorComparator<FloatVectorDescriptor> getFloatMetricsComparator(FloatVectorMetrics comparator) {
        return forFloatMetrics(comparator);
    }

}
