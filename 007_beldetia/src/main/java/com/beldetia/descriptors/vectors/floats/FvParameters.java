package com.beldetia.descriptors.vectors.floats;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.ParameterBuilder;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable class,
 * representing the parameters of a specific, parameterized Float Vector descriptor generator.
 * <br><br>
 * FvParameters instances can be created by defining the dimensionality of the descriptors alongside
 * their numeric representations. Only the descriptor's size(dimensionality) is needed to be defined.
 */
@Beta
@PublicApi
public final class FvParameters implements DescriptorParameters, Serializable {
  private static final long serialVersionUID = 0L;

  /**
   * Numeric representation of the parameterized descriptors.(FLOAT, SCALED_BYTE or SCALED_SHORT)
   */
  public enum NumericRepresentation {
    FLOAT, SCALED_SHORT, SCALED_BYTE
  }

  /**
   * Compression scheme of the descriptor, usable when the structure of the
   * descriptor is sparse(NONE, ZRLL_BYTES)
   */
  public enum SparseCompression {
    NONE, ZRLL_BYTES
  }

  /**
   * Default vector length.
   */
  public static final int DEFAULT_LENGTH = 1;

  /**
   * Default numeric representation.
   */
  public static final NumericRepresentation DEFAULT_NUMERIC_REPRESENTATION = NumericRepresentation.FLOAT;

  /**
   * Default scaled min.
   */
  public static final double DEFAULT_SCALED_MIN = 0.0;

  /**
   * Default scaled max.
   */
  public static final double DEFAULT_SCALED_MAX = 1.0;

  /**
   * Default sparse compression scheme.
   */
  public static final SparseCompression DEFAULT_SPARSE_COMPRESSION = SparseCompression.NONE;

  private final int length;
  private final NumericRepresentation numericRepresentation;
  private final double scaledMin;
  private final double scaledMax;
  private final SparseCompression sparseCompression;

  /**
   * Constructs a FvParameter instance from the given builder.
   * 
   * @param builder the builder instance.
   */
  public FvParameters(Builder builder) {
    this.length = builder.length;
    this.numericRepresentation = builder.numericRepresentation;
    this.sparseCompression = builder.sparseCompression;
    this.scaledMax = builder.scaledMax;
    this.scaledMin = builder.scaledMin;
  }

  /**
   * Constructs a FvParameter instance using the default parameter builder.
   */
  public FvParameters() {
    this(new Builder());
  }

  /**
   * Creates a descriptor generator with the specified parameters.
   *
   * @return thread safe {@link FvGenerator}
   */
  @Override
  public FvGenerator getDescriptorGenerator() {
    return ConstructFvGeneratorImpl.constructFvGenerator(this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder()
        .append("length: ").append(length)
        .append(" numeric representation: ").append(numericRepresentation)
        .append(" sparse compression: ").append(sparseCompression)
        .append(" scaled min ").append(scaledMin)
        .append(" scaled max: ").append(scaledMax);
    return sb.toString();
  }

  public static Builder createNewBuilder() {
    return new Builder();
  }

  public int getLength() {
    return length;
  }

  public NumericRepresentation getNumericRepresentation() {
    return numericRepresentation;
  }

  public SparseCompression getSparseCompression() {
    return sparseCompression;
  }

  public double getScaledMax() {
    return scaledMax;
  }

  public double getScaledMin() {
    return scaledMin;
  }

  /**
   * Builder pattern for Float Vector Descriptor parameters. Creates Builder instances, allowing
   * incremental definition of parameters of a float vector descriptor generator. The Builder
   * instances can also be used standalone.
   */
  public static class Builder implements ParameterBuilder<FvParameters> {

    private int length;
    private NumericRepresentation numericRepresentation;
    private double scaledMin;
    private double scaledMax;
    private SparseCompression sparseCompression;

    /**
     * Creates a Builder initialized with the default parameters.
     */
    public Builder() {
      this.length = DEFAULT_LENGTH;
      this.numericRepresentation = DEFAULT_NUMERIC_REPRESENTATION;
      this.sparseCompression = DEFAULT_SPARSE_COMPRESSION;
      this.scaledMin = DEFAULT_SCALED_MIN;
      this.scaledMax = DEFAULT_SCALED_MAX;
    }

    /**
     * Creates a Builder initialized with the parameters of an existing instance.
     *
     * @param parameters existing vector parameter instance
     */
    public Builder(FvParameters parameters) {
      this.length = parameters.getLength();
      this.numericRepresentation = parameters.getNumericRepresentation();
      this.sparseCompression = parameters.getSparseCompression();
      this.scaledMin = parameters.getScaledMin();
      this.scaledMax = parameters.getScaledMax();
    }

    /**
     * Defines the descriptor size (dimensionality) of the float vector descriptor generator.
     *
     * @param length size (dimensionality) of the float vector
     * @return Builder instance
     */
    public Builder length(int length) {
      if (length <= 0) {
        throw new IllegalArgumentException("Length should be positive: " + length);
      } else {
        this.length = length;
        return this;
      }
    }

    /**
     * Defines the numeric representation of the float vector
     *
     * @param numericRepresentation numeric representation of the float vector.
     * @return Builder instance
     */
    public Builder numericRepresentation(NumericRepresentation numericRepresentation) {
      Objects.requireNonNull(numericRepresentation);
      this.numericRepresentation = numericRepresentation;
      return this;
    }

    /**
     * Defines sparse compression scheme for the descriptors
     * 
     * @param sparseCompression sparse compression scheme
     * @return Builder instance
     */
    public Builder sparseCompression(SparseCompression sparseCompression) {
      Objects.requireNonNull(sparseCompression);
      this.sparseCompression = sparseCompression;
      return this;
    }

    /**
     * Sets the minimum value of the scaler
     *
     * @param scaledMin value to be set as the minimum value of the scaler
     * @return Builder instance
     */
    public Builder scaledMin(double scaledMin) {
      if (Double.isInfinite(scaledMin) || Double.isNaN(scaledMin)) {
        throw new IllegalArgumentException("Illegal ScaledMin " + scaledMin);
      } else {
        this.scaledMin = scaledMin;
        return this;
      }
    }

    /**
     * Sets the maximum value of the scaler
     *
     * @param scaledMax value to be set as the maximum value of the scaler
     * @return Builder instance
     */
    public Builder scaledMax(double scaledMax) {
      if (Double.isInfinite(scaledMax) || Double.isNaN(scaledMax)) {
        throw new IllegalArgumentException("Illegal ScaledMax " + scaledMax);
      } else {
        this.scaledMax = scaledMax;
        return this;
      }
    }

    /**
     * Creates an immutable FvParameter instance with the defined parameters stored in this builder.
     *
     * @return immutable FvParameter instance
     */
    @Override
    public FvParameters build() {
      if (scaledMax <= scaledMin) {
        throw new IllegalStateException(
            "ScaledMax " + scaledMax + " must be greater than ScaledMin " + scaledMin
        );
      } else {
        return new FvParameters(this);
      }
    }
  }
}
