/*
 * Handles unscaled float vectors. It cannot compute descriptors from molecules, but it converts
 * descriptors to and from strings, byte arrays and float arrays, and it hands out comparators.
 * Every descriptor it creates carries the generator itself as guard object. Each method that takes
 * a descriptor checks that guard by reference identity, so a descriptor made by another instance
 * is rejected even when the parameters are equal. All comparators go through a
 * FloatsComparisonContextFactory that is built anew from the vector length on each request.
 */
package com.beldetia.descriptors.vectors.floats;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.impl.FloatsComparisonContextFactory;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

public class FvGeneratorImpl implements FvGenerator {

  private static final long serialVersionUID = 0L;
  /**
   * Supplies the vector length given to every descriptor this generator creates and checks.
   */
  private final FvParameters parameters;

  /**
   * Package-private; ConstructFvGeneratorImpl creates it for the FLOAT representation.
   */
  FvGeneratorImpl(FvParameters parameters) {
    this.parameters = parameters;
  }

  @Override
  public FloatVectorDescriptor generateDescriptor(Molecule mol) {
    // Always throws, so descriptors can come only from fromFloats, fromString or fromByteArray.
    throw new UnsupportedOperationException("Descriptor generation is not supported.");
  }

  @Override
  public FloatVectorDescriptor getBareDescriptor(FloatVectorDescriptor desc) {
    // Identity comparison of guards; a null desc throws NullPointerException here instead of
    // IllegalArgumentException.
    if (this.getGuardObject() == desc.getGuardObject()) {
      return desc;
    }
    throw new IllegalArgumentException("Guard object mismatch!");
  }

  @Override
  public byte[] toByteArray(FloatVectorDescriptor desc) {
    if (getGuardObject() == desc.getGuardObject()) {
      // The cast holds because the factory methods of this class only ever create
      // FloatVectorDescriptorImpl with this guard.
      FloatVectorDescriptorImpl  descImpl = (FloatVectorDescriptorImpl) desc;
      return descImpl.serialize();
    } else {
      throw new IllegalArgumentException("Guard object mismatch!");
    }
  }

  @Override
  public String toString(FloatVectorDescriptor desc) {
    if (getGuardObject() == desc.getGuardObject()) {
      return ((FloatVectorDescriptor) desc).toString();
    } else {
      throw new IllegalArgumentException("Guard object mismatch!");
    }
  }

  @Override
  public FloatVectorDescriptor fromString(String desc) {
    // Unlike fromFloats, no length check is made here; the expected length is handed to the
    // constructor together with the guard.
    return new FloatVectorDescriptorImpl(desc, getGuardObject(), parameters.getLength());
  }

  @Override
  public FloatVectorDescriptor fromByteArray(byte[] desc) {
    return new FloatVectorDescriptorImpl(desc, getGuardObject(), parameters.getLength());
  }

  @Override
  public DescriptorComparator<FloatVectorDescriptor> forFloatMetrics(FloatVectorMetrics comparator) {
    // Each call builds a new comparison context factory and takes the comparator from the context
    // it returns for the metric.
    return comparisonContextFactory().forFloatMetrics(comparator).descriptorComparator();
  }

  @Override
  public DescriptorParameters getParameters() {
    return parameters;
  }

  @Override
  public FloatVectorDescriptor fromFloats(float[] floats) {
    // With a length of 166 and a 167-element array, this throws with "Expected 166, got 167".
    if (floats.length != parameters.getLength()) {
      throw new IllegalArgumentException(
          "Vector length mismatch. Expected " + parameters.getLength() + ", got " + floats.length
      );
    }
    return new FloatVectorDescriptorImpl(floats, getGuardObject(), parameters.getLength());
  }


  @Override
  public Object getGuardObject() {
    // The guard is the instance itself, which ties each descriptor to this exact generator object.
    return this;
  }

  @Override
  public String toString() {
    return "Custom float vector descriptor generator (" + parameters.toString() + ")";
  }

  @Override
  public FloatVectorComparisonContextFactory comparisonContextFactory() {
    return new FloatsComparisonContextFactory(parameters.getLength(), this);
  }

  @Override
  public DescriptorComparator<FloatVectorDescriptor> defaultComparison() {
    // Euclidean distance is the fixed default metric for unscaled vectors.
    return forFloatMetrics(FloatVectorMetrics.EUCLIDEAN);
  }

  @Override
  public DescriptorComparator<FloatVectorDescriptor> forTversky(TverskyParameters tverskyParamaters) {
    return comparisonContextFactory().forTversky(tverskyParamaters).descriptorComparator();
  }

  @Override
  public DescriptorComparator<FloatVectorDescriptor> forTverskyCoefficients(double coeffQuery, double coeffTarget) {
    return comparisonContextFactory().forTverskyCoefficients(coeffQuery, coeffTarget).descriptorComparator();
  }

  @Override
  public boolean serializerIsEqualWith(DescriptorSerializer other) {
    // getClass rather than instanceof, so only exactly this class can match, never a subclass.
    if (other == null || other.getClass() != this.getClass())
      return false;

    if (other == this)
      return true;
    
    FvGeneratorImpl o = (FvGeneratorImpl) other;
    
    // All conditions must hold, and the guard comparison alone already requires o to be this same
    // instance.
    return getGuardObject() == o.getGuardObject() &&
        parameters.getLength() == o.parameters.getLength() &&
        parameters.getNumericRepresentation() == o.parameters.getNumericRepresentation() &&
        parameters.getScaledMax() == o.parameters.getScaledMax() &&
        parameters.getScaledMin() == o.parameters.getScaledMin()  &&
        parameters.getSparseCompression() == o.parameters.getSparseCompression();
  }
}
