/*
 * Carries the atom typing for distance range shape generation and creates a DRShapeGenerator bound
 * to itself; the nested Builder defaults to DREIDING atom types.
 */
package com.beldetia.descriptors.alignment.drshape;

import com.beldetia.descriptors.alignment.AbstractShapeGeneratorParameter;
import com.beldetia.descriptors.alignment.AtomTyping;
import com.beldetia.descriptors.common.ParameterBuilder;

/**
 * Configuration parameter for Distance range shape generator 
 */
public class DRShapeGeneratorParameter extends AbstractShapeGeneratorParameter {

    @Override
    public DRShapeGenerator getDescriptorGenerator() {
        // Each call returns a new generator; generators from equal parameters are equal but are
        // not the same guard object.
        return new DRShapeGenerator( this );
    }

    public DRShapeGeneratorParameter( Builder b ) {
        super( b.atomTyping );
    }

    public DRShapeGeneratorParameter() {
        this( new Builder() );
    }

    public static final class Builder implements
            ParameterBuilder<DRShapeGeneratorParameter> {

        /**
         * Read directly by the constructor; the generator maps this default to the
         * EXTENDED_ATOMTYPES coloring scheme.
         */
        AtomTyping atomTyping = AtomTyping.DREIDING_ATOM_TYPES;

        public Builder atomTyping( AtomTyping atomTyping ) {
            this.atomTyping = atomTyping;
            return this;
        }

        public Builder() {
            super();
        }

        public Builder( DRShapeGeneratorParameter sgp ) {
            super();
            this.atomTyping = sgp.getAtomTyping();
        }

        @Override
        public DRShapeGeneratorParameter build() {
            return new DRShapeGeneratorParameter( this );
        }
    }

}
