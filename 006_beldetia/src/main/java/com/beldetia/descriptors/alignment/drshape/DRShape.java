/*
 * Wraps a computed ShapeData together with the DRShapeGenerator that produced it, so a descriptor
 * can be serialized and traced back to its generator. Serialization delegates to ShapeData.toData,
 * and the generator's fromByteArray reads it back.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.ShapeData;

import com.beldetia.descriptors.alignment.DRShapeDescriptor;
import com.beldetia.descriptors.alignment.ShapeGeneratorException;
import com.beldetia.descriptors.common.DescriptorGenerator;

import java.io.IOException;

/**
 * Implementation of DRShape descriptor.
 */
public class DRShape implements DRShapeDescriptor {

    private final ShapeData shapeData;
    private final DRShapeGenerator generator;

    public DRShape(ShapeData shapeData, DRShapeGenerator generator) {
        this.shapeData = shapeData;
        this.generator = generator;
    }

    @Override
    public byte[] toByteArray() {
        // The checked IOException is rethrown unchecked as ShapeGeneratorException, since
        // toByteArray declares no checked exceptions.
        try {
            return shapeData.toData();
        } catch(IOException e) {
            throw new ShapeGeneratorException(e);
        }
    }

    @Override
    public DescriptorGenerator<DRShapeDescriptor> getDescriptorGenerator() {
        return generator;
    }

    @Override
    public ShapeData getShapeData() {
        return shapeData;
    }
}
