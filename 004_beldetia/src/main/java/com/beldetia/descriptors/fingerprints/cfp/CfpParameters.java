/*
 * Holds the three immutable settings of a hashed linear-path fingerprint (longest path in bonds,
 * bits set per pattern and bit-vector length) and hands them to a generator. Values are gathered
 * in the nested Builder, whose setters check each value as it is given. build() copies the
 * builder's fields into a new instance through the private constructor. getDescriptorGenerator()
 * looks up a ConstructCfpGenerator implementation through ServiceUtil and passes this instance to
 * it, so the generator works from exactly the values frozen here.
 */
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
 *
 * A chemical fingerprint can be characterized by the parameters which were used
 * in its generation.
 * <p/>
 * These parameters may influence the similarity comparison of the molecular
 * descriptors so it is essential to store and retrieve them with the descriptor
 * itself. This is especially true for a comparison method or metricsod-level1
 * metrics in which different descriptor parameters can lead to unexpected
 * similarity values.
 */
@Description(shortName = "CFP", name = "ChemaAxon hashed fingerprint (CFP)",
description = "BeldeTia hashed fingerprints (CFP) represent linear structural "
+ "features up to a given maximal path length. Also cyclic and branching "
+ "features considered.")
@BuilderClass(builderClass = CfpParameters.Builder.class)
@Beta
public class CfpParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0L;

    /**
     * The default CFP maximum pattern length.
     */
    public static final int DEFAULT_CFP_MAX_PATTERN_LENGTH = 7;
    /**
     * The default number of bits to set for each pattern.
     */
    public static final int DEFAULT_BITS_TO_SET_FOR_PATTERNS = 3;
    /**
     * The default CFP length.
     */
    public static final int DEFAULT_CFP_LENGTH = 1024;

    /**
     * Set once from the builder and never changed, since the class has no setters.
     */
    private final int bitsPerPattern;
    private final int length;
    private final int bondCount;

    /**
     * Factory contract that is implemented elsewhere and found at run time; it turns a parameter
     * set into its generator.
     */
    protected interface ConstructCfpGenerator {

        CfpGenerator constructCfpGenerator(CfpParameters parameters);

    }

    @Override
    public CfpGenerator getDescriptorGenerator() {
        // A service lookup is made on every call, and the generator is built from this instance's
        // final values.
        ConstructCfpGenerator c = ServiceUtil.loadService(ConstructCfpGenerator.class, true);
        return c.constructCfpGenerator(this);
    }

    /**
     * Copies the builder's fields as they are, with no checks, so each rule holds only because the
     * builder's defaults or setters kept it.
     */
    private CfpParameters(Builder builder) {
        length = builder.length;
        bitsPerPattern = builder.bitsPerPattern;
        bondCount = builder.bondCount;
    }

    /**
     * Gives the same values as createNewBuilder().build(): 7 bonds, 3 bits per pattern and 1024
     * bits.
     */
    public CfpParameters() {
        this(new Builder());
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // With the defaults this yields "bond count: 7 (bits per pattern: 3, length: 1024)".
        return "bond count: " + bondCount
                + " (bits per pattern: " + bitsPerPattern
                + ", length: " + length
                + ")";
    }

    public int getBondCount() {
        return bondCount;
    }

    public int getBitsPerPattern() {
        return bitsPerPattern;
    }

    public int getLength() {
        return length;
    }

    @Parametrized
    public static class Builder implements ParameterBuilder<CfpParameters> {

        @Parameter(order = 1)
        @Description(shortName = "BondCount", name = "Max pattern length (bond count)",
        description = "The maximum length of consecutive bonds in the linear "
        + "paths that are considered during the fragmentation of the molecule.")
        private int bondCount;

        @Parameter(order = 2)
        @Description(shortName = "BitCount", name = "Bits per pattern",
        description = "The number of bits used to code each pattern in the "
        + "hashed binary vector representation.")
        private int bitsPerPattern;

        @Parameter(order = 3)
        @Description(shortName = "Length", name = "Fingerprint length",
        description = "The number of bits used in the bit string representation.")
        private int length;

        /**
         * Defaults are assigned directly and skip the setter checks, but they already meet them:
         * 1024 is 32 × 32, 3 is at least one and 7 is non-negative.
         */
        public Builder() {
            bondCount = DEFAULT_CFP_MAX_PATTERN_LENGTH;
            length = DEFAULT_CFP_LENGTH;
            bitsPerPattern = DEFAULT_BITS_TO_SET_FOR_PATTERNS;
        }

        /**
         * Starts from an existing parameter set so that one value can be changed and a new
         * instance built; a null argument fails at the first getter call.
         */
        public Builder(CfpParameters parameters) {
            bondCount = parameters.getBondCount();
            length = parameters.getLength();
            bitsPerPattern = parameters.getBitsPerPattern();
        }

        public Builder bondCount(int bondCount) {
            // Zero is accepted and only negatives are rejected; when the exception is thrown the
            // field keeps its old value.
            if (bondCount < 0) {
                throw new IllegalArgumentException(
                        "Bond count should be non negative: " + bondCount);
            }
            this.bondCount = bondCount;
            return this;
        }

        public Builder length(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException(
                        "Length should be positive: " + length);
            }
            // The length must split into whole 32-bit words: 1024 passes (32 × 32), while 1000
            // fails because 1000 % 32 = 8.
            if (length % 32 != 0) {
                throw new IllegalArgumentException(
                        "Length should be multiple of 32: " + length);
            }
            this.length = length;
            return this;
        }

        public Builder bitsPerPattern(int bitsPerPattern) {
            // Each pattern must set at least one bit, so 0 and any negative value are rejected.
            if (bitsPerPattern < 1) {
                throw new IllegalArgumentException(
                        "Bits per pattern should be no less than one: " + bitsPerPattern);
            }
            this.bitsPerPattern = bitsPerPattern;
            return this;
        }

        @Override
        public CfpParameters build() {
            // Values are copied out, so later setter calls on this builder do not change instances
            // that were already built.
            return new CfpParameters(this);
        }

    }

}
