/*
 * Pairs the shape data computed for one molecule with the generator that made it, so the shape can
 * be turned into bytes and compared only with shapes whose generators are equal.
 */
package com.beldetia.descriptors.alignment.drshape;

import beldetia.marvin.alignment.ShapeData;

import com.beldetia.descriptors.alignment.DRShapeDescriptor;
import com.beldetia.descriptors.alignment.ShapeGeneratorException;

import java.io.IOException;

/**
 * Represents distance range shape descriptor
 */
public class DRShape implements DRShapeDescriptor {

    private final ShapeData shapeData;
    private final DRShapeGenerator generator;

    public DRShape(ShapeData shapeData, DRShapeGenerator generator) {
        super();
        this.shapeData = shapeData;
        this.generator = generator;
    }

    @Override
    public byte[] toByteArray() {
        try {
            return this.shapeData.toData();
        } catch (IOException e) {
            // The checked IOException from serialization is rethrown as the unchecked
            // ShapeGeneratorException.
            throw new ShapeGeneratorException(e);
        }
    }

    @Override
    public ShapeData getShapeData() {
        return shapeData;
    }

    @Override
    public Object getGuardObject() {
        return this.generator;
    }

}
