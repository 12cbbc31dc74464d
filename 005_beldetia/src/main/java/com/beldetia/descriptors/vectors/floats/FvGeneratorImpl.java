/*
 * Turns float arrays, strings and byte arrays into float vector descriptors and back, and hands
 * out comparators for them, but it cannot compute descriptors from molecules. Each descriptor it
 * builds carries the generator itself as its guard object. toByteArray, toString and
 * getBareDescriptor reject, by identity test, any descriptor whose guard differs. Every comparator
 * method goes through comparisonContextFactory, which builds a fresh
 * FloatsComparisonContextFactory from the configured length and this generator on each call.
 */
package com.beldetia.descriptors.vectors.floats;

import beldetia.struc.Molecule;

import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.impl.FloatsComparisonContextFactory;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorImpl;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

/**
 * Non-scaled float vector generator (no scaling has implemented yet,
 * parameters.getNumericRepresentation() should always return FvParameters.NumericRepresentation.FLOAT)
 */
public class FvGeneratorImpl implements FvGenerator {

    private static final long serialVersionUID = 0L;
    /**
     * Source of the vector length used for building, checking and comparing descriptors, and of
     * the values compared in serializerIsEqualWith.
     */
    private final FvParameters parameters;

    FvGeneratorImpl(final FvParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public FloatVectorDescriptor generateDescriptor(final Molecule mol) {
        // Always throws, so descriptors can only be made from existing floats, strings or bytes.
        throw new UnsupportedOperationException("Descriptor generation is not supported.");
    }

    @Override
    public FloatVectorDescriptor getBareDescriptor(final FloatVectorDescriptor descriptor) {
        // Identity comparison rather than equals: a descriptor passes only if it was built with
        // this exact generator as guard, so two generators with equal parameters still reject each
        // other's descriptors.
        if (getGuardObject() != descriptor.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch!");
        }
        return descriptor;
    }

    @Override
    public byte[] toByteArray(final FloatVectorDescriptor des) {
        if (getGuardObject() != des.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch!");
        }
        // The cast relies on the guard check above: within this class every descriptor built with
        // this generator as guard is a FloatVectorDescriptorImpl, and another implementation
        // sharing the guard would throw ClassCastException here.
        FloatVectorDescriptorImpl descImpl = (FloatVectorDescriptorImpl) des;
        return descImpl.serialize();
    }

    @Override
    public String toString(final FloatVectorDescriptor des) {
        if (getGuardObject() != des.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch!");
        }
        return des.toString();
    }

    @Override
    public FloatVectorDescriptor fromString(final String descriptor) {
        // No length check happens here; the configured length is passed to the descriptor
        // constructor together with this generator as guard.
        return new FloatVectorDescriptorImpl(descriptor, getGuardObject(), parameters.getLength());
    }

    @Override
    public FloatVectorDescriptor fromByteArray(final byte[] bytes) {
        // Same as fromString: the bytes go to the constructor with the configured length and this
        // guard, unchecked here.
        return new FloatVectorDescriptorImpl(bytes, getGuardObject(), parameters.getLength());
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> getDefaultComparator() {
        return defaultComparison();
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> forFloatMetrics(FloatVectorMetrics comparator) {
        return comparisonContextFactory().forFloatMetrics(comparator).descriptorComparator();
    }

    @Override
    public DescriptorParameters getParameters() {
        return parameters;
    }

    @Override
    public FloatVectorDescriptor fromFloats(final float[] des) {
        // Example: with a configured length of 166, a 100-element array is rejected with the
        // message "Expected 166, got 100".
        if (des.length != parameters.getLength()) {
            throw new IllegalArgumentException("Vector length mismatch. Expected " + parameters.getLength() + ", got " + des.length);
        }
        return new FloatVectorDescriptorImpl(des, getGuardObject(), parameters.getLength());
    }

    @Override
    public Object getGuardObject() {
        // Returning the generator itself makes descriptor compatibility a matter of object
        // identity with this instance.
        return this;
    }

    @Override
    public String toString() {
        return "Custom float vector descriptor generator (" + parameters.toString() + ")";
    }

    @Override
    public FloatVectorComparisonContextFactory comparisonContextFactory() {
        // A new context factory is built on every call, so each comparator request allocates one;
        // it receives the length and this generator.
        return new FloatsComparisonContextFactory(parameters.getLength(), this);
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> defaultComparison() {
        // Euclidean distance is the default; getDefaultComparator also ends up here.
        return forFloatMetrics(FloatVectorMetrics.EUCLIDEAN);
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> forTversky(final TverskyParameters tverskyParamaters) {
        return comparisonContextFactory().forTversky(tverskyParamaters).descriptorComparator();
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> forTverskyCoefficients(final double coeffQuery, final double coeffTarget) {
        return comparisonContextFactory().forTverskyCoefficients(coeffQuery, coeffTarget).descriptorComparator();
    } 

    @Override
    @Deprecated
    public DescriptorComparator<FloatVectorDescriptor> getFloatMetricsComparator(final FloatVectorMetrics comparator) {
        return forFloatMetrics(comparator);
    }

    @Override
    public Linenote<DescriptorComparator<FloatVectorDescriptor>> comparisonLinenote() {
        return new FloatVectorMetricFactory.ToLinenote<DescriptorComparator<FloatVectorDescriptor>>().apply(this);
    }

    @Override
    public boolean serializerIsEqualWith(final DescriptorSerializer other) {
        // Requires the exact same runtime class, so a subclass or the scaled generator never
        // counts as equal.
        if (other == null || other.getClass() != getClass()) {
            return false;
        } else if (other == this) {
            return true;
        } else {
            FvGeneratorImpl o = (FvGeneratorImpl) other;
            // For a distinct instance, the guard objects and all five listed parameter values must
            // match.
            return getGuardObject() == o.getGuardObject()
                    && parameters.getLength() == o.parameters.getLength()
                    && parameters.getNumericRepresentation() == o.parameters.getNumericRepresentation()
                    && parameters.getScaledMax() == o.parameters.getScaledMax()
                    && parameters.getScaledMin() == o.parameters.getScaledMin()
                    && parameters.getSparseCompression() == o.parameters.getSparseCompression();
        }
    }
}
