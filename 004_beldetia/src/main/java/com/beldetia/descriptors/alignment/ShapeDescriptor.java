package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.ShapeData;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;

/**
 * ShapeDescriptor interface. It is the molecule representation for the pharmacophore shape comparison. It contains
 * only the mathematical form of the 3D volume, so it carries only a metric information. It can not be used to calculate
 * similarity or other comparision aspects.
 *
 */
public interface ShapeDescriptor extends Descriptor {
    /**
     * <p>toByteArray.</p>
     *
     * @return a byte array representation of this shape descriptor instance
     */
    public byte[] toByteArray();

    /**
     * <p>getShapeData.</p>
     *
     * @return a ShapeData instance represents the molecule containe and transformation matrix
     */
    public ShapeData getShapeData();

    /**
     * <p>getDescriptorGenerator.</p>
     *
     * @return descriptor generator which produced this descriptor instance
     */
    @Override
    public DescriptorGenerator<? extends ShapeDescriptor> getDescriptorGenerator();
}
