package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.ComparisonResult;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.binary.SimpleComparisonResult;
import com.beldetia.descriptors.metrics.FloatVectorComparator;
import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.base.Optional;

/**
 * A DescriptorComparator for float vectors, based on a FloatVectorComparator
 * object.
 *
 */
public class SimpleFloatVectorComparator implements DescriptorComparator< FloatVectorDescriptor > {

    private static final long serialVersionUID = 0L;

    private final static int BYTES_IN_FLOAT = (Float.SIZE / Byte.SIZE);

    private final FloatVectorComparator comparator;

    /**
     * Constructs a new SimpleFloatVectorComparator object from a
     * FloatVectorComparator object.
     *
     * @param comparator
     */
    public SimpleFloatVectorComparator(FloatVectorComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public ComparisonResult compare(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        if (target.getDescriptorGenerator() != query.getDescriptorGenerator()) {
            throw new IllegalArgumentException("Query/Target associated descriptor generator mismatch");
        }
        double dissimilarity = comparator.calculateFloatVectorDissimilarity(target.getFP(), query.getFP());
        double similarity = comparator.calculateFloatVectorSimilarity(target.getFP(), query.getFP());
        return new SimpleComparisonResult(similarity, dissimilarity);
    }

    /**
     * Compare two fingerprints given as byte arrays.
     * @param target byte representation of the target descriptor
     * @param query byte representation of the query descriptor
     * @return the similarity and dissimilarity values as a {@link ComparisonResult}
     */
    public ComparisonResult compare(byte[] target, byte[] query) {
        if (target.length != query.length) {
            throw new IllegalArgumentException("Fingerprint length mismatch.");
        }
        float[] targetFp = deserialize(target);
        float[] queryFp = deserialize(query);

        double dissimilarity = comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
        double similarity = comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
        return new SimpleComparisonResult(similarity, dissimilarity);

    }

    @Override
    public double calculateSimilarity(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        return compare(target, query).getSimilarity();
    }

    @Override
    public double calculateDissimilarity(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        return compare(target, query).getDissimilarity();
    }

    /**
     * Compare two fingerprints given as byte arrays.
     * @param target byte representation of the target descriptor
     * @param query byte representation of the query descriptor
     * @return the similarity value as a double
     */
    public double calculateSimilarity(byte[] target, byte[] query) {
        return compare(target, query).getSimilarity();
    }

    /**
     * Compare two fingerprints given as byte arrays.
     * @param target byte representation of the target descriptor
     * @param query byte representation of the query descriptor
     * @return the dissimilarity value as a double
     */
    public double calculateDissimilarity(byte[] target, byte[] query) {
        return compare(target, query).getDissimilarity();
    }

    public Optional<Double> getLowerBound() {
        return Optional.of(comparator.getLowerBoundForFloatVectors());
    }

    public Optional<Double> getUpperBound() {
        return Optional.of(comparator.getUpperBoundForFloatVectors());
    }

    public MetricMetadata getMetricMetadata() {
        return comparator;

    }

    @Override
    public String toString() {
        return "Comparator " + comparator.toString();
    }

    private static float[] deserialize(byte[] serialized) {
        if (serialized.length % BYTES_IN_FLOAT != 0) {
            throw new IllegalArgumentException("Invalid serialized length (" + serialized.length + ")");
        }
        float[] fp = new float[serialized.length / BYTES_IN_FLOAT];

        for (int i = 0, p = 0; i < fp.length; i++) {
            int v = (serialized[p++] << 24) | ((serialized[p++] & 0xff) << 16) | ((serialized[p++] & 0xff) << 8) | (serialized[p++] & 0xff);
            fp[i] = Float.intBitsToFloat(v);
        }
        return fp;
    }

}
