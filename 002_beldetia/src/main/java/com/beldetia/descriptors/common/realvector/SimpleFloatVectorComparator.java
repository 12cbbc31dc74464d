/*
 * Compares float-vector descriptors by passing their float arrays to a FloatVectorComparator
 * metric. The descriptor generator supplies two things: the guard object that compare checks by
 * reference, and the decoding of byte arrays into descriptors. Unlike bit-vector comparison,
 * similarity and dissimilarity are each asked of the metric separately, not derived from one
 * another. The unguarded context pairs a FloatsExtractor with an inline calculator that casts its
 * values to float[].
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.ComparisonResult;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.binary.SimpleComparisonResult;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.FloatsExtractor;
import com.beldetia.descriptors.common.unguarded.impl.UnguardedContextImpl;
import com.beldetia.descriptors.metrics.FloatVectorComparator;
import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.base.Optional;

import java.io.Serializable;

public class SimpleFloatVectorComparator implements DescriptorComparator<FloatVectorDescriptor> {

    private static final long serialVersionUID = 0L;

    /**
     * Owns the guard object this comparator reports and turns raw bytes into descriptors for the
     * byte-array methods.
     */
    private final DescriptorGenerator<FloatVectorDescriptor> gen;
    private final FloatVectorComparator comparator;
    /**
     * Used only to configure the FloatsExtractor in unguardedContext; the guarded paths do not
     * check vector length.
     */
    private final int lenght;

    public SimpleFloatVectorComparator(DescriptorGenerator<FloatVectorDescriptor> gen, FloatVectorComparator comparator, int length) {
        this.comparator = comparator;
        this.gen = gen;
        this.lenght = length;
    }

    @Override
    public ComparisonResult compare(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        // The reference comparison accepts only descriptors carrying the generator's own guard
        // instance. The target is checked before the query.
        if(gen.getGuardObject() != target.getGuardObject()){
            throw new IllegalArgumentException("Target associated guard object mismatch");
        }
        if(gen.getGuardObject() != query.getGuardObject()){
            throw new IllegalArgumentException("Query associated guard object mismatch");
        }
        float[] targetFp = target.getFP();
        float[] queryFp = query.getFP();
        // Both measures come from the metric on the same arrays, so each call does two separate
        // computations.
        double dissimilarity = comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
        double similarity = comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
        return new SimpleComparisonResult(similarity, dissimilarity);
    }

    @Override
    public ComparisonResult compare(byte[] target, byte[] query) {
        // Only the two byte lengths are compared with each other. Any format check is left to
        // gen.fromByteArray.
        if(target.length != query.length){
            throw new IllegalArgumentException("Fingerprint length mismatch.");
        }
        float[] targetFp = gen.fromByteArray(target).getFP();
        float[] queryFp = gen.fromByteArray(query).getFP();
        double dissimilarity = comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
        double similarity = comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
        return new SimpleComparisonResult(similarity, dissimilarity);
    }

    @Override
    public double calculateSimilarity(FloatVectorDescriptor target, FloatVectorDescriptor query) {
        // Calls the metric directly without building a ComparisonResult, so only the one requested
        // measure is computed.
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
    public double calculateSimilarity(byte[] target, byte[] query) {
        // Each array is fully decoded to a descriptor before its floats are read, so every call
        // pays two decodings.
        float[] targetFp = gen.fromByteArray(target).getFP();
        float[] queryFp = gen.fromByteArray(query).getFP();
        return comparator.calculateFloatVectorSimilarity(targetFp, queryFp);
    }

    @Override
    public double calculateDissimilarity(byte[] target, byte[] query) {
        float[] targetFp = gen.fromByteArray(target).getFP();
        float[] queryFp = gen.fromByteArray(query).getFP();
        return comparator.calculateFloatVectorDissimilarity(targetFp, queryFp);
    }

    @Override
    public Optional<Double> getLowerBound() {
        // Read from the metric on each call rather than cached, and always present.
        return Optional.of(comparator.getLowerBoundForFloatVectors());
    }

    @Override
    public Optional<Double> getUpperBound() {
        return Optional.of(comparator.getUpperBoundForFloatVectors());
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        return comparator;
    }



    @Override
    public String toString() {
        return "Comparator " + comparator.toString();
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> unguardedContext() {

        return new UnguardedContextImpl<FloatVectorDescriptor, Serializable>(
                new FloatsExtractor(lenght, gen.getGuardObject()),
                new UnguardedDissimilarityCalculator<Serializable>() {
                    @Override
                    public double dissimilarity(Serializable target, Serializable query) {
                        // The casts expect the extractor's values to be float[]; any other
                        // Serializable throws ClassCastException here.
                        return comparator.calculateFloatVectorDissimilarity((float[])target, (float[])query);
                    }

                    @Override
                    public double normalize(double rawValue) {
                        // Normalization is the identity both ways, so raw and normalized
                        // dissimilarities are the same number.
                        return rawValue;
                    }

                    @Override
                    public double denormalize(double dissimilarity) {
                        return dissimilarity;
                    }
                }
        );
    }

    @Override
    public Object getGuardObject() {
        // Returning the generator's guard means descriptors from that generator pass this
        // comparator's identity checks.
        return gen.getGuardObject();
    }
}
