/*
 * Handles float vectors stored in scaled byte or short form. It builds descriptors from strings,
 * byte arrays or float arrays by handing construction to the injected ScaledFvDescriptorFactory,
 * and passes itself as the generator. The byte, short and float conversion methods forward
 * unchanged to the LinearScaler, so descriptors and comparison contexts share this single point of
 * conversion. Comparators come from the factory's context factory, which is built anew for each
 * request. Descriptors carry this instance as guard object and are checked with
 * Guarded.EnsureThat.compatible before they are cast or read.
 */
package com.beldetia.descriptors.vectors.floats;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.common.realvector.LinearScaler;
import com.beldetia.descriptors.common.realvector.ScaledFvDescriptor;
import com.beldetia.descriptors.common.realvector.ScaledFvDescriptorFactory;
import com.beldetia.descriptors.common.realvector.ScaledFvDescriptorGenerator;
import com.beldetia.descriptors.common.realvector.Util;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

import java.io.Serializable;

class ScaledFvGeneratorImpl implements ScaledFvDescriptorGenerator, FvGenerator, Serializable {

  private static final long serialVersionUID = 0L;
  private final FvParameters parameters;
  /**
   * Maps between float values and the byte or short integer range, and turns integer difference
   * sums back into doubles.
   */
  private final LinearScaler scaler;
  /**
   * Decides the storage width, byte or short, of the descriptors and comparison contexts it
   * builds.
   */
  private final ScaledFvDescriptorFactory factory;
  
  /**
   * ConstructFvGeneratorImpl creates this for SCALED_BYTE and SCALED_SHORT, with a
   * LinearScalerImpl built from the scaled min and max.
   */
  ScaledFvGeneratorImpl(FvParameters parameters, ScaledFvDescriptorFactory factory, LinearScaler scaler) {
    this.parameters = parameters;
    this.factory = factory;
    this.scaler = scaler;
  }
  

  @Override
  public FloatVectorDescriptor generateDescriptor(Molecule mol) {
    throw new UnsupportedOperationException("Descriptor generation is not supported.");
  }

  @Override
  public FloatVectorDescriptor getBareDescriptor(FloatVectorDescriptor desc) {
    // After the compatibility check the descriptor is returned as it is; no copy or rescaling is
    // made.
    Guarded.EnsureThat.compatible(this, "Descriptor", desc);
    return desc;
  }

  @Override
  public byte[] toByteArray(FloatVectorDescriptor desc) {
    Guarded.EnsureThat.compatible(this, "Descriptor", desc);
    // The cast relies on the factory, whose methods return ScaledFvDescriptor, being the only
    // source of descriptors guarded by this instance.
    ScaledFvDescriptor descImpl = (ScaledFvDescriptor) desc;
    return descImpl.toByteArray();
  }

  @Override
  public String toString(FloatVectorDescriptor desc) {
    Guarded.EnsureThat.compatible(this, "Descriptor", desc);
    // The text holds the float values from getFP, so parsing it back with fromString quantizes
    // them through the scaler again.
    return Util.floatsToDecimalString(((FloatVectorDescriptor) desc).getFP());
  }

  @Override
  public FloatVectorDescriptor fromString(String desc) {
    // The string is parsed against the configured length, and then the factory builds a scaled
    // descriptor from the floats.
    float[] fp = Util.parseStringToFloats(desc, parameters.getLength());
    return factory.fromFloats(fp, this);
  }

  @Override
  public FloatVectorDescriptor fromByteArray(byte[] desc) {
    // No length check is made here; the factory passes the parameters' length to the descriptor
    // constructor.
    return factory.fromBytes(desc, this);
  }

  @Override
  public DescriptorParameters getParameters() {
    return parameters;
  }

  @Override
  public FloatVectorDescriptor fromFloats(float[] floats) {
    // With a length of 166 and a 165-element array, this throws with "Expected 166, got 165"
    // before the factory is called.
    if (floats.length != parameters.getLength()) {
      throw new IllegalArgumentException(
          "Vector length mismatch. Expected " + parameters.getLength() + ", got " + floats.length
      );
    }
    return factory.fromFloats(floats, this);
  }
  
  @Override
  public Object getGuardObject() {
    // The guard is the instance itself, so descriptors only work with the generator object that
    // created them.
    return this;
  }

  @Override
  public String toString() {
    return "Custom float vector descriptor generator (" + parameters.toString() + ", scaler: " + scaler + ", factory: " + factory + ")";
  }

  /**
   * These converters exist so descriptors and comparison contexts, which receive this object as
   * gen, scale values through the one shared scaler.
   */
  @Override
  public float byteToFloat(byte b) {
    return scaler.byteToFloat(b);
  }
  
  @Override
  public float[] bytesToFloats(byte[] b) {
    return scaler.bytesToFloats(b);
  }

  @Override
  public float shortToFloat(short s) {
    return scaler.shortToFloat(s);
  }

  @Override
  public float[] shortsToFloats(short[] s) {
    return scaler.shortsToFloats(s);
  }

  @Override
  public byte floatToByte(float f) {
    return scaler.floatToByte(f);
  }
  
  @Override
  public byte[] floatsToBytes(float[] f) {
    return scaler.floatsToBytes(f);
  }

  @Override
  public short floatToShort(float f) {
    return scaler.floatToShort(f);
  }

  @Override
  public short[] floatsToShorts(float[] f) {
    return scaler.floatsToShorts(f);
  }

  /**
   * Difference sums are gathered as long integers in the byte or short domain and mapped back to
   * doubles only at the end.
   */
  @Override
  public double byteDiffSumToDouble(long diffSum) {
    return scaler.byteDiffSumToDouble(diffSum);
  }

  @Override
  public double byteSqrDiffSumToDouble(long diffSqrSum) {
    return scaler.byteSqrDiffSumToDouble(diffSqrSum);
  }

  @Override
  public double shortDiffSumToDouble(long diffSum) {
    return scaler.shortDiffSumToDouble(diffSum);
  }

  @Override
  public double shortSqrDiffSumToDouble(long diffSqrSum) {
    return scaler.shortSqrDiffSumToDouble(diffSqrSum);
  }

  @Override
  public double byteDomainToDouble(double b) {
    return scaler.byteDomainToDouble(b);
  }

  @Override
  public double shortDomainToDouble(double s) {
    return scaler.shortDomainToDouble(s);
  }

  @Override
  public FloatVectorComparisonContextFactory comparisonContextFactory() {
    // Passing this lets the comparison contexts convert through this generator's scaler and check
    // descriptors against its guard.
    return factory.comparisonContextFactory(this);
  }

  @Override
  public DescriptorComparator<FloatVectorDescriptor> defaultComparison() {
    // The default metric is chosen by the comparison context factory, unlike FvGeneratorImpl,
    // which fixes Euclidean.
    return comparisonContextFactory().defaultComparison().descriptorComparator();
  }

  @Override
  public DescriptorComparator<FloatVectorDescriptor> forFloatMetrics(FloatVectorMetrics metric) {
    return comparisonContextFactory().forFloatMetrics(metric).descriptorComparator();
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
    // Same equality rules as FvGeneratorImpl: the class must match exactly, and the guard check
    // requires the same instance.
    if (other == null || other.getClass() != this.getClass())
      return false;

    if (other == this)
      return true;
    
    ScaledFvGeneratorImpl o = (ScaledFvGeneratorImpl) other;
    
    return getGuardObject() == o.getGuardObject() &&
        parameters.getLength() == o.parameters.getLength() &&
        parameters.getNumericRepresentation() == o.parameters.getNumericRepresentation() &&
        parameters.getScaledMax() == o.parameters.getScaledMax() &&
        parameters.getScaledMin() == o.parameters.getScaledMin()  &&
        parameters.getSparseCompression() == o.parameters.getSparseCompression();
  }

}
