package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.ShapeData;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;

/**
 * A shape descriptor generated from {@link AbstractShapeGenerator}.
 */
@PublicAPI
public interface ShapeDescriptor extends Descriptor {

    /**
     * Returns the byte array representation of this shape descriptor.
     *
     * @return the byte array representation of this object
     */
    byte[] toByteArray();

    /**
     * Returns the shape data of this shape descriptor.
     *
     * @return shape data
     */
    ShapeData getShapeData();

    /**
     * Returns the corresponding descriptor generator of this shape descriptor.
     *
     * @return the descriptor generator
     */
    @Deprecated
    DescriptorGenerator<? extends ShapeDescriptor> getDescriptorGenerator();
}
