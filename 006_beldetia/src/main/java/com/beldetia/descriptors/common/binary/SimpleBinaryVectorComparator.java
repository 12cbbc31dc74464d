/*
 * Compares two binary fingerprints of one fixed bit size, given either as int-word descriptors or
 * as raw byte arrays. Each path counts the bits set in both, only in the target and only in the
 * query, then hands these three counts and the size to the pluggable distance function for a
 * dissimilarity. Similarity is then mirrored from that value within bounds computed once in the
 * constructor. Inputs whose length does not match the configured size are rejected.
 */
package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.ComparisonResult;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.metrics.BinaryVectorComparator;
import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.base.Optional;

/**
 * Simple implementation of {@link DescriptorComparator} that accepts
 * {@link BinaryVectorDescriptor}s.
 *
 */
public class SimpleBinaryVectorComparator implements DescriptorComparator< BinaryVectorDescriptor > {

    private static final long serialVersionUID = 0L;

    private final BinaryVectorComparator  comparator;
    /**
     * Bounds are cached because the size never changes for this instance.
     */
    private final double                lowerb;
    private final double                upperb;
    private final int                   size;
    /**
     * Constructs SimpleBinaryVectorComparator object.
     *
     * @param c The underlying distance function {@link BinaryVectorComparator BinaryVectorComparator}).
     * @param size Size of the fingerprints in bits.
     */
    public SimpleBinaryVectorComparator(com.beldetia.descriptors.metrics.BinaryVectorComparator c, int size) {
        this.comparator = c;
        this.size = size;
        lowerb = comparator.getLowerBoundForBinaryVectors(size);
        upperb = comparator.getUpperBoundForBinaryVectors(size);
    }

    @Override
    public ComparisonResult compare(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        // Generators are compared by reference, so two equal but distinct generator objects still
        // fail this check.
        if (target.getDescriptorGenerator() != query.getDescriptorGenerator()) {
            throw new IllegalArgumentException("Query/Target associated descriptor generator mismatch");
        }
        int[] fpt = target.getFP();
        int[] fpq = query.getFP();
        
        // Each int carries 32 bits, so a size of 1024 needs exactly 32 ints. A size that is not a
        // multiple of 32 rejects every descriptor.
        if ((fpt.length * 32) != size) {
            throw new IllegalArgumentException("Target fingerprint size (" 
                    + fpt.length + "*32 bits)" + " mismatch. Expected: " + size + " bits.");
        }
        if ((fpq.length * 32) != size) {
            throw new IllegalArgumentException("Query fingerprint size (" 
                    + fpq.length + "*32 bits)" + " mismatch. Expected: " + size + " bits.");
        }

        int targetonly = 0;
        int queryonly = 0;
        int common = 0;
        // Iterating by the target length is in range for the query because both lengths were
        // checked against the same size.
        for (int i = 0; i < fpt.length; i++) {
            // Example for the low four bits, with target 1100 and query 1010: common counts 1000
            // as 1, target-only counts 0100 as 1, and query-only counts 0010 as 1.
            common += Integer.bitCount(fpt[i] & fpq[i]);
            targetonly += Integer.bitCount(fpt[i] & ~fpq[i]);
            queryonly += Integer.bitCount(fpq[i] & ~fpt[i]);
        }

        double dissim = comparator.calculateBinaryVectorDissimilarity(size, targetonly, queryonly, common);
        // Similarity reflects dissimilarity within the bounds. For example, with bounds 0 and 1
        // and a dissimilarity of 0.25, the similarity is 0.75.
        return new SimpleComparisonResult(lowerb + upperb - dissim, dissim);
    }
    
    /**
     * Compare two fingerprints given as byte arrays, using the current
     * comparison metric.
     */
    public ComparisonResult compare(byte[] target, byte[] query) {
        // Each byte carries 8 bits, so a size that is not a multiple of 8 rejects every byte
        // array.
        if ((target.length* 8) != size) {
            throw new IllegalArgumentException("Target fingerprint size (" 
                    + target.length + "*8 bits)" + " mismatch. Expected: " + size + " bits.");
        }
        if ((query.length * 8) != size) {
            throw new IllegalArgumentException("Query fingerprint size (" 
                    + query.length + "*8 bits)" + " mismatch. Expected: " + size + " bits.");
        }

        int targetonly = 0;
        int queryonly = 0;
        int common = 0;
        // bytes are sign-extended to int, so only the low 8 bits are counted
        for (int i = 0; i < target.length; i++) {
            common += MetricsUtil.calcBitCount(target[i] & query[i] & 0xff);
            targetonly += MetricsUtil.calcBitCount(target[i] & ~query[i] & 0xff);
            queryonly += MetricsUtil.calcBitCount(query[i] & ~target[i] & 0xff);
        }

        double dissim = comparator.calculateBinaryVectorDissimilarity(size, targetonly, queryonly, common);
        return new SimpleComparisonResult(lowerb + upperb - dissim, dissim);
     }

    @Override
    public double calculateSimilarity(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        // Each call runs the full bit count again; callers needing both values should call compare
        // once.
        return compare(target, query).getSimilarity();
    }

    @Override
    public double calculateDissimilarity(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        return compare(target, query).getDissimilarity();
    }

    /**
     * Compare two fingerprints given as byte arrays, using the current
     * comparison metric and return the similarity value.
     */
    public double calculateSimilarity(byte[] target, byte[] query) {
        return compare(target, query).getSimilarity();
    }

    /**
     * Compare two fingerprints given as byte arrays, using the current
     * comparison metric and return the dissimilarity value.
     */
    public double calculateDissimilarity(byte[] target, byte[] query) {
        return compare(target, query).getDissimilarity();
    }

    public Optional<Double> getLowerBound() {
        // The bound is always present because it is computed eagerly at construction.
        return Optional.of(lowerb);
    }

    public Optional<Double> getUpperBound() {
        return Optional.of(upperb);
    }

    public MetricMetadata getMetricMetadata() {
        // The distance function object itself serves as the metric metadata.
        return comparator;
    }

    @Override
    public String toString() {
        return "Comparator " + comparator.toString()
                + ", vector size: " + size + " bits";
    }
}
