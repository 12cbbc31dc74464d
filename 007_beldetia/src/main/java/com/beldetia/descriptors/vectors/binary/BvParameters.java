/*
 * Immutable settings for binary vector descriptors: bit length, text format and bit order.
 * Defaults are 1024 bits, binary-digit strings and big endian. The Builder checks that the length
 * is positive and a multiple of 64, and that format and endianness are non-null, when each value
 * is set. build then copies them. getDescriptorGenerator looks up a ConstructBvGenerator service
 * and passes these parameters to it, so the generator's behaviour follows this object.
 */
package com.beldetia.descriptors.vectors.binary;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.BinaryVectors.Endianness;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;
import com.beldetia.descriptors.common.util.ServiceUtil;

import java.io.Serializable;
import java.util.Objects;

@Beta
@PublicApi
public final class BvParameters implements DescriptorParameters, Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * A multiple of 64 so that generators can pack the bits into whole longs: 1024 bits give 16.
     */
    public static final int DEFAULT_LENGTH = 1024;

    public enum StringFormat {
        /**
         * A string of binary digits, like "01010101010101010101".
         */
        STRICT_BINARY_STRING,

        /**
         * Packed ints, separated by tabs.
         */
        PACKED_INT_TABSEP,

        /**
         * As {@link #PACKED_INT_TABSEP} with longs instead of ints.
         */
        PACKED_LONG_TABSEP
    }

    /**
     * Service interface for creating generator.
     */
    public static interface ConstructBvGenerator {
        public BvGenerator constructBvGenerator(final BvParameters parameters);
    }

    public static final StringFormat DEFAULT_STRING_FORMAT = StringFormat.STRICT_BINARY_STRING;
    public static final Endianness DEFAULT_ENDIANNESS = Endianness.BIG_ENDIAN;

    private final int length;
    private final StringFormat stringFormat;
    private final Endianness endianness;

    /**
     * Copies the builder's current values; the checks run in the setters, not here.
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
        // Each call looks up the service and asks it for a generator; with
        // BvGeneratorImpl.Service, that is a new instance every time.
        final ConstructBvGenerator c = ServiceUtil.loadService(ConstructBvGenerator.class, true);
        return c.constructBvGenerator(this);
    }

    @Override
    public String toString() {
        return "length: " + length + " bits, string format: " + stringFormat + ", endianness " + endianness;
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }

    public int getLength() { return length; }
    public StringFormat getStringFormat() { return stringFormat; }
    public Endianness getEndianness() { return endianness; }

    /**
     * Builder for {@link BvParameters}.
     */
    public static class Builder implements ParameterBuilder<BvParameters> {
        private int length = DEFAULT_LENGTH;
        private StringFormat stringFormat = DEFAULT_STRING_FORMAT;
        private Endianness endianness = DEFAULT_ENDIANNESS;

        public Builder() {}

        public Builder(final BvParameters parameters) {
            this.length = parameters.getLength();
            this.stringFormat = parameters.getStringFormat();
            this.endianness = parameters.getEndianness();
        }

        public Builder length(final int length) {
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            } else if (length % 64 != 0) {
                throw new IllegalArgumentException("Length should be multiple of 64: " + length);
            }

            this.length = length;
            return this;
        }

        public Builder stringFormat(final StringFormat stringFormat) {
            // A null value fails here with NullPointerException, at set time rather than at build.
            Objects.requireNonNull(stringFormat);
            this.stringFormat = stringFormat;
            return this;
        }

        public Builder endianness(final Endianness endianness) {
            Objects.requireNonNull(endianness);
            this.endianness = endianness;
            return this;
        }

        @Override
        public BvParameters build() {
            return new BvParameters(this);
        }
    }
}
