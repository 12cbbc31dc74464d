package com.beldetia.descriptors.alignment;

import beldetia.marvin.alignment.ShapeData;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorGenerator;

/**
 * Interface for 3D shape descriptors. 
 */
public interface ShapeDescriptor extends Descriptor {
	
	/**
	 * Serializes the data stored in this object.
	 * 
	 * @return the byte array representation of the descriptor
	 */
	public byte[] toByteArray();
	
	/**
	 * Gives back the <code>ShapeData</code> instance stored in this descriptor instance.
	 * 
	 * @return the internal ShapeData of the descriptor
	 */
	public ShapeData getShapeData();
	
	/**
	 * Returns the descriptor generator, which is associated with the descriptor.
	 * 
	 * @return the descriptor generator
	 */
	public DescriptorGenerator<? extends ShapeDescriptor> getDescriptorGenerator();
}
