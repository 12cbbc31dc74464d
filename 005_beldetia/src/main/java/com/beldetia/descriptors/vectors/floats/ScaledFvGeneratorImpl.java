/*
 * Scaled float vector generator: stores descriptor values in a fixed point form and converts
 * between that form and floats by passing every byte, short and difference-sum conversion to the
 * LinearScaler it was built with. Building descriptors from floats, strings or bytes, and creating
 * the comparison context factory, are left to the ScaledFvDescriptorFactory, which always receives
 * this generator as an argument. Before a descriptor is returned, serialized or printed, it goes
 * through Guarded.EnsureThat.compatible against this generator, whose guard object is itself.
 * Comparator methods obtain a context factory from the factory and ask it for a descriptor
 * comparator.
 */
package com.beldetia.descriptors.vectors.floats;

import beldetia.struc.Molecule;

import com.beldetia.apidiscovery.linenote.Linenote;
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
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

import java.io.Serializable;

/**
 * Float vector generator backed by a fixed point representation; values are
 * converted with a {@link LinearScaler}.
 * Related classes:
 *
 * @see ScaledFvDescriptor
 * @see ScaledFvDescriptorFactory
 * @see ScaledFvDescriptorGenerator
 * @see LinearScaler
 */
class ScaledFvGeneratorImpl implements ScaledFvDescriptorGenerator, FvGenerator, Serializable {

    private static final long serialVersionUID = 0L;
    /**
     * Supplies the vector length for parsing and length checks, and the values compared in
     * serializerIsEqualWith.
     */
    private final FvParameters parameters;
    /**
     * Target of all numeric conversion methods below; also printed by toString().
     */
    private final LinearScaler scaler;
    /**
     * Builds descriptors and comparison context factories, in each case given this generator.
     */
    private final ScaledFvDescriptorFactory factory;

    // Created by ConstructFvGeneratorImpl
    ScaledFvGeneratorImpl(final FvParameters parameters, final ScaledFvDescriptorFactory factory, final LinearScaler scaler) {
        this.parameters = parameters;
        this.factory = factory;
        this.scaler = scaler;
    }

    @Override
    public FloatVectorDescriptor generateDescriptor(final Molecule mol) {
        // Always throws; descriptors come only from floats, strings or bytes.
        throw new UnsupportedOperationException("Descriptor generation is not supported.");
    }

    @Override
    public FloatVectorDescriptor getBareDescriptor(final FloatVectorDescriptor descriptor) {
        // The compatibility check against this generator is the only work done; the descriptor
        // itself is returned as is.
        Guarded.EnsureThat.compatible(this, "Descriptor", descriptor);
        return descriptor;
    }

    @Override
    public byte[] toByteArray(final FloatVectorDescriptor des) {
        Guarded.EnsureThat.compatible(this, "Descriptor", des);
        // The cast to ScaledFvDescriptor happens after the compatibility check; a descriptor of
        // another type would raise ClassCastException here.
        ScaledFvDescriptor descImpl = (ScaledFvDescriptor) des;
        return descImpl.toByteArray();
    }

    @Override
    public String toString(final FloatVectorDescriptor des) {
        Guarded.EnsureThat.compatible(this, "Descriptor", des);
        // Prints the float values from getFP() as decimals rather than the stored fixed point
        // values, which is the form fromString parses back.
        return Util.floatsToDecimalString(des.getFP());
    }

    @Override
    public FloatVectorDescriptor fromString(final String descriptor) {
        // Parsing takes the configured length; the resulting array goes straight to the factory,
        // so this path skips the length check in fromFloats.
        float[] fp = Util.parseStringToFloats(descriptor, parameters.getLength());
        return factory.fromFloats(fp, this);
    }

    @Override
    public FloatVectorDescriptor fromByteArray(final byte[] bytes) {
        // Bytes are handed to the factory unchecked here, along with this generator.
        return factory.fromBytes(bytes, this);
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> getDefaultComparator() {
        return defaultComparison();
    }

    @Override
    public DescriptorParameters getParameters() {
        return parameters;
    }

    @Override
    public FloatVectorDescriptor fromFloats(final float[] des) {
        // Rejects arrays whose length differs from the configured one; for length 166, a
        // 100-element array gives "Expected 166, got 100".
        if (des.length != parameters.getLength()) {
            throw new IllegalArgumentException("Vector length mismatch. Expected " + parameters.getLength() + ", got " + des.length);
        }
        return factory.fromFloats(des, this);
    }

    @Override
    public Object getGuardObject() {
        // Compatibility is tied to this exact instance, not to equal parameters.
        return this;
    }

    @Override
    public String toString() {
        return "Custom float vector descriptor generator (" + parameters.toString() + ", scaler: " + scaler + ", factory: " + factory + ")";
    }

    @Override
    public float byteToFloat(final byte bVal) {
        // Each conversion method from here on passes its argument to the scaler unchanged and
        // returns its result, so the scaling rules live entirely in LinearScaler.
        return scaler.byteToFloat(bVal);
    }

    @Override
    public float[] bytesToFloats(final byte[] bytes) {
        return scaler.bytesToFloats(bytes);
    }

    @Override
    public float shortToFloat(final short sVal) {
        return scaler.shortToFloat(sVal);
    }

    @Override
    public float[] shortsToFloats(final short[] sVals) {
        return scaler.shortsToFloats(sVals);
    }

    @Override
    public byte floatToByte(final float val) {
        return scaler.floatToByte(val);
    }

    @Override
    public byte[] floatsToBytes(final float[] vals) {
        return scaler.floatsToBytes(vals);
    }

    @Override
    public short floatToShort(final float val) {
        return scaler.floatToShort(val);
    }

    @Override
    public short[] floatsToShorts(final float[] vals) {
        return scaler.floatsToShorts(vals);
    }

    @Override
    public double byteDiffSumToDouble(final long bDiffSum) {
        // Converts a sum of byte differences accumulated in the fixed point domain back to the
        // float scale; the Sqr variants take sums of squared differences instead.
        return scaler.byteDiffSumToDouble(bDiffSum);
    }

    @Override
    public double byteSqrDiffSumToDouble(final long bSqrDiffSum) {
        return scaler.byteSqrDiffSumToDouble(bSqrDiffSum);
    }

    @Override
    public double shortDiffSumToDouble(final long sDiffSum) {
        return scaler.shortDiffSumToDouble(sDiffSum);
    }

    @Override
    public double shortSqrDiffSumToDouble(final long sSqrDiffSum) {
        return scaler.shortSqrDiffSumToDouble(sSqrDiffSum);
    }

    @Override
    public double byteDomainToDouble(final double d) {
        return scaler.byteDomainToDouble(d);
    }

    @Override
    public double shortDomainToDouble(final double d) {
        return scaler.shortDomainToDouble(d);
    }

    @Override
    public FloatVectorComparisonContextFactory comparisonContextFactory() {
        // Each call asks the factory again for a context factory bound to this generator; every
        // comparator method below goes through it.
        return factory.comparisonContextFactory(this);
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> defaultComparison() {
        // The default metric is chosen by the context factory here, whereas FvGeneratorImpl fixes
        // Euclidean distance itself.
        return comparisonContextFactory().defaultComparison().descriptorComparator();
    }

    @Override
    public DescriptorComparator<FloatVectorDescriptor> forFloatMetrics(final FloatVectorMetrics metric) {
        return comparisonContextFactory().forFloatMetrics(metric).descriptorComparator();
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
        // Requires the same runtime class, so a plain FvGeneratorImpl never matches even with
        // equal parameters.
        if (other == null || other.getClass() != getClass()) {
            return false;
        } else if (other == this) {
            return true;
        } else {
            ScaledFvGeneratorImpl o = (ScaledFvGeneratorImpl) other;
            // For a distinct instance, the guard objects and all five listed parameters must
            // match; the scaler and factory are not compared.
            return getGuardObject() == o.getGuardObject()
                    && parameters.getLength() == o.parameters.getLength()
                    && parameters.getNumericRepresentation() == o.parameters.getNumericRepresentation()
                    && parameters.getScaledMax() == o.parameters.getScaledMax()
                    && parameters.getScaledMin() == o.parameters.getScaledMin()
                    && parameters.getSparseCompression() == o.parameters.getSparseCompression();
        }
    }
}
