/*
 * Immutable settings for binary-vector descriptors (bit length, text format and endianness) filled
 * from a Builder whose setters check each value. getDescriptorGenerator turns these settings into
 * a BvGenerator by loading a ConstructBvGenerator implementation through ServiceUtil and passing
 * this object to it, so the generator is found at run time rather than named here.
 */
package com.beldetia.descriptors.vectors.binary;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Helper object to store binary vector generator parameters.
 */
@Beta
@BuilderClass(builderClass = BvParameters.Builder.class)
public final class BvParameters implements DescriptorParameters, Serializable {
    private static final long serialVersionUID = 0;

    /**
     * 1024 is a multiple of 64, so the default satisfies the same rule that Builder.length
     * enforces.
     */
    public static final int DEFAULT_LENGTH = 1024;
    /**
     * Selects how a vector is written as text; the packed forms depend on the endianness setting.
     */
    public static enum StringFormat {
        /**
         * Uses a string of 1 and 0 to represent the vector.
         */
        STRICT_BINARY_STRING,
        /**
         * Uses a big- or little-endian array of ints separated by tabs.
         */
        PACKED_INT_TABSEP,
        /**
         * Uses a big- or little-endian array of longs separated by tabs.
         */
        PACKED_LONG_TABSEP
    }
    public static final StringFormat DEFAULT_STRING_FORMAT = StringFormat.STRICT_BINARY_STRING;
    public static final BinaryVectors.Endianness DEFAULT_ENDIANNESS = BinaryVectors.Endianness.BIG_ENDIAN;

    private final int length;
    private final StringFormat stringFormat;
    private final BinaryVectors.Endianness endianness;

    /**
     * Copies the builder's three fields, so later changes to the builder do not affect this
     * instance.
     */
    public BvParameters(final Builder builder) {
        this.length = builder.length;
        this.stringFormat = builder.stringFormat;
        this.endianness = builder.endianness;
    }

    public BvParameters() {
        this(new Builder());
    }

    @Override
    public BvGenerator getDescriptorGenerator() {
        // The service lookup runs on every call; the loaded implementation decides what generator
        // is built from these parameters.
        final ConstructBvGenerator c = ServiceUtil.loadService(ConstructBvGenerator.class, true);
        return c.constructBvGenerator(this);
    }

    @Override
    public String toString() {
        // With the defaults this yields "length: 1024 bits, string format: STRICT_BINARY_STRING,
        // endianness BIG_ENDIAN".
        return new StringBuilder()
                .append("length: ").append(length).append(" bits,")
                .append(" string format: ").append(stringFormat).append(",")
                .append(" endianness ").append(endianness)
                .toString();
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }


    public int getLength() {
        return length;
    }

    public StringFormat getStringFormat() {
        return stringFormat;
    }

    public BinaryVectors.Endianness getEndianness() {
        return endianness;
    }

    public static class Builder implements ParameterBuilder<BvParameters> {

        @Description(shortName = "Length",
                name = "Fingerprint length",
                description = "The number ot bits used in the bit string representation (multiply of 64).")
        @Parameter(order = 1) private int length;
        private StringFormat stringFormat;
        private BinaryVectors.Endianness endianness;

        /**
         * Starts from the class defaults, so build() with no setters gives 1024 bits, strict
         * binary strings and big-endian order.
         */
        public Builder() {
            this.length = DEFAULT_LENGTH;
            this.stringFormat = DEFAULT_STRING_FORMAT;
            this.endianness = DEFAULT_ENDIANNESS;
        }

        public Builder(final BvParameters parameters) {
            this.length = parameters.getLength();
            this.stringFormat = parameters.getStringFormat();
            this.endianness = parameters.getEndianness();
        }

        public Builder length(final int length) {
            // Rejects zero and negatives first, then non-multiples of 64: 128 is accepted, 100
            // fails the second check and 0 fails the first.
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            }
            if (length % 64 != 0) {
                throw new IllegalArgumentException("Length should be multiple of 64: " + length);
            }
            this.length = length;
            return this;
        }

        public Builder stringFormat(final StringFormat val) {
            // Guava's checkNotNull throws NullPointerException, which keeps null out of the built
            // parameters.
            Preconditions.checkNotNull(val);
            this.stringFormat = val;
            return this;
        }

        public Builder endianness(final BinaryVectors.Endianness val) {
            Preconditions.checkNotNull(val);
            this.endianness = val;
            return this;
        }

        @Override
        public BvParameters build() {
            return new BvParameters(this);
        }
    }

    /**
     * Service interface that ServiceUtil looks up; an implementation maps the parameters to a
     * concrete BvGenerator.
     */
    protected interface ConstructBvGenerator {
        public BvGenerator constructBvGenerator(BvParameters parameters);
    }
}
