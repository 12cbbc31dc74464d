package com.beldetia.descriptors.vectors.floats;

import com.beldetia.apidiscovery.annotations.BuilderClass;
import com.beldetia.apidiscovery.annotations.Description;
import com.beldetia.apidiscovery.annotations.Parameter;
import com.beldetia.apidiscovery.interfaces.ParameterBuilder;
import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.google.common.annotations.Beta;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Parameter set for creating {@link FvGenerator}.
 * 
 * @see FvGenerator
 * @see Builder
 */
@Description(shortName = "FV",
        name = "Custom (external) float vector descriptor (FV)",
        description = "Descriptor based on vectors containing numeric values from external data. "
                + "Contents can be imported from external sources and compared like other float vector based descriptors. "
                + "Descriptor generation for chemical structures is not supported.")
@BuilderClass(builderClass = FvParameters.Builder.class)
@PublicAPI
@Beta
public final class FvParameters implements DescriptorParameters, Serializable {

    public enum NumericRepresentation {
        FLOAT,
        SCALED_SHORT,
        SCALED_BYTE
    }

    public enum SparseCompression {
        NONE,
        ZRLL_BYTES
    }

    private static final long serialVersionUID = 0L;
    public static final int DEFAULT_LENGTH = 1;
    public static final NumericRepresentation DEFAULT_NUMERIC_REPRESENTATION = NumericRepresentation.FLOAT;
    public static final double DEFAULT_SCALED_MIN = 0.0;
    public static final double DEFAULT_SCALED_MAX = 1.0;
    public static final SparseCompression DEFAULT_SPARSE_COMPRESSION = SparseCompression.NONE;

    private final int length;
    private final NumericRepresentation numericRepresentation;
    private final double scaledMin;
    private final double scaledMax;
    private final SparseCompression sparseCompression;

    /**
     * Creates new instance based on Builder
     *
     * @param builder the builder
     * @see Builder
     */
    public FvParameters(final Builder builder) {
        this.length = builder.length;
        this.numericRepresentation = builder.numericRepresentation;
        this.sparseCompression = builder.sparseCompression;
        this.scaledMax = builder.scaledMax;
        this.scaledMin = builder.scaledMin;
    }

    /**
     * Create default parameter instance. Useful for prototyping.
     */
    public FvParameters() {
        this(new Builder());
    }

    @Override
    public FvGenerator getDescriptorGenerator() {
        return ConstructFvGeneratorImpl.constructFvGenerator(this);
    }

    @Override
    public String toString() {
        return "length: " + length
                + " numeric representation: " + numericRepresentation
                + " sparse compression: " + sparseCompression
                + " scaled min " + scaledMin
                + " scaled max: " + scaledMax;
    }

    /**
     * Creates builder for FvParameters
     * 
     * @return the builder
     */
    public static Builder createNewBuilder() {
        return new Builder();
    }

    /**
     * Get desired length of vectors. Length refers to the number of floats
     * in representation, the dimensionality of the vector.
     *
     * <dl>
     * <dt>Type:</dt><dd>int</dd>
     * <dt>Acceptable values:</dt><dd>positive integer</dd>
     * <dt>Default value:</dt><dd>{@value #DEFAULT_LENGTH}</dd>
     * </dl>
     *
     * @return desired length
     */
    public int getLength() {
        return length;
    }

    /**
     * Get desired floating numbered vector implementation. {@code FLOAT} means
     * using Java {@code float} primitives in memory, {@code SCALED_SHORT} or
     * {@code SCALED_BYTE} means two or one bytes of memory per vector dimension at the price of
     * rounding error originating from fixed point representation. Fixed point
     * number runs stay between scaledMin and scaledMax.
     *
     * <dl>
     * <dt>Type:</dt><dd>enum(FLOAT, SCALED_SHORT, SCALED_BYTE)</dd>
     * <dt>Default value:</dt><dd>{@link #DEFAULT_NUMERIC_REPRESENTATION}</dd>
     * </dl>
     * 
     * @return the numericRepresentation
     */
    public NumericRepresentation getNumericRepresentation() {
        return numericRepresentation;
    }

    /**
     * Get sparse compression type expected for input descriptors of sparse
     * methods. Currently not supported.
     * 
     * <dl>
     * <dt>Type:</dt><dd>enum(NONE, ZRLL_BYTES)</dd>
     * <dt>Default value:</dt><dd>{@link #DEFAULT_SPARSE_COMPRESSION}</dd>
     * </dl>
     * 
     * @return the sparseCompression
     */
    public SparseCompression getSparseCompression() {
        return sparseCompression;
    }

    /**
     * Get maximum value represented by fixed point representation. Applicable
     * when SCALED internal implementation is used. Default value is 1.0.
     *
     * <dl>
     * <dt>Type:</dt><dd>double</dd>
     * <dt>Default value:</dt><dd>{@value #DEFAULT_SCALED_MAX}</dd>
     * </dl>
     * 
     * @return the scaledMax
     */
    public double getScaledMax() {
        return scaledMax;
    }

    /**
     * Get minimum value represented by fixed point representation. Applicable
     * when SCALED internal implementation is used. Default value is 0.0.
     *
     * <dl>
     * <dt>Type:</dt><dd>double</dd>
     * <dt>Default value:</dt><dd>{@value #DEFAULT_SCALED_MIN}</dd>
     * </dl>
     * 
     * @return the scaledMin
     */
    public double getScaledMin() {
        return scaledMin;
    }

    /**
     * Builder class of FvParameters providing fluent API.
     */
    public static class Builder implements ParameterBuilder<FvParameters> {

        @Parameter(order = 1)
        @Description(shortName = "Length",
                name = "Vector length",
                description = "The number ot floats in the representation; the dimensionality of the vector.")
        private int length;
        @Parameter(order = 2)
        @Description(shortName = "NumericRepresentation",
                name = "Numeric representation of vector coordinates",
                description = "Numeric representation of the vectors. "
                        + "When the representation is backed by fixed point numbers bounds are need to be set.")
        private NumericRepresentation numericRepresentation;
        @Parameter(order = 3)
        @Description(shortName = "ScaledMin",
                name = "Lower bound of values for fixed point representations",
                description = "Required when underlying numeric representation is fixed point backed.")
        private double scaledMin;
        @Parameter(order = 4)
        @Description(shortName = "ScaledMax",
                name = "Upper bound of values for fixed point representations",
                description = "Required when underlying numeric representation is fixed point backed.")
        private double scaledMax;
        @Parameter(order = 5)
        @Description(shortName = "SparseCompression",
                name = "Optimization for sparse vectors",
                description = "Required when ")
        private SparseCompression sparseCompression;

        /**
         * Creates new Builder instance with default setting
         */
        public Builder() {
            length = DEFAULT_LENGTH;
            numericRepresentation = DEFAULT_NUMERIC_REPRESENTATION;
            sparseCompression = DEFAULT_SPARSE_COMPRESSION;
            scaledMin = DEFAULT_SCALED_MIN;
            scaledMax = DEFAULT_SCALED_MAX;
        }

        /**
         * Creates a parameter builder from existing parameters.
         * @param parameters the parameters to copy to the builder
         */
        public Builder(FvParameters parameters) {
            this.length = parameters.getLength();
            this.numericRepresentation = parameters.getNumericRepresentation();
            this.sparseCompression = parameters.getSparseCompression();
            this.scaledMin = parameters.getScaledMin();
            this.scaledMax = parameters.getScaledMax();
        }

        /**
         * Set desired length of vectors. Length refers to the number of floats
         * in representation, the dimensionality of the vector. Positive length
         * must be set.
         *
         * <dl>
         * <dt>Type:</dt><dd>int</dd>
         * <dt>Acceptable values:</dt><dd>positive integer</dd>
         * <dt>Default value:</dt><dd>{@value #DEFAULT_LENGTH}</dd>
         * </dl>
         * 
         * @param length desired length
         * @return current builder
         */
        public Builder length(final int length) {
            if (length <= 0) {
                throw new IllegalArgumentException("Length should be positive: " + length);
            }
            this.length = length;
            return this;
        }

        /**
         * Set desired floating numbered vector implementation. {@code FLOAT}
         * means using Java {@code float} primitives in memory, {@code SCALED_SHORT}
         * or {@code SCALED_BYTE} means two or one bytes of memory per vector dimension at the price of
         * rounding error originating from fixed point representation.
         *
         * <dl>
         * <dt>Type:</dt><dd>enum(FLOAT, SCALED_SHORT, SCALED_BYTE)</dd>
         * <dt>Default value:</dt><dd>{@link #DEFAULT_NUMERIC_REPRESENTATION}</dd>
         * </dl>
         * 
         * @param numericRepresentation desired numeric representation
         * @return current builder
         */
        public Builder numericRepresentation(final NumericRepresentation numericRepresentation) {
            Preconditions.checkNotNull(numericRepresentation);
            this.numericRepresentation = numericRepresentation;
            return this;
        }

        /**
         * Set sparse compression type expected for input descriptors of sparse
         * methods. Currently not supported.
         * 
         * <dl>
         * <dt>Type:</dt><dd>enum(NONE, ZRLL_BYTES)</dd>
         * <dt>Default value:</dt><dd>{@link #DEFAULT_SPARSE_COMPRESSION}</dd>
         * </dl>
         * 
         * @param sparseCompression the type of sparse compression.
         * @return current builder
         */
        public Builder sparseCompression(final SparseCompression sparseCompression) {
            Preconditions.checkNotNull(sparseCompression);
            this.sparseCompression = sparseCompression;
            return this;
        }

        /**
         * Sets minimum value represented by fixed point representation.
         * Applicable when SCALED internal implementation is used.
         * 
         * <dl>
         * <dt>Type:</dt><dd>double</dd>
         * <dt>Default value:</dt><dd>{@value #DEFAULT_SCALED_MIN}</dd>
         * </dl>
         * @param scaledMin the lower bound
         * @return current builder
         * @throws IllegalArgumentException if {@code scaledMin} is NaN or Infinite
         */
        public Builder scaledMin(final double scaledMin) {
            if (Double.isInfinite(scaledMin) || Double.isNaN(scaledMin)) {
                throw new IllegalArgumentException("Illegal ScaledMin " + scaledMin);
            } else {
                this.scaledMin = scaledMin;
            }
            return this;
        }

        /**
         * Sets maximum value represented by fixed point representation.
         * Applicable when SCALED internal implementation is used.
         * 
         * <dl>
         * <dt>Type:</dt><dd>double</dd>
         * <dt>Default value:</dt><dd>{@value #DEFAULT_SCALED_MAX}</dd>
         * </dl>
         * @param scaledMax the upper bound
         * @return current builder
         * @throws IllegalArgumentException if {@code scaledMax} is NaN or Infinite
         */
        public Builder scaledMax(final double scaledMax) {
            if (Double.isInfinite(scaledMax) || Double.isNaN(scaledMax)) {
                throw new IllegalArgumentException("Illegal ScaledMax " + scaledMax);
            } else {
                this.scaledMax = scaledMax;
            }
            return this;
        }

        @Override
        public FvParameters build() {
            if (scaledMax <= scaledMin) {
                throw new IllegalStateException("ScaledMax " + scaledMax + " must be greater than ScaledMin " + scaledMin);
            }
            return new FvParameters(this);
        }
    }
}
