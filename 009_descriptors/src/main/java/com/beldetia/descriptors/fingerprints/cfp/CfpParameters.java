/*
 * Holds the four fingerprint settings in final fields, so an instance never changes after it is
 * built. Builder starts from the defaults or from an existing instance, and its setters check each
 * value as it is set. build() then copies the current values into a new CfpParameters.
 * getDescriptorGenerator looks up a ConstructCfpGenerator service and hands this instance to it,
 * which links these settings to the generator code.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.annotations.Parametrized;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;

@Description(
	shortName = "CFP",
	name = "Chemaaxon hashed fingerprint (CFP)",
	description = "Beldetia hashed fingerprints (CFP) represent linear structural features up to a given maximal path length. " +
		"Also cyclic and branching features considered."
)
@BuilderClass(builderClass = CfpParameters.Builder.class)
@PublicAPI
@Beta
public class CfpParameters implements DescriptorParameters {

	private static final long serialVersionUID = 0L;

	/**
	 * The defaults are a 7-bond path limit, 3 bits per pattern, 1024 bits and rings on. 1024 is 16
	 * × 64, so the default length also meets the length() rules.
	 */
	public static final int DEFAULT_CFP_MAX_PATTERN_LENGTH = 7;
	public static final int DEFAULT_BITS_TO_SET_FOR_PATTERNS = 3;
    public static final int DEFAULT_CFP_LENGTH = 1024;
    public static final boolean DEFAULT_CONSIDER_RINGS = true;

	/**
	 * This is the service contract that getDescriptorGenerator loads, so generator construction
	 * lives in the implementation and not in this class.
	 */
	public interface ConstructCfpGenerator {
		CfpGenerator constructCfpGenerator(CfpParameters parameters);
	}

	@Override
	public CfpGenerator getDescriptorGenerator() {
		// The service is looked up again on every call. With ConstructCfpGeneratorImpl, each call
		// therefore returns a new generator with its own new guard object.
		final ConstructCfpGenerator c = ServiceUtil.loadService(ConstructCfpGenerator.class, true);
		return c.constructCfpGenerator(this);
	}

    private final int bitsPerPattern;
    private final int length;
    private final int bondCount;
    private final boolean rings;

    /**
     * The only path to the fields is a copy from a Builder. A Builder's values came either from
     * the checked setters or from the defaults.
     */
    private CfpParameters(Builder builder) {
        this.length = builder.length;
        this.bitsPerPattern = builder.bitsPerPattern;
        this.bondCount = builder.bondCount;
        this.rings = builder.rings;
    }

	/**
	 * Gives the default settings, the same as createNewBuilder().build().
	 */
	public CfpParameters() {
        this(new Builder());
	}

	public static Builder createNewBuilder() {
		return new Builder();
	}

    @Parametrized
    public static class Builder implements ParameterBuilder<CfpParameters> {

		@Parameter(order = 1)
		@Description(shortName = "BondCount",
			name = "Max pattern length (bond count)",
			description = "The maximum length of consecutive bonds in the " +
				"linear paths that are considered during the fragmentation of " +
				"the molecule.")
		private int bondCount;

		@Parameter(order = 2)
		@Description(shortName = "BitCount",
			name = "Bits per pattern",
			description = "The number of bits used to code each pattern in "
				+ "the hashed binary vector representation.")
		private int bitsPerPattern;

		@Parameter(order = 3)
		@Description(shortName = "Length",
			name = "Fingerprint length",
			description = "The number of bits used in the bit string representation.")
		private int length;

		@Parameter(order = 4)
		@Description(shortName = "Rings",
			name = "Consider rings",
			description = "The number of bits used in the bit string representation.")
		private boolean rings;

		public Builder() {
			this.bondCount = DEFAULT_CFP_MAX_PATTERN_LENGTH;
			this.length = DEFAULT_CFP_LENGTH;
			this.bitsPerPattern = DEFAULT_BITS_TO_SET_FOR_PATTERNS;
			this.rings = DEFAULT_CONSIDER_RINGS;
		}

		/**
		 * Copies the values of an existing instance without checking them again. Those values were
		 * already accepted once, so a caller can change one setting and keep the rest.
		 */
		public Builder(CfpParameters parameters) {
			this.bondCount = parameters.getBondCount();
			this.length = parameters.getLength();
			this.bitsPerPattern = parameters.getBitsPerPattern();
			this.rings = parameters.getRings();
		}

        /**
         * Zero is accepted; only negative counts are rejected.
         */
        public Builder bondCount(final int bondCount) {
			if(bondCount < 0) {
				throw new IllegalArgumentException("Bond count should be non negative: " + bondCount);
			}
            this.bondCount = bondCount;
            return this;
        }

        /**
         * Two checks run in order. For example, 0 fails as not positive, 1000 fails because 1000 %
         * 64 = 40, and 1024 passes. Being a multiple of 64 also makes length / 8 a whole byte
         * count when the fingerprint is generated.
         */
        public Builder length(final int length) {
			if(length <= 0) {
				throw new IllegalArgumentException("Length should be positive: " + length);
			}
			if(length % 64 != 0) {
				throw new IllegalArgumentException("Length should be multiple of 64: " + length);
			}
            this.length = length;
            return this;
        }

        /**
         * Only a lower bound of 1 is checked. Nothing ties this value to length.
         */
        public Builder bitsPerPattern(final int bitsPerPattern) {
			if(bitsPerPattern < 1) {
				throw new IllegalArgumentException("Bits per pattern should be no less than one: " + bitsPerPattern);
			}
            this.bitsPerPattern = bitsPerPattern;
            return this;
        }

        public Builder rings(final boolean rings) {
            this.rings = rings;
            return this;
        }

		@Override
        public CfpParameters build() {
            final CfpParameters parameters = new CfpParameters(this);
            return parameters;
        }
    }

    @Override
    public String toString() {
		// The generator name prefixes this text with "CFP ", so changing the format changes that
		// name.
		return "bond count: " + bondCount + " (bits per pattern: " + bitsPerPattern + ", length: " + length + ", rings: " + rings+")";
	}

    public int getBondCount() {
        return this.bondCount;
    }

    public int getBitsPerPattern() {
        return this.bitsPerPattern;
    }

    public int getLength() {
        return this.length;
    }

    public boolean getRings() {
        return this.rings;
    }
}
