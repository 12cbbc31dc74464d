package com.beldetia.descriptors.alignment.drshape;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.descriptors.alignment.AbstractShapeGeneratorParameter;
import com.beldetia.descriptors.alignment.AtomTyping;

/**
 *
 * Parameters for DR shape descriptors. In case of default parameters use the constructor of this class.
 */
@Description(
        shortName = "DRShape",
        name = "Distance range assisted shape alignment",
        description = "The 3D shape can be partitioned to volume fragments assigned to different atom types."
                + "This shape descriptor contains also the intermolecular distance ranges to facilitate alignment.")
@BuilderClass(builderClass = DRShapeGeneratorParameter.Builder.class)
public class DRShapeGeneratorParameter extends AbstractShapeGeneratorParameter {

    @Override
    public DRShapeGenerator getDescriptorGenerator() {
        return new DRShapeGenerator(this);
    }


    /**
     * Constructor with parameters set in the Builder
     *
     * @param b Builder including the DRShapeGeneratorParameter immutable template
     */
    public DRShapeGeneratorParameter(Builder b) {
        super(b.atomTyping);
    }

    /**
     * Creates a default set of parameters [DRShapeGeneratorParameter.Builder]
     */
    public DRShapeGeneratorParameter() {
        this(new Builder());
    }

    /**
     * Parameters for shape description
     */
    @Parametrized
    public static final class Builder implements ParameterBuilder<DRShapeGeneratorParameter> {

        /**
         * Atom typing to decompose molecular volume to overlapping fragments [default: DREIDING_ATOM_TYPES]
         */
        @Description(
                shortName = "AtomTyping",
                name = "Assign atom types to the shape",
                description = "Assign different volume fragments to different types of atoms")
        @Parameter(order = 1)
        AtomTyping atomTyping = AtomTyping.DREIDING_ATOM_TYPES;




        /**
         * Set the atom typing
         *
         * @param atomTyping atom typing to decompose molecular volume to overlapping fragments
         * @return updated Builder
         */
        public Builder atomTyping(final AtomTyping atomTyping) {
            this.atomTyping = atomTyping;
            return this;
        }
        
        
        /**
         * Constructor with default parameters
         */
        public Builder() {
        }

        /**
         * Constructor with parameters on the input
         *
         * @param sgp generator parameters
         */
        public Builder(DRShapeGeneratorParameter sgp) {
            this.atomTyping = sgp.getAtomTyping();
        }

        @Override
        public DRShapeGeneratorParameter build() {
            return new DRShapeGeneratorParameter(this);
        }
    }
}
