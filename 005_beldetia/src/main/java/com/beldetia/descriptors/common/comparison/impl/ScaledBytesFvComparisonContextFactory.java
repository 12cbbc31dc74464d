/*
 * Builds comparison contexts for float-vector descriptors held as scaled bytes of a fixed length.
 * The Euclidean case combines three parts. A ScaledBytesFvEuclid calculator built on the scaler is
 * paired with an extractor bound to the length and the serializer's guard object. That pair forms
 * an unguarded context, which a FloatVectorDescriptorComparator and the serializer then wrap into
 * one ComparisonContextImpl. Each call builds fresh objects from the same three final fields, and
 * the guard object and serializer it exposes both come from that one serializer.
 */
package com.beldetia.descriptors.common.comparison.impl;

import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorComparator;
import com.beldetia.descriptors.common.realvector.LinearScaler;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.UnguardedContextImpl;
import com.beldetia.descriptors.common.unguarded.impl.calc.scaledbytesfv.ScaledBytesFvEuclid;
import com.beldetia.descriptors.common.unguarded.impl.extractors.ScaledBytesFvExtractor;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.MetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class ScaledBytesFvComparisonContextFactory implements FloatVectorComparisonContextFactory {
    private static final long serialVersionUID = 0l;

    private final int length;
    private final LinearScaler scaler;
    private final DescriptorSerializer<FloatVectorDescriptor> serializer;

    /**
     * Guava's checkNotNull throws NullPointerException for a null scaler or serializer. The scaler
     * is checked before the length, so a null scaler with length 0 reports the null. Length must
     * be at least 1: 0 or -3 throws IllegalArgumentException.
     */
    public ScaledBytesFvComparisonContextFactory(
            final LinearScaler scaler,
            final int length,
            final DescriptorSerializer<FloatVectorDescriptor> serializer
    ) {
        Preconditions.checkNotNull(scaler);
        Preconditions.checkNotNull(serializer);
        this.scaler = scaler;
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        this.length = length;
        this.serializer = serializer;
    }

    @Override
    public Class<? extends MetricFactory> metricFactoryClass() {
        return FloatVectorMetricFactory.class;
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>
    defaultComparison() {
        // Delegates to the Euclidean branch, so the default builds the same context as
        // forFloatMetrics(EUCLIDEAN).
        return forFloatMetrics(FloatVectorMetrics.EUCLIDEAN);
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>
    forFloatMetrics(
            final FloatVectorMetrics metric
    ) {
        // Switching on a null enum value throws NullPointerException before any case runs. The
        // default branch is reached only by a constant not listed here.
        switch (metric) {
            case EUCLIDEAN: {
                final UnguardedDissimilarityCalculator<Serializable> calc = new ScaledBytesFvEuclid(scaler);
                // The extractor receives the same guard object that getGuardObject returns.
                final UnguardedContext<FloatVectorDescriptor, Serializable> ugc = new UnguardedContextImpl<>(
                    new ScaledBytesFvExtractor(length, serializer.getGuardObject()),
                    calc
                );
                // The comparator and the returned context share this one ugc instance, so both use
                // the same extractor and calculator.
                final DescriptorComparator<FloatVectorDescriptor> comp = new FloatVectorDescriptorComparator(
                    serializer, metric, length, ugc
                );
                return new ComparisonContextImpl<>(ugc, comp, serializer);
            }
            case EUCLIDEAN_SQR:
                throw new UnsupportedOperationException();
            case MANHATTAN:
                throw new UnsupportedOperationException();
            case MAXIMUM:
                throw new UnsupportedOperationException();
            case TANIMOTO_HISTOGRAM:
                throw new UnsupportedOperationException();
            default:
                throw new AssertionError();
        }
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>
    forTverskyCoefficients(
            final double coeffQuery, final double coeffTarget
    ) {
        // Packs the two coefficients with TverskyParameters.of and delegates, so this call gives
        // the same result as forTversky.
        return forTversky(TverskyParameters.of(coeffQuery, coeffTarget));
    }

    @Override
    public String toString() {
        return "Expose scaled byte[] backed representation, size " + length + " dimensions";
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>
    forTversky(
            final TverskyParameters parameters
    ) {
        throw new UnsupportedOperationException("Tversky for scaled bytes is not supported yet.");
    }

    @Override
    public Object getGuardObject() {
        return serializer.getGuardObject();
    }

    @Override
    public DescriptorSerializer<FloatVectorDescriptor> descriptorSerializer() {
        return serializer;
    }

    @Override
    public Linenote<ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable>> comparisonLinenote() {
        // The linenote comes from applying FloatVectorMetricFactory.ToLinenote to this factory
        // instance.
        return new FloatVectorMetricFactory.ToLinenote<Serializable>().apply(this);
    }

}
