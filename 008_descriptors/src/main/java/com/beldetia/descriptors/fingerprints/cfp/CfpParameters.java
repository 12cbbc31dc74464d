package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;

/**
 * Parameters used by CFP descriptor generator.
 *
 * To create CFP generators, call {@link #getDescriptorGenerator()} on an
 * instance of {@link CfpParameters}. Use the
 * {@link CfpParameters.Builder} to configure the generator and to create an
 * instance of {@link CfpParameters}.
 */
@Description(
        shortName = "CFP",
        name = "ChemaAxon hashed fingerprint (CFP)",
        description = "BeldeTia hashed fingerprints (CFP) represent linear structural "
        + "features up to a given maximal path length. Also cyclic and branching features "
        + "considered."
)
@BuilderClass(builderClass = CfpParameters.Builder.class)
@Beta
public class CfpParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0L;

    /**
     * Contains the suggested defaults for the maximal length (bond count) of
     * the paths included in the descriptor.
     */
    public static final int DEFAULT_CFP_MAX_PATTERN_LENGTH = 7;
    /**
     * Contains the suggested defaults for the number of bits used for each path
     * included in the descriptor vector.
     */
    public static final int DEFAULT_BITS_TO_SET_FOR_PATTERNS = 3;
    /**
     * Contains the suggested defaults for the length of the descriptor vector.
     */
    public static final int DEFAULT_CFP_LENGTH = 1024;
    private final int bitsPerPattern;
    private final int length;
    private final int bondCount;

    @Override
    public CfpGenerator getDescriptorGenerator() {
        ConstructCfpGenerator c = ServiceUtil.loadService(ConstructCfpGenerator.class,true);
        return c.constructCfpGenerator(this);
    }

    private CfpParameters(Builder builder) {
        this.length = builder.length;

        this.bitsPerPattern = builder.bitsPerPattern;
        this.bondCount = builder.bondCount;
    }

    /**
     * Creates new default parameters for the CFP generator.
     */
    public CfpParameters() {
        this(new Builder());
    }

    /**
     * Returns a {@link CfpParameters.Builder builder} set to the defaults.
     * Parameters of the descriptor generator can be configured using the builder.
     *
     * @return a new builder with default settings.
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "bond count: " + this.bondCount + " (bits per pattern: " + this.bitsPerPattern + ", length: " + length + ")";
    }

    /**
     * Returns the maximum number of consequent bonds used to define paths,
     * which are included in the binary vector representation of the molecule
     * represented by the descriptor.
     *
     * @return the maximum number of bonds in the included paths.
     */
    public int getBondCount() {
        return this.bondCount;
    }

    /**
     * Returns the number of bits used to code each path in the binary vector
     * representation.
     *
     * @return the number of bits per single feature path.
     */
    public int getBitsPerPattern() {
        return this.bitsPerPattern;
    }

    /**
     * Returns the length of the produced descriptor vector in bits.
     *
     * @return the length of the descriptor vector in bits.
     */
    public int getLength() {
        return length;
    }


    /**
     * Builder class for {@link CfpParameters}.
     */
    @Parametrized
    public static class Builder implements ParameterBuilder<CfpParameters> {

        @Parameter(order = 1)
        @Description(
                shortName = "BondCount",
                name = "Max pattern length (bond count)",
                description = "The maximum length of consecutive bonds in the "
                + "linear paths that are considered during the fragmentation of the molecule."
        )
        private int bondCount;
        @Parameter(order = 2)
        @Description(
                shortName = "BitCount",
                name = "Bits per pattern",
                description = "The number of bits used to code each pattern in "
                + "the hashed binary vector representation."
        )
        private int bitsPerPattern;
        @Parameter(order = 3)
        @Description(
                shortName = "Length",
                name = "Fingerprint length",
                description = "The number of bits used in the bit string representation."
        )
        private int length;

        public Builder() {
            this.bondCount = DEFAULT_CFP_MAX_PATTERN_LENGTH;
            this.length = DEFAULT_CFP_LENGTH;
            this.bitsPerPattern = DEFAULT_BITS_TO_SET_FOR_PATTERNS;
        }

        public Builder(CfpParameters parameters) {
            this.bondCount = parameters.getBondCount();
            this.length = parameters.getLength();
            this.bitsPerPattern = parameters.getBitsPerPattern();
        }

        /**
         * Set the maximum number of consecutive bonds encoded in the included
         * molecular feature paths. Should be a non-negative integer.
         *
         * @param bondCount the number of bonds in the patterns included in the
         * vector representation.
         * @return the builder with updated configuration.
         */
        public Builder bondCount(int bondCount) {
            if (bondCount < 0) {
                throw new IllegalArgumentException("Bond count should be non negative: " + bondCount);
            }



            this.bondCount = bondCount;
            return this;
        }

        /**
         * The length of the produced binary vector representation. Should be
         * positive and multiple of 32.
         *
         * @param length the length of the binary vector.
         * @return the builder with updated configuration.
         */
        public Builder length(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            }
            if (length % 32 != 0) {
                throw new IllegalArgumentException("Length should be multiple of 32: " + length);
            }

            this.length = length;
            return this;
        }

        /**
         * Set the number of bits used to encode each included feature.
         *
         * @param bitsPerPattern number of bits per feature.
         * @return the builder with updated configuration.
         */
        public Builder bitsPerPattern(int bitsPerPattern) {
            if (bitsPerPattern < 1) {
                throw new IllegalArgumentException("Bits per pattern should be no less than one: " + bitsPerPattern);
            }
            this.bitsPerPattern = bitsPerPattern;
            return this;
        }

        /**
         * Creates new parameter instance that can be used to create new
         * descriptor generators.
         *
         * @return the newly created generator parameters.
         *
         */
        @Override
        public CfpParameters build() {
            return new CfpParameters(this);
        }
    }

    protected interface ConstructCfpGenerator {
        CfpGenerator constructCfpGenerator(CfpParameters parameters);
    }
}
