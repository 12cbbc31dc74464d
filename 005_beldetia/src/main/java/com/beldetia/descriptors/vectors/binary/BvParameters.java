package com.beldetia.descriptors.vectors.binary;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Binary vector-like descriptors containing external data in a bit string. No fingerprint generation is supported.
 * For the detailed description and input formats see {@link BinaryVectors}.
 *
 * <p>
 * Note: this class is work-in-progress. It is public for beta testing but we reserve the right to change
 * it at any time.
 * </p>
 */
@Description(
        shortName = "BV",
        name = "Custom (external) binary vector fingerprint (BV)",
        description = "Binary vector (bit string) based fingerprint containing external data. "
                + "Contents can be imported from external sources and compared like other binary vector based descriptors. "
                + "Fingerprint generation for chemical structures is not supported."
)
@BuilderClass(builderClass = BvParameters.Builder.class)
@PublicAPI
@Beta
public final class BvParameters implements DescriptorParameters, Serializable {
	private static final long serialVersionUID = 0L;
	
	public static final int DEFAULT_LENGTH = 1024;
	
	/**
	 * Input format for the descriptor string.
	 */
	public static enum StringFormat {
		/**
		 * Strict binary string, 0 and 1 characters without any spaces or tabs.
		 */
		STRICT_BINARY_STRING,
		
		/**
		 * Integer values separated with tabulator.
		 */
		PACKED_INT_TABSEP,
		
		/**
		 * Long values separated with tabulator.
		 */
		PACKED_LONG_TABSEP;
	}

    public interface ConstructBvGenerator {
        BvGenerator constructBvGenerator(BvParameters parameters);
    }
	
	public static final StringFormat DEFAULT_STRING_FORMAT = StringFormat.STRICT_BINARY_STRING;
	public static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;
	
	private final int length;
	
	private final StringFormat stringFormat;
	
	private final BinaryVectors.Endianness endianness;
	 
	
	public BvParameters(Builder builder) {
		this.length = builder.length;
		this.stringFormat = builder.stringFormat;
		this.endianness = builder.endianness;
	}
	
	public BvParameters() {
		this(new Builder());
	}

	@Override
	public BvGenerator getDescriptorGenerator() {
		ConstructBvGenerator c = ServiceUtil.loadService(ConstructBvGenerator.class, true);
		return c.constructBvGenerator(this);
	}
	
	@Override
    public String toString() {
    	return "length: " + length + " bits, string format: " + stringFormat + ", endianness " + endianness;
    }

    /**
	 * Creates a new builder with default parameters. 
	 */
	public static Builder createNewBuilder() {
		return new Builder();
	}
	
	
	/**
	 * Returns the fingerprint bit length.
	 */
	public int getLength() {
		return length;
	}
	
	/**
	 * Returns the fingerprint string format type.
	 */
	public StringFormat getStringFormat() {
		return stringFormat;
	}
	
	/**
	 * Returns the fingerprint internal endianness (byte/word layout).
	 */
	public BinaryVectors.Endianness getEndianness() {
		return endianness;
	}
	
	
	/**
	 * Builder for {@link BvParameters}
	 */
	public static class Builder implements ParameterBuilder<BvParameters> {
		@Parameter(order = 1)
		@Description(
			shortName = "Length",
			name = "Fingerprint length",
			description = "The number ot bits used in the bit string representation (multiply of 64)."
		)
		private int length;
		
	    private StringFormat stringFormat;
		private BinaryVectors.Endianness endianness;
		
		public Builder() {
			this.length = DEFAULT_LENGTH;
			this.stringFormat = DEFAULT_STRING_FORMAT; 
			this.endianness = DEFAULT_ENDIANNESS;
		}
		
		public Builder(BvParameters parameters) {
			this.length = parameters.getLength();
			this.stringFormat = parameters.getStringFormat();
			this.endianness = parameters.getEndianness();
		}
		
		/**
		 * Sets the fingerprint length parameter. It must be a positive multiply of 64.
		 */
		public Builder length(final int length) {
			if (length <= 0) throw new IllegalArgumentException("Length should be positive: " + length);
			if ((length % Long.SIZE) != 0) throw new IllegalArgumentException("Length should be multiple of " + Long.SIZE + ": " + length);
			
			this.length = length;
			return this;
		}
		
		/**
		 * Sets the input string format needed for {@link BvGenerator#fromString(String)} method.
		 */
		public Builder stringFormat(final StringFormat stringFormat) {
			Preconditions.checkNotNull(stringFormat);
			this.stringFormat = stringFormat;
			return this;
		}
		
		/**
		 * Sets the input byte/word layout (endianness).
		 */
		public Builder endianness(final BinaryVectors.Endianness endianness) {
			Preconditions.checkNotNull(endianness);
			this.endianness = endianness;
			return this;
		}

		@Override
		public BvParameters build() {
			return new BvParameters(this);
		}
	}
	
}
