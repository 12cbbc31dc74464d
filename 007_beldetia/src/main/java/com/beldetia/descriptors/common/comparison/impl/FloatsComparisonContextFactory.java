/*
 * Builds comparison contexts for float vector descriptors of one fixed length, sharing a single
 * serializer. forFloatMetrics maps a metric to a dissimilarity calculator and pairs it with a
 * float extractor into an unguarded context. It then wraps that context in a descriptor comparator
 * and bundles both with the serializer. defaultComparison reuses that path with the metric chosen
 * at construction, and every Tversky request ends in an UnsupportedOperationException.
 */
package com.beldetia.descriptors.common.comparison.impl;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.comparison.FloatVectorComparisonContextFactory;
import com.beldetia.descriptors.common.realvector.FloatVectorDescriptorComparator;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.UnguardedContextImpl;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsEuclid;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsEuclidSqr;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsManhattan;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsMaxDiff;
import com.beldetia.descriptors.common.unguarded.impl.calc.floats.FloatsTanimoto;
import com.beldetia.descriptors.common.unguarded.impl.extractors.FloatsExtractor;
import com.beldetia.descriptors.metrics.FloatVectorMetricFactory;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.MetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class represents a factory for floating point comparison contexts.
 */
public class FloatsComparisonContextFactory
    implements FloatVectorComparisonContextFactory {

    /**
     * Fixed serialization version identifier for this class.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Number of dimensions every descriptor is expected to have; the constructor guarantees it is
     * at least 1, and it is handed to both the extractor and the comparator.
     */
    private final int length;
    private final DescriptorSerializer<FloatVectorDescriptor> serializer;
    private final FloatVectorMetrics defaultMetric;

    /**
     * A null serializer or metric throws NullPointerException before the length check, and a
     * length of 0 throws IllegalArgumentException with the message "Invalid length 0".
     */
    public FloatsComparisonContextFactory(
        int length,
        DescriptorSerializer<FloatVectorDescriptor> serializer,
        FloatVectorMetrics defaultMetric) {

        Objects.requireNonNull(serializer);
        Objects.requireNonNull(defaultMetric);
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }

        this.length = length;
        this.serializer = serializer;
        this.defaultMetric = defaultMetric;
    }

    public FloatsComparisonContextFactory(
        int length,
        DescriptorSerializer<FloatVectorDescriptor> serializer) {

        // Falls back to the Euclidean metric as the default.
        this(length, serializer, FloatVectorMetrics.EUCLIDEAN);
    }

    @Override
    public Class<? extends MetricFactory> metricFactoryClass() {
        return FloatVectorMetricFactory.class;
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable> defaultComparison() {
        // Builds a new context on every call; nothing is cached.
        return forFloatMetrics(defaultMetric);
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable> forFloatMetrics(FloatVectorMetrics metric) {
        UnguardedDissimilarityCalculator<Serializable> calc;
        // A null metric makes this switch throw NullPointerException, and any constant not listed
        // below reaches the AssertionError.
        switch (metric) {
            case EUCLIDEAN:
                calc = new FloatsEuclid();
                break;
            case EUCLIDEAN_SQR:
                calc = new FloatsEuclidSqr();
                break;
            case MANHATTAN:
                calc = new FloatsManhattan();
                break;
            case MAXIMUM:
                calc = new FloatsMaxDiff();
                break;
            case TANIMOTO_HISTOGRAM:
                calc = new FloatsTanimoto();
                break;
            default:
                throw new AssertionError();
        }

        // The extractor is tied to the factory length and the serializer's guard object, so
        // extraction uses the same guard that getGuardObject reports.
        UnguardedContext<FloatVectorDescriptor, Serializable> ugc = new UnguardedContextImpl<>(new FloatsExtractor(length, serializer.getGuardObject()), calc);
        // The comparator and the returned context share this one unguarded context instance, and
        // the comparator also receives the metric and length.
        DescriptorComparator<FloatVectorDescriptor> comp = new FloatVectorDescriptorComparator(serializer, metric, length, ugc);
        return new ComparisonContextImpl<>(ugc, comp, serializer);
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable> forTverskyCoefficients(double coeffQuery, double coeffTarget) {
        // The coefficients are wrapped into parameters and passed to forTversky, so this call also
        // throws.
        return forTversky(TverskyParameters.of(coeffQuery, coeffTarget));
    }

    @Override
    public String toString() {
        return "Expose float [] representation, size " + length + " dimensions";
    }

    @Override
    public ComparisonContext<DescriptorComparator<FloatVectorDescriptor>, FloatVectorDescriptor, Serializable> forTversky(TverskyParameters parameters) {
        // Any Tversky request for floats fails here, whichever entry point is used.
        throw new UnsupportedOperationException("Tversky for floats is not supported yet.");
    }

    @Override
    public Object getGuardObject() {
        // Delegates to the serializer, so the factory and the contexts it builds expose the same
        // guard object.
        return serializer.getGuardObject();
    }

    @Override
    public DescriptorSerializer<FloatVectorDescriptor> descriptorSerializer() {
        return serializer;
    }
}
