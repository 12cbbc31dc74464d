/*
 * Immutable settings for float-vector descriptors, holding only the vector length. A Builder
 * checks that the length is positive, and getDescriptorGenerator loads a ConstructFvGenerator
 * implementation through ServiceUtil and passes this object to it to get an FvGenerator.
 */
package com.beldetia.descriptors.vectors.floats;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.apidiscovery.util.ServiceUtil;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Helper object to store float vector generator parameters.
 */
@Beta
@BuilderClass(builderClass = FvParameters.Builder.class)
public final class FvParameters implements DescriptorParameters, Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * A default of one float gives a one-dimensional vector when no length is set.
     */
    public static final int DEFAULT_LENGTH = 1;

    private final int length;

    public FvParameters(final Builder builder) {
        this.length = builder.length;
    }

    public FvParameters() {
        this(new Builder());
    }

    @Override
    public FvGenerator getDescriptorGenerator() {
        final ConstructFvGenerator c = ServiceUtil.loadService(ConstructFvGenerator.class, true);
        return c.constructFvGenerator(this);
    }

    @Override
    public String toString() {
        return "length: " + length;
    }

    public static Builder createNewBuilder() {
        return new Builder();
    }

    public int getLength() {
        return length;
    }

    public static class Builder implements ParameterBuilder<FvParameters> {

        @Description(shortName = "Length",
                name = "Vector length",
                description = "The number ot floats in the representation; the dimensionality of the vector.")
        @Parameter(order = 1) private int length;

        /**
         * Starts at DEFAULT_LENGTH, so a Builder used without calling length builds a one-element
         * setting.
         */
        public Builder() {
            this.length = DEFAULT_LENGTH;
        }

        public Builder(final FvParameters parameters) {
            this.length = parameters.getLength();
        }

        public Builder length(final int length) {
            // Unlike the binary builder there is no multiple-of rule: 3 is accepted, while 0 and
            // -5 throw.
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            }
            this.length = length;
            return this;
        }

        @Override
        public FvParameters build() {
            return new FvParameters(this);
        }
    }

    /**
     * Looked up by ServiceUtil in getDescriptorGenerator; its implementation decides which
     * FvGenerator is built.
     */
    protected interface ConstructFvGenerator {
        public FvGenerator constructFvGenerator(FvParameters parameters);
    }
}
