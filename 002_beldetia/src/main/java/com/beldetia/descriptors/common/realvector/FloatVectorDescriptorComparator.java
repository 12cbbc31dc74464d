/*
 * Adapts a FloatVectorComparator metric to the DescriptorComparator contract for float-vector
 * descriptors, accepting either descriptor objects or their serialized bytes. Byte input is first
 * rebuilt into descriptors by the serializer. Every path then extracts the float arrays with getFP
 * and hands them to the metric, which alone decides similarity, dissimilarity, bounds and
 * metadata. The serializer's guard object stands for the compatibility of comparator, serializer
 * and descriptors, and compare on descriptor objects checks both inputs against it before
 * computing. The constructor validates all collaborators, so an instance is ready to use once
 * built.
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
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class FloatVectorDescriptorComparator implements DescriptorComparator<FloatVectorDescriptor> {
    private static final long serialVersionUID = 0L;
    private final FloatVectorComparator comparator;
    private final DescriptorSerializer<FloatVectorDescriptor> descriptorSerializer;
    private final UnguardedContext<FloatVectorDescriptor, ?> unguardedContext;
    /**
     * Vector length accepted at construction; it must be at least 1.
     */
    private final int lenght;

    /**
     * Rejects a null metric, a serializer that fails the guard validity check, an unguarded
     * context incompatible with that serializer, and any length below 1, so 0 or -3 throw
     * IllegalArgumentException.
     */
    public FloatVectorDescriptorComparator(
            final DescriptorSerializer<FloatVectorDescriptor> descriptorSerializer, final FloatVectorComparator comparator,
            final int length, final UnguardedContext<FloatVectorDescriptor, ?> unguardedContext) {
        super();
        Preconditions.checkNotNull(comparator);
        Guarded.EnsureThat.valid("serializer", descriptorSerializer);
        Guarded.EnsureThat.compatible(descriptorSerializer, "unguarded contex", unguardedContext);
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        this.descriptorSerializer = descriptorSerializer;
        this.comparator = comparator;
        this.lenght = length;
        this.unguardedContext = unguardedContext;
    }

    /**
     * Both descriptors must be compatible with the serializer's guard before their vectors are
     * read. The metric is then called once for each measure, and the pair is wrapped in a
     * SimpleComparisonResult.
     */
    @Override
    public ComparisonResult compare(final FloatVectorDescriptor target, final FloatVectorDescriptor query) {
        Guarded.EnsureThat.compatible(descriptorSerializer, "target descriptor", target);
        Guarded.EnsureThat.compatible(descriptorSerializer, "query descriptor", query);
        final float[] targetFp = target.getFP();
        final float[] queryFp = query.getFP();
        final double dissimilarity = comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
        final double similarity = comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
        return new SimpleComparisonResult(similarity, dissimilarity);
    }

    /**
     * Equal byte lengths are required up front, so an 8-byte target against a 12-byte query fails
     * before any deserialization. Each array is then decoded by the serializer and compared as in
     * the descriptor overload.
     */
    @Override
    public ComparisonResult compare(final byte[] target, final byte[] query) {
        if (target.length != query.length) {
            throw new IllegalArgumentException("Fingerprint length mismatch.");
        }
        final float[] targetFp = descriptorSerializer.fromByteArray(target).getFP();
        final float[] queryFp = descriptorSerializer.fromByteArray(query).getFP();
        final double dissimilarity = comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
        final double similarity = comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
        return new SimpleComparisonResult(similarity, dissimilarity);
    }

    /**
     * The single-measure methods build no result object and call only the one metric method they
     * need.
     */
    @Override
    public double calculateSimilarity(final FloatVectorDescriptor target, final FloatVectorDescriptor query) {
        final float[] targetFp = target.getFP();
        final float[] queryFp = query.getFP();
        return comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
    }

    @Override
    public double calculateDissimilarity(final FloatVectorDescriptor target, final FloatVectorDescriptor query) {
        final float[] targetFp = target.getFP();
        final float[] queryFp = query.getFP();
        return comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
    }

    /**
     * Byte-array variants decode both inputs through the serializer before computing the one
     * measure.
     */
    @Override
    public double calculateSimilarity(final byte[] target, final byte[] query) {
        final float[] targetFp = descriptorSerializer.fromByteArray(target).getFP();
        final float[] queryFp = descriptorSerializer.fromByteArray(query).getFP();
        return comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
    }

    @Override
    public double calculateDissimilarity(final byte[] target, final byte[] query) {
        final float[] targetFp = descriptorSerializer.fromByteArray(target).getFP();
        final float[] queryFp = descriptorSerializer.fromByteArray(query).getFP();
        return comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
    }

    /**
     * Bounds are always present here, taken from the metric's float-vector range.
     */
    @Override
    public Optional<Double> getLowerBound() {
        return Optional.of(comparator.getLowerBoundForFloatVectors());
    }

    @Override
    public Optional<Double> getUpperBound() {
        return Optional.of(comparator.getUpperBoundForFloatVectors());
    }

    /**
     * The metric itself serves as the metadata object.
     */
    @Override
    public MetricMetadata getMetricMetadata() {
        return comparator;
    }

    @Override
    public String toString() {
        return "Comparator " + comparator.toString();
    }

    /**
     * Sharing the serializer's guard object ties this comparator to the descriptors that
     * serializer produces.
     */
    @Override
    public Object getGuardObject() {
        return descriptorSerializer.getGuardObject();
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, ?> unguardedContext() {
        return unguardedContext;
    }
}
