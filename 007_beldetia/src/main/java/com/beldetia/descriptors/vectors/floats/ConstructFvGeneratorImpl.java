/*
 * Picks and builds the float-vector descriptor generator that fits an FvParameters object's
 * numeric representation. FLOAT gets a plain FvGeneratorImpl. SCALED_BYTE and SCALED_SHORT get a
 * ScaledFvGeneratorImpl, which is given two things: a factory for byte- or short-backed
 * descriptors and comparison contexts, and a LinearScalerImpl built from the parameters' scaled
 * min and max. The nested factories keep the parameters only to supply the vector length. The
 * generator passes itself in as gen, so the descriptors and contexts it creates convert values
 * through its scaler.
 */
package com.beldetia.descriptors.vectors.floats;

import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.impl.ScaledBytesFvComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.impl.ScaledShortsFvCoparisonContextFactory;
import com.beldetia.descriptors.common.realvector.LinearScalerImpl;
import com.beldetia.descriptors.common.realvector.ScaledBytesFloatVectorDescriptorImpl;
import com.beldetia.descriptors.common.realvector.ScaledFvDescriptor;
import com.beldetia.descriptors.common.realvector.ScaledFvDescriptorFactory;
import com.beldetia.descriptors.common.realvector.ScaledFvDescriptorGenerator;
import com.beldetia.descriptors.common.realvector.ScaledShortsFloatVectorDescriptor;

import java.io.Serializable;

/**
 * Utility class to construct Float Vector Descriptor generators according to the parameters given.
 */
final class ConstructFvGeneratorImpl {

  static FvGenerator constructFvGenerator(FvParameters parameters) {
    // Sparse compression is rejected before the representation is looked at, so even a valid FLOAT
    // or scaled setup fails unless compression is NONE.
    if (parameters.getSparseCompression() != FvParameters.SparseCompression.NONE) {
      throw new UnsupportedOperationException(
          "Sparse compression " + parameters.getSparseCompression() + " is not supported yet."
      );
    }

    // Every handled case returns directly; a null representation makes the enum switch throw
    // NullPointerException before any case is tried.
    switch (parameters.getNumericRepresentation()) {
      case FLOAT:
        return new FvGeneratorImpl(parameters);
      case SCALED_BYTE:
        return new ScaledFvGeneratorImpl(
            parameters,
            new ScaledBytesFvDescriptorFactory(parameters),
            new LinearScalerImpl(parameters.getScaledMin(), parameters.getScaledMax())
        );
      case SCALED_SHORT: 
        return new ScaledFvGeneratorImpl(
            parameters,
            new ScaledShortsFvDescriptorFactoryImpl(parameters),
            new LinearScalerImpl(parameters.getScaledMin(), parameters.getScaledMax())
        );
    }
    // Reached only for a representation constant that none of the cases above handles.
    throw new AssertionError( parameters.getNumericRepresentation() );
  }
  
  /**
   * Builds byte-backed scaled descriptors; it is Serializable because ScaledFvGeneratorImpl,
   * itself Serializable, keeps it in a field.
   */
  static class ScaledBytesFvDescriptorFactory implements ScaledFvDescriptorFactory, Serializable {
    private final FvParameters parameters;
    
    ScaledBytesFvDescriptorFactory(FvParameters parameters) {
      this.parameters = parameters;
    }
    
    @Override
    public ScaledFvDescriptor fromBytes(byte[] bytes, ScaledFvDescriptorGenerator gen) {
      // The length comes from the parameters, not from the array, so every descriptor of this
      // factory shares one declared length.
      return new ScaledBytesFloatVectorDescriptorImpl(bytes, gen, parameters.getLength());
    }

    @Override
    public ScaledFvDescriptor fromFloats(float[] floats, ScaledFvDescriptorGenerator gen) {
      return new ScaledBytesFloatVectorDescriptorImpl(floats, gen, parameters.getLength());
    }

    @Override
    public FloatVectorComparisonContextFactory comparisonContextFactory(ScaledFvDescriptorGenerator gen) {
      // The generator serves both as the first and the last argument, giving the context both its
      // guard and its value converter.
      return new ScaledBytesFvComparisonContextFactory(gen, parameters.getLength(), gen);

    }
  }
  
  /**
   * Short-backed counterpart of the byte factory above, with the same length and generator wiring.
   */
  static class ScaledShortsFvDescriptorFactoryImpl implements ScaledFvDescriptorFactory, Serializable {
    private final FvParameters parameters;
    
    ScaledShortsFvDescriptorFactoryImpl(FvParameters parameters) {
      this.parameters = parameters;
    }
    
    @Override
    public ScaledFvDescriptor fromBytes(byte[] bytes, ScaledFvDescriptorGenerator gen) {
      return new ScaledShortsFloatVectorDescriptor(bytes, gen, parameters.getLength());
    }

    @Override
    public ScaledFvDescriptor fromFloats(float[] floats, ScaledFvDescriptorGenerator gen) {
      return new ScaledShortsFloatVectorDescriptor(floats, gen, parameters.getLength());
    }

    @Override
    public FloatVectorComparisonContextFactory comparisonContextFactory(ScaledFvDescriptorGenerator gen) {
      return new ScaledShortsFvCoparisonContextFactory(gen, parameters.getLength(), gen);
    }
  }
}
