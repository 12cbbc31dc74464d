/*
 * Shape descriptor contract: a byte form that AbstractShapeGenerator uses for both byte and string
 * serialization, plus the ShapeData the descriptor holds.
 */
package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.ShapeData;

import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.Descriptor;

@PublicApi
public interface ShapeDescriptor extends Descriptor {

    byte[] toByteArray();
    
    ShapeData getShapeData();
    
}
