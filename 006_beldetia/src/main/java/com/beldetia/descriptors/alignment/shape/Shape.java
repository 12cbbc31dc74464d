/*
 * Pairs a molecule's computed ShapeData with the ShapeGenerator that produced it, and exposes both
 * along with a byte serialization of the data.
 */
package com.beldetia.descriptors.alignment.shape;

import beldetia.marvin.alignment.ShapeData;

import com.beldetia.descriptors.alignment.ShapeDescriptor;
import com.beldetia.descriptors.alignment.ShapeGeneratorException;

import java.io.IOException;

public class Shape implements ShapeDescriptor {

	private final ShapeData shapeData;
	private final ShapeGenerator generator;

	public Shape(ShapeData shapeData, ShapeGenerator generator) {
		this.shapeData = shapeData;
		this.generator = generator;
	}

	public byte[] toByteArray() {
		// An IOException from toData is rethrown wrapped in ShapeGeneratorException, which must be
		// unchecked because toByteArray declares no throws clause.
		try {
			return shapeData.toData();
		} catch (IOException e) {
			throw new ShapeGeneratorException(e);
		}
	}

	@Override
	public ShapeGenerator getDescriptorGenerator() {
		return generator;
	}

	@Override
	public ShapeData getShapeData() {
		return shapeData;
	}

}
