/*
 * Carries the atom typing for shape generation and builds ShapeGenerator instances from it; the
 * Builder defaults to Dreiding atom types and can start from an existing parameter.
 */
package com.beldetia.descriptors.alignment.shape;

import com.beldetia.descriptors.alignment.AbstractShapeGeneratorParameter;
import com.beldetia.descriptors.alignment.AtomTyping;
import com.beldetia.descriptors.common.ParameterBuilder;

public class ShapeGeneratorParameter extends AbstractShapeGeneratorParameter {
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

    public static final class Builder implements ParameterBuilder<ShapeGeneratorParameter> {
        /**
         * Package-visible so that the constructor can read it directly.
         */
        AtomTyping atomTyping = AtomTyping.DREIDING_ATOM_TYPES;

        public Builder() {
        }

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
