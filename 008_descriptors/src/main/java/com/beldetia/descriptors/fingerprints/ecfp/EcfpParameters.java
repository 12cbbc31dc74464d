package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

/**
 * Descriptor parameter class for ECFP descriptors.
 *
 */
@Description(shortName = "ECFP", name = "Extended-Connectivity Fingerprint family (ECFP)",
                     description = "Extended-Connectivity Fingerprints (ECFPs) represent circular topological atomic neighborhoods "
                                   + "of the chemical structure. Using a hashing algoritm an integer identifier is associated to each neighborhood. "
                                   + "The identifiers used to set bits in a fixed length binary vector.")
@BuilderClass(builderClass = EcfpParameters.Builder.class)
@Beta
public class EcfpParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0;

    /**
     * Default diameter of the ECFP descriptor.
     */
    public static final int DEFAULT_ECFP_DIAMETER = 4;
    /**
     * Default length of the ECFP descriptor.
     */
    public static final int DEFAULT_ECFP_LENGTH = 1024;
    /**
     * Default typizer of the ECFP descriptor.
     */
    public static final EcfpAtomTypizers DEFAULT_ECFP_ATOMTYPIZER = EcfpAtomTypizers.ECFP;

    @Override
    public EcfpGenerator getDescriptorGenerator() {
        ConstructEcfpGenerator constructor = (ConstructEcfpGenerator) ServiceUtil.loadService(ConstructEcfpGenerator.class, true);
        return constructor.constructEcfpGenerator(this);
    }

    private final int diameter;
    private final int length;
    private final EcfpAtomTypizers atomTypizer;

    private EcfpParameters(Builder builder) {
        this.diameter = builder.diameter;
        this.length = builder.length;
        this.atomTypizer = builder.atomTypizer;
    }

    /**
     * Creates a new ECFP descriptor parameter object. Attributes are set to
     * the default values. The descriptor length is set to 1024, diameter is set
     * to 4. Atom typizer is ECFP.
     */
    public EcfpParameters() {
        this(new Builder());
    }

    /**
     * Static factory method to create a new builder instance.
     *
     * @return builder
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "Diameter: " + diameter + ", length: " + length + ", atom typizer: " + this.atomTypizer;
    }

    /**
     * Returns the diameter parameter of this ECFP parameter object. Diameter is
     * calculated as twice the value of iterations. The default value is 4.
     *
     * @return the diameter of the ECFP
     */
    public int getDiameter() {
        return diameter;
    }

    /**
     * Returns the length parameter of this ECFP parameter object. The default
     * value is 1024.
     *
     * @return the length of the ECFP
     */
    public int getLength() {
        return length;
    }

    /**
     * Returns the atom typizer parameter of this ECFP parameters object. The
     * default value is ECFP.
     *
     * @return the atom typizer of this ECFP parameters object
     */
    public EcfpAtomTypizers getAtomTypizer() {
        return atomTypizer;
    }

    /**
     * ECFP parameter builder.
     */
    @Parametrized
    public static class Builder implements ParameterBuilder<EcfpParameters> {

        @Parameter(order = 1)
        @Description(shortName = "Diameter", name = "Diameter",
                             description = "The maximum diameter of the circular neighborhoods "
                                           + "considered for each atom."
        )
        private int diameter;
        @Parameter(order = 2)
        @Description(shortName = "Length", name = "Fingerprint length",
                             description = "The number ot bits used in the bit string representation.")
        private int length;
        @Parameter(order = 3)
        @Description(shortName = "Atom typing", name = "Atom typing shourtcut",
                             description = "Shortcut to predefined atom typing settings to be used."
        )
        private EcfpAtomTypizers atomTypizer;

        /**
         * Creates a building for Ecfp parameters. The default values are:
         * diameter - 4, length - 1024, atomtypizer - ECFP.
         */
        public Builder() {
            this.diameter = DEFAULT_ECFP_DIAMETER;
            this.length = DEFAULT_ECFP_LENGTH;
            this.atomTypizer = DEFAULT_ECFP_ATOMTYPIZER;
        }

        /**
         * Creates a building for Ecfp parameters and assigns the parameters from
         * the given parameter object to this builder instance. The parameters
         * of the builder are set to the values of the provided parameter object.
         * @param parameters the parameter object
         */
        public Builder(EcfpParameters parameters) {
            this.diameter = parameters.getDiameter();
            this.length = parameters.getLength();
            this.atomTypizer = parameters.getAtomTypizer();
        }

        /**
         * Sets the diameter parameter of the Ecfp parameter object being built.
         * The default value is 4.
         *
         * @param diameter to be set
         * @return self
         * @throws IllegalArgumentException if diameter is negative or not a multiple of 2
         */
        public Builder diameter(int diameter) {
            if (diameter < 0) {
                throw new IllegalArgumentException("Diameter should be non negative: " + diameter);
            } else if (diameter % 2 != 0) {
                throw new IllegalArgumentException("Diameter should be multiple of 2: " + diameter);
            } else {
                this.diameter = diameter;
            }
            return this;
        }

        /**
         * Sets the length parameter of the Ecfp parameter object being built.
         * The default value is 1024.
         *
         * @param length to be set
         * @return self
         * @throws IllegalArgumentException if length is not positive or not a multiple of 32
         */
        public Builder length(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            } else if (length % 32 != 0) {
                throw new IllegalArgumentException("Length should be multiple of 32: " + length);
            } else {
                this.length = length;
            }
            return this;
        }

        /**
         * Sets the atom typizer parameter of the Ecfp parameter object being
         * built. The default value is ECFP.
         *
         * @param atomTypizer to be set
         * @return self
         */
        public Builder atomTypizer(EcfpAtomTypizers atomTypizer) {
            this.atomTypizer = Preconditions.checkNotNull(atomTypizer);
            return this;
        }

        /**
         * Build a Ecfp parameter object according to the current parameter values of this
         * builder.
         */
        @Override
        public EcfpParameters build() {
            return new EcfpParameters(this);
        }

    }

    /**
     * Service interface used to look up the generator implementation.
     */
    protected interface ConstructEcfpGenerator {
        EcfpGenerator constructEcfpGenerator(EcfpParameters parameters);
    }

}
