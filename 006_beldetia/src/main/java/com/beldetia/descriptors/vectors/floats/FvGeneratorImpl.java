/*
 * Rebuilds float-vector descriptors from strings, byte arrays or float arrays, and never from a
 * molecule. Each descriptor it builds is bound to this generator instance. The vector length comes
 * from the shared parameters and is passed into every descriptor it constructs. Methods that take
 * a descriptor first check by reference that its generator is this exact object, so a descriptor
 * from another instance is rejected even if that instance has equal parameters. Instances come
 * from the nested Service, because the constructor is package-private.
 */
package com.beldetia.descriptors.vectors.floats;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;
import com.beldetia.descriptors.common.realvector.SimpleFloatVectorComparator;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;

/**
 * Descriptor generator for float descriptor vectors. Can be used by anyone.
 *
 */
public class FvGeneratorImpl implements FvGenerator {
    
    private static final long serialVersionUID = 0L;
    
    /**
     * Supplies the expected vector length for all three construction paths and is what
     * getParameters returns.
     */
    private final FvParameters parameters;
    
    FvGeneratorImpl(FvParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public FloatVectorDescriptor generateDescriptor(final Molecule mol) {
        // A molecule cannot be turned into a descriptor here; descriptors only come from the from*
        // methods.
        throw new UnsupportedOperationException("Descriptor generation is not supported.");
    }

    @Override
    public FloatVectorDescriptor getBareDescriptor(final FloatVectorDescriptor descriptor) {
        DescriptorGenerator generator = descriptor.getDescriptorGenerator();
        // This is a reference comparison, not equals, so ownership means the descriptor was
        // created by this exact instance.
        if (generator != this) {
            throw new IllegalArgumentException("Associated generator mismatch!");
        }
        
        return descriptor;
    }

    @Override
    public byte[] toByteArray(final FloatVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != this) {
            throw new IllegalArgumentException("Associated generator mismatch!");
        }
        
        // The cast throws ClassCastException for any descriptor implementation other than
        // FloatVectorDescriptorImpl, even one that passed the owner check.
        FloatVectorDescriptorImpl descImpl = (FloatVectorDescriptorImpl) desc;
        return descImpl.serialize();

    }

    @Override
    public String toString(final FloatVectorDescriptor desc) {
        DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != this) {
            throw new IllegalArgumentException("Associated generator mismatch!");
        }
        
        return desc.toString();
    }

    @Override
    public FloatVectorDescriptor fromString(String desc) {
        return new FloatVectorDescriptorImpl(desc, this, parameters.getLength());
    }

    @Override
    public FloatVectorDescriptor fromByteArray(byte[] desc) {
        return new FloatVectorDescriptorImpl(desc, this, parameters.getLength());
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> getDefaultComparator() {
        // A new comparator is built on every call, and it uses Euclidean distance.
        return new SimpleFloatVectorComparator(FloatVectorMetrics.EUCLIDEAN);
    }

    public DescriptorComparator<FloatVectorDescriptor> getFloatMetricsComparator(FloatVectorMetrics comparator) {
        return new SimpleFloatVectorComparator(comparator);
    }
    
    @Override
    public DescriptorParameters getParameters() {
        return parameters;
    }
    
    public FloatVectorDescriptor fromFloats(float[] floats) {
        // For example, with a parameter length of 16, a 15-element array is rejected here, before
        // any descriptor is built.
        if (floats.length != parameters.getLength()) {
            throw new IllegalArgumentException(
                    "Vector length mismatch. Expected "+ parameters.getLength()
                    + ", got " + floats.length);
        }
        return new FloatVectorDescriptorImpl(floats, this, parameters.getLength());
    }
    
    
    @Override
    public Object getGuardObject() {
        // The generator itself serves as the guard object.
        return this;
    }
    
    @Override
    public String toString() {
        return "Custom float vector descriptor generator (" + parameters.toString() + ")";
    }
    
    
    public static class Service implements  FvParameters.ConstructFvGenerator {

        @Override
        public FvGenerator constructFvGenerator(FvParameters parameters) {
            return new FvGeneratorImpl(parameters);
        }
        
    }
}
