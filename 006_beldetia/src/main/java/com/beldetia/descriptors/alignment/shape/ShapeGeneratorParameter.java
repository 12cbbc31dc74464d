/*
 * Carries the atom typing setting used to build molecular shapes and creates the ShapeGenerator
 * that consumes it. A nested Builder holds the typing, defaulting to Dreiding atom types, and
 * build passes it to the base class through the constructor.
 */
package com.beldetia.descriptors.alignment.shape;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.descriptors.alignment.AbstractShapeGeneratorParameter;
import com.beldetia.descriptors.alignment.AtomTyping;

@Description(shortName = "Shape", name = "Molecular shape for alignment", description = "The representation of the 3D shape of a molecule.")
@BuilderClass(builderClass = ShapeGeneratorParameter.Builder.class)
public class ShapeGeneratorParameter extends AbstractShapeGeneratorParameter {

	/**
	 * Returns a new generator on each call, built around this parameter.
	 */
	@Override
	public ShapeGenerator getDescriptorGenerator() {
		return new ShapeGenerator(this);
	}

	public ShapeGeneratorParameter(Builder b) {
		super(b.atomTyping);
	}

	public ShapeGeneratorParameter() {
		this(new Builder());
	}

	@Parametrized
	public static final class Builder implements ParameterBuilder<ShapeGeneratorParameter> {

		@Description(shortName = "AtomTyping", name = "Assign atom types to the shape", description = "Assign different volume fragments to different types of atoms")
		@Parameter(order = 1)
		AtomTyping atomTyping;

		public Builder() {
			this.atomTyping = AtomTyping.DREIDING_ATOM_TYPES;
		}

		/**
		 * Starts from an existing parameter's typing so it can be changed and rebuilt into a new
		 * parameter.
		 */
		public Builder(ShapeGeneratorParameter sgp) {
			this.atomTyping = sgp.getAtomTyping();
		}
		
		public Builder atomTyping(AtomTyping atomTyping) {
			this.atomTyping = atomTyping;
			return this;
		}


		@Override
		public ShapeGeneratorParameter build() {
			return new ShapeGeneratorParameter(this);
		}
	}
}
