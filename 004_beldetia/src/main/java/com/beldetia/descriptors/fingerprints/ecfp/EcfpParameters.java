/*
 * Holds the settings of a circular-neighborhood fingerprint (diameter, bit-vector length and atom
 * typing choice) as an immutable value and hands them to a generator. The nested Builder gathers
 * the values and checks each one in its setter. build() copies them into a new instance through
 * the private constructor. getDescriptorGenerator() finds a ConstructEcfpGenerator implementation
 * through ServiceUtil and passes this instance to it. When nothing is changed, the result has
 * diameter 4, length 1024 and the ECFP atom typing.
 */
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
 *
 * A extended-connectivity fingerprint with ebstract atom types can be
 * characterized by the parameters which were used in its generation.
 * <p/>
 * These parameters may influence the similarity comparison of the molecular
 * descriptors so it is essential to store and retrieve them with the descriptor
 * itself. This is especially true for a comparison method or metrics od-level1
 * metrics in which different descriptor parameters can lead to unexpected
 * similarity values.
 */
@Description(shortName = "ECFP", name = "Extended-Connectivity Fingerprint family (ECFP)",
description = "Extended-Connectivity Fingerprints (ECFPs) represent circular "
+ "topological atomic neighborhoods of the chemical structure. Using "
+ "a hashing algoritm an integer identifier is associated to each "
+ "neighborhood. The identifiers used to set bits in a fixed length "
+ "binary vector.")
@BuilderClass(builderClass = EcfpParameters.Builder.class)
@Beta
public class EcfpParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0L;

    /**
     * The default ECFP diameter.
     */
    public static final int DEFAULT_ECFP_DIAMETER = 4;
    /**
     * The default ECFP length.
     */
    public static final int DEFAULT_ECFP_LENGTH = 1024;
    /**
     * The default ECFP atom typing.
     */
    public static final EcfpAtomTypizers DEFAULT_ECFP_ATOMTYPIZER = EcfpAtomTypizers.ECFP;

    /**
     * Set once from the builder; the atom typizer is never null, because the builder starts with a
     * non-null default and its setter rejects null.
     */
    private final int diameter;
    private final int length;
    private final EcfpAtomTypizers atomTypizer;

    /**
     * Factory contract that is implemented elsewhere and found at run time; it turns a parameter
     * set into its generator.
     */
    protected interface ConstructEcfpGenerator {

        EcfpGenerator constructEcfpGenerator(EcfpParameters parameters);

    }

    @Override
    public EcfpGenerator getDescriptorGenerator() {
        // A lookup is made on every call, and the instance is passed whole, so the generator reads
        // all three values from it.
        ConstructEcfpGenerator c = ServiceUtil.loadService(ConstructEcfpGenerator.class, true);
        return c.constructEcfpGenerator(this);
    }

    /**
     * Copies the fields without checks; the rules rest on the builder's defaults and setters.
     */
    private EcfpParameters(Builder builder) {
        diameter = builder.diameter;
        length = builder.length;
        atomTypizer = builder.atomTypizer;
    }

    /**
     * Gives the defaults: diameter 4, length 1024 and the ECFP atom typing.
     */
    public EcfpParameters() {
        this(new Builder());
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // With the defaults this starts "Diameter: 4, length: 1024, atom typizer: ", followed by
        // the typizer's string form.
        return "Diameter: " + diameter
                + ", length: " + length
                + ", atom typizer: " + atomTypizer;
    }

    public int getDiameter() {
        return diameter;
    }

    public int getLength() {
        return length;
    }

    public EcfpAtomTypizers getAtomTypizer() {
        return atomTypizer;
    }

    @Parametrized
    public static class Builder implements ParameterBuilder<EcfpParameters> {

        @Parameter(order = 1)
        @Description(shortName = "Diameter", name = "Diameter",
        description = "The maximum diameter of the circular neighborhoods "
        + "considered for each atom.")
        private int diameter;

        @Parameter(order = 2)
        @Description(shortName = "Length", name = "Fingerprint length",
        description = "The number ot bits used in the bit string representation.")
        private int length;

        @Parameter(order = 3)
        @Description(shortName = "Atom typing", name = "Atom typing shourtcut",
        description = "Shortcut to predefined atom typing settings to be used.")
        private EcfpAtomTypizers atomTypizer;

        /**
         * Defaults skip the setter checks but already meet them: 4 is even and non-negative, and
         * 1024 is 32 × 32.
         */
        public Builder() {
            diameter = DEFAULT_ECFP_DIAMETER;
            length = DEFAULT_ECFP_LENGTH;
            atomTypizer = DEFAULT_ECFP_ATOMTYPIZER;
        }

        /**
         * Lets one value of an existing set be changed before building a new instance; the source
         * instance is not altered.
         */
        public Builder(EcfpParameters parameters) {
            diameter = parameters.getDiameter();
            length = parameters.getLength();
            atomTypizer = parameters.getAtomTypizer();
        }

        public Builder diameter(int diameter) {
            // Negatives are stopped here before the parity test is reached; for example, -2 fails
            // on this line.
            if (diameter < 0) {
                throw new IllegalArgumentException(
                        "Diameter should be non negative: " + diameter);
            }
            // Only even diameters pass: 0 and 4 are accepted, while 3 fails because 3 % 2 = 1.
            if (diameter % 2 != 0) {
                throw new IllegalArgumentException(
                        "Diameter should be multiple of 2: " + diameter);
            }
            this.diameter = diameter;
            return this;
        }

        public Builder length(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException(
                        "Length should be positive: " + length);
            }
            // The length must fill whole 32-bit words: 1024 passes, while 1000 fails because 1000
            // % 32 = 8.
            if (length % 32 != 0) {
                throw new IllegalArgumentException(
                        "Length should be multiple of 32: " + length);
            }
            this.length = length;
            return this;
        }

        public Builder atomTypizer(EcfpAtomTypizers atomTypizer) {
            // Guava's checkNotNull throws NullPointerException for null and otherwise returns its
            // argument, so the field keeps its old value on a null input.
            this.atomTypizer = Preconditions.checkNotNull(atomTypizer);
            return this;
        }

        @Override
        public EcfpParameters build() {
            // The values are copied into the new instance, so later changes to this builder leave
            // already-built instances unchanged.
            return new EcfpParameters(this);
        }

    }

}
