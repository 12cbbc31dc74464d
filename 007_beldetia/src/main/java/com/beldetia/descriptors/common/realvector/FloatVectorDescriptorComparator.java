/*
 * Compares float-vector descriptors, either as objects or as serialized byte arrays, by passing
 * their float arrays to a FloatVectorComparator for similarity and dissimilarity. Byte arrays are
 * first turned back into descriptors through the DescriptorSerializer. The serializer also
 * supplies the guard object, so the unguarded context and the descriptors checked in compare must
 * be compatible with it. The comparator also serves as the metric metadata and supplies the score
 * bounds.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.ComparisonResult;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.SimpleComparisonResult;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.metrics.FloatVectorComparator;
import com.beldetia.descriptors.metrics.MetricMetadata;

import java.util.Objects;
import java.util.Optional;

/**
 * A {@link DescriptorComparator} implementation for
 * {@link FloatVectorDescriptor}.
 */
public class FloatVectorDescriptorComparator implements DescriptorComparator<FloatVectorDescriptor> {

    private static final long serialVersionUID = 0L;
    /**
     * Metric that computes every score and bound in this class.
     */
    private final FloatVectorComparator comparator;
    /**
     * Decodes byte-array inputs and provides the guard object used by the compatibility checks.
     */
    private final DescriptorSerializer<FloatVectorDescriptor> descriptorSerializer;
    private final UnguardedContext<FloatVectorDescriptor, ?> unguardedContext;

    public FloatVectorDescriptorComparator(
            DescriptorSerializer<FloatVectorDescriptor> descriptorSerializer,
            FloatVectorComparator comparator,
            int length,
            UnguardedContext<FloatVectorDescriptor, ?> unguardedContext
    ) {
        Objects.requireNonNull(comparator);
        // The serializer must be valid and the unguarded context compatible with it, and a length
        // below 1 is rejected with IllegalArgumentException.
        Guarded.EnsureThat.valid("serializer", descriptorSerializer);
        Guarded.EnsureThat.compatible(descriptorSerializer, "unguarded contex", unguardedContext);
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        this.descriptorSerializer = descriptorSerializer;
        this.comparator = comparator;
        this.unguardedContext = unguardedContext;
    }

    @Override
    public ComparisonResult compare(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        // Only this overload checks both descriptors against the serializer's guard; the calculate
        // methods pass the arrays straight to the comparator.
        Guarded.EnsureThat.compatible(descriptorSerializer, "target descriptor", target);
        Guarded.EnsureThat.compatible(descriptorSerializer, "query descriptor", query);
        float[] targetFp = target.getFP();
        float[] queryFp = query.getFP();
        // Both scores come from the same arrays, and SimpleComparisonResult receives similarity
        // first and dissimilarity second.
        double dissimilarity = comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
        double similarity = comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
        return new SimpleComparisonResult(similarity, dissimilarity);
    }

    @Override
    public ComparisonResult compare(final byte[] target, final byte[] query) {
        // Inputs of different length are rejected before any decoding, so a 10-byte target and a
        // 12-byte query fail here rather than in the serializer or the metric.
        if (target.length != query.length) {
            throw new IllegalArgumentException("Fingerprint length mismatch.");
        }
        // Decoding through the serializer ties the expected byte layout to the serializer given at
        // construction.
        float[] targetFp = descriptorSerializer.fromByteArray(target).getFP();
        float[] queryFp = descriptorSerializer.fromByteArray(query).getFP();
        double dissimilarity = comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
        double similarity = comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
        return new SimpleComparisonResult(similarity, dissimilarity);
    }

    @Override
    public double calculateSimilarity(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        float[] targetFp = target.getFP();
        float[] queryFp = query.getFP();

        return comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
    }

    @Override
    public double calculateDissimilarity(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        float[] targetFp = target.getFP();
        float[] queryFp = query.getFP();
        return comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
    }

    @Override
    public double calculateSimilarity(final byte[] target, final byte[] query) {
        float[] targetFp = descriptorSerializer.fromByteArray(target).getFP();
        float[] queryFp = descriptorSerializer.fromByteArray(query).getFP();
        return comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
    }

    @Override
    public double calculateDissimilarity(final byte[] target, final byte[] query) {
        float[] targetFp = descriptorSerializer.fromByteArray(target).getFP();
        float[] queryFp = descriptorSerializer.fromByteArray(query).getFP();
        return comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
    }

    @Override
    public Optional<Double> getLowerBound() {
        // The bound is always wrapped as present because the comparator gives one for float
        // vectors.
        return Optional.of(comparator.getLowerBoundForFloatVectors());
    }

    @Override
    public Optional<Double> getUpperBound() {
        return Optional.of(comparator.getUpperBoundForFloatVectors());
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        // The comparator itself is returned, so the metadata and toString describe the same
        // object.
        return comparator;
    }

    @Override
    public String toString() {
        return "Comparator " + comparator.toString();
    }

    @Override
    public Object getGuardObject() {
        // The guard comes from the serializer, so this comparator shares the serializer's guard.
        return descriptorSerializer.getGuardObject();
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, ?> unguardedContext() {
        return unguardedContext;
    }

}
