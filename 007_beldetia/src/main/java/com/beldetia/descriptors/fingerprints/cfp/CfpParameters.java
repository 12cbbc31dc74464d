package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.util.ServiceUtil;

/**
 * Cfp parameters.
 */
@Beta
@PublicApi
public class CfpParameters implements DescriptorParameters {

    private static final long serialVersionUID = 0;

    /**
     * Default bond count.
     */
    public static final int DEFAULT_CFP_MAX_PATTERN_LENGTH = 7;

    /**
     * Default number of bits per pattern.
     */
    public static final int DEFAULT_BITS_TO_SET_FOR_PATTERNS = 3;

    /**
     * Default fingerprint length.
     */
    public static final int DEFAULT_CFP_LENGTH = 1024;

    /**
     * Default considering rings.
     */
    public static final boolean DEFAULT_CONSIDER_RINGS = true;

    private final int bitsPerPattern;

    private final int length;

    private final int bondCount;

    private final boolean rings;

    /**
     * Create new parameters with default values.
     */
    public CfpParameters() {
        this(new Builder());
    }

    private CfpParameters(Builder builder) {
        this.length = builder.length;
        this.bitsPerPattern = builder.bitsPerPattern;
        this.bondCount = builder.bondCount;
        this.rings = builder.rings;
    }

    /**
     * Create new builder.
     * @return builder
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    /**
     * To string function.
     * 
     * @return string
     */
    @Override
    public String toString() {
        return "bond count: " + bondCount 
                + " (bits per pattern: " + bitsPerPattern 
                + ", length: " + length 
                + ", rings: " + rings + ")";
    }

    /**
     * Get bond count.
     * @return bond count
     */
    public int getBondCount() {
        return this.bondCount;
    }

    /**
     * Get bits per pattern.
     * 
     * @return bits per pattern
     */
    public int getBitsPerPattern() {
        return this.bitsPerPattern;
    }

    /**
     * Get fingerprint length.
     * 
     * @return fingerprint length
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Get considering rings.
     * 
     * @return considering rings
     */
    public boolean getRings() {
        return this.rings;
    }
    
    /**
     * Get related descriptor generator.
     * @return generator
     */
    @Override
    public CfpGenerator getDescriptorGenerator() {
        ConstructCfpGenerator constructor = ServiceUtil.loadService(ConstructCfpGenerator.class, true);
        return constructor.constructCfpGenerator(this);
    }

    /**
     * Generator constructor. To be loaded with {@code ServiceLoader}.
     */
    public static interface ConstructCfpGenerator {

        /**
         * Construct Cfp generator based on given parameters.
         * 
         * @param parameters parameters
         * @return generator
         */
        public CfpGenerator constructCfpGenerator(CfpParameters parameters);
    }

    /**
     * CfpParameter builder.
     */
    public static class Builder implements ParameterBuilder<CfpParameters> {

        private int bondCount;

        private int bitsPerPattern;

        private int length;

        private boolean rings;

        /**
         * Create new builder with default values.
         */
        public Builder() {
            this.bondCount = DEFAULT_CFP_MAX_PATTERN_LENGTH;
            this.length = DEFAULT_CFP_LENGTH;
            this.bitsPerPattern = DEFAULT_BITS_TO_SET_FOR_PATTERNS;
            this.rings = DEFAULT_CONSIDER_RINGS;
        }

        /**
         * Create builder with predefined values.
         * 
         * @param parameters parameters the builder will be initialized with
         */
        public Builder(CfpParameters parameters) {
            this.bondCount = parameters.getBondCount();
            this.length = parameters.getLength();
            this.bitsPerPattern = parameters.getBitsPerPattern();
            this.rings = parameters.getRings();
        }

        /**
         * Set bond count.
         * 
         * @param bondCount bond count
         * @return itself
         */
        public Builder bondCount(int bondCount) {
            if (bondCount < 0) {
                throw new IllegalArgumentException("Bond count should be non negative: " + bondCount);
            }
            this.bondCount = bondCount;
            return this;
        }

        /**
         * Set length.
         * 
         * @param length length
         * @return itself
         */
        public Builder length(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            }
            if (length % Long.SIZE != 0) {
                throw new IllegalArgumentException("Length should be multiple of 64: " + length);
            }
            this.length = length;
            return this;
        }

        /**
         * Set bits per pattern.
         * 
         * @param bitsPerPattern bits per pattern
         * @return itself
         */
        public Builder bitsPerPattern(int bitsPerPattern) {
            if (bitsPerPattern < 1) {
                throw new IllegalArgumentException("Bits per pattern should be no less than one: " + bitsPerPattern);
            }
            this.bitsPerPattern = bitsPerPattern;
            return this;
        }

        /**
         * Set considering rings.
         * 
         * @param rings considering rings
         * @return itself
         */
        public Builder rings(boolean rings) {
            this.rings = rings;
            return this;
        }

        /**
         * @return {@inheritDoc}
         */
        @Override
        public CfpParameters build() {
            return new CfpParameters(this);
        }

    }

}
