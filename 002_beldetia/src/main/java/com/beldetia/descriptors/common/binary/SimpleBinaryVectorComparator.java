/*
 * Compares two fixed-size bit-vector fingerprints by counting the bits set in both, only in the
 * target and only in the query, then hands those three counts to a BinaryVectorComparator metric.
 * The descriptor path first requires both descriptors to carry this comparator's exact guard
 * object, then works on 32-bit int words. The byte-array path skips the guard check and works on
 * 8-bit bytes. The metric's bounds for this size are computed once in the constructor, and
 * similarity is derived from dissimilarity using those bounds. The similarity and dissimilarity
 * helpers all route through compare, so they keep the same checks.
 */
package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.ComparisonResult;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.impl.BinaryLongFpExtractor;
import com.beldetia.descriptors.common.unguarded.impl.UnguardedContextImpl;
import com.beldetia.descriptors.metrics.BinaryVectorComparator;
import com.beldetia.descriptors.metrics.MetricMetadata;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class SimpleBinaryVectorComparator implements DescriptorComparator<BinaryVectorDescriptor> {

    private static final long serialVersionUID = 0L;

    /**
     * The metric also serves as the MetricMetadata returned to callers and supplies the unguarded
     * calculator.
     */
    private final BinaryVectorComparator comparator;
    private final double lowerb;
    private final double upperb;
    /**
     * Vector length in bits, which every fingerprint must match exactly.
     */
    private final int size;
    /**
     * Compared by reference identity, not equals, so only descriptors built against this very
     * instance are accepted.
     */
    private final Object guardObject;

    public SimpleBinaryVectorComparator(
            BinaryVectorComparator comparator,
            int size,
            Object guardObject) {
        Preconditions.checkNotNull(comparator);
        Preconditions.checkNotNull(guardObject);
        this.comparator = comparator;
        this.size = size;
        // Bounds depend only on the metric and size, so they are fixed here instead of being asked
        // for on each comparison.
        this.lowerb = this.comparator.getLowerBoundForBinaryVectors(this.size);
        this.upperb = this.comparator.getUpperBoundForBinaryVectors(this.size);
        this.guardObject = guardObject;
    }

    @Override
    public ComparisonResult compare(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        // The query is checked first, so when both guards differ the query message is the one
        // thrown. The identity hash codes in the message tell apart distinct guard instances whose
        // toString output is the same.
        if (this.guardObject != query.getGuardObject()) {
            throw new IllegalArgumentException(
                    "Query guard object mismatch. Query guard object: " + query.getGuardObject() + " (0x" +
                            Integer.toHexString(System.identityHashCode(query.getGuardObject())) + ")" +
                            " Target guard object: " + target.getGuardObject() + " (0x" +
                            Integer.toHexString(System.identityHashCode(target.getGuardObject())) + ")" +
                            " Expected guard object: " + this.guardObject + " (0x" +
                            Integer.toHexString(System.identityHashCode(this.guardObject)) + ")"
            );
        }
        if (this.guardObject != target.getGuardObject()) {
            throw new IllegalArgumentException(
                    "Target guard object mismatch " +
                            "Query guard object: " + query.getGuardObject() + " (0x" +
                            Integer.toHexString(System.identityHashCode(query.getGuardObject())) + ")" +
                            " Target guard object: " + target.getGuardObject() + " (0x" +
                            Integer.toHexString(System.identityHashCode(target.getGuardObject())) + ")" +
                            " Expected guard object: " + this.guardObject + " (0x" +
                            Integer.toHexString(System.identityHashCode(this.guardObject)) + ")"
            );
        }

        int[] fpt = target.getFP();
        int[] fpq = query.getFP();
        // Each int holds 32 bits, so a 1024-bit size needs exactly 32 ints on both sides.
        if (fpt.length * 32 != this.size) {
            throw new IllegalArgumentException(
                    "Target fingerprint size (" + fpt.length + "*32 bits) mismatch. Expected: " + this.size + " bits.");
        }
        if (fpq.length * 32 != this.size) {
            throw new IllegalArgumentException(
                    "Query fingerprint size (" + fpq.length + "*32 bits) mismatch. Expected: " + this.size + " bits.");
        }
        int targetonly = 0;
        int queryonly = 0;
        int common = 0;
        // Per word: fpt=0b1100 and fpq=0b1010 give common 1 (0b1000), targetonly 1 (0b0100) and
        // queryonly 1 (0b0010). Bits clear in both are never counted.
        for (int i = 0; i < fpt.length; i++) {
            common += Integer.bitCount(fpt[i] & fpq[i]);
            targetonly += Integer.bitCount(fpt[i] & ~fpq[i]);
            queryonly += Integer.bitCount(fpq[i] & ~fpt[i]);
        }
        double dissim = this.comparator.calculateBinaryVectorDissimilarity(this.size, targetonly, queryonly, common);
        // Similarity is the dissimilarity mirrored within the metric's bounds
        return new SimpleComparisonResult(this.lowerb + this.upperb - dissim, dissim);
    }

    @Override
    public ComparisonResult compare(byte[] target, byte[] query) {
        // Here each element holds 8 bits, so a 1024-bit size needs 128 bytes.
        if (target.length * 8 != this.size) {
            throw new IllegalArgumentException(
                    "Target fingerprint size (" + target.length + "*8 bits) mismatch. Expected: " + this.size +
                            " bits."
            );
        }
        if (query.length * 8 != this.size) {
            throw new IllegalArgumentException(
                    "Query fingerprint size (" + query.length + "*8 bits) mismatch. Expected: " + this.size +
                            " bits."
            );
        }

        int targetonly = 0;
        int queryonly = 0;
        int common = 0;
        for (int i = 0; i < target.length; i++) {
            // The 0xFF mask is needed because bytes widen to int with sign extension and ~ sets
            // the upper 24 bits. Take target (byte)0x80 and query 0x00: the unmasked AND is
            // 0xFFFFFF80, which counts 25 bits, while the masked value counts 1.
            common += Integer.bitCount((target[i] & query[i]) & 0xFF);
            targetonly += Integer.bitCount((target[i] & ~query[i]) & 0xFF);
            queryonly += Integer.bitCount((query[i] & ~target[i]) & 0xFF);
        }
        double dissim = this.comparator.calculateBinaryVectorDissimilarity(this.size, targetonly, queryonly, common);
        return new SimpleComparisonResult(this.lowerb + this.upperb - dissim, dissim);
    }

    @Override
    public double calculateSimilarity(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        return compare(target, query).getSimilarity();
    }

    @Override
    public double calculateDissimilarity(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        return compare(target, query).getDissimilarity();
    }

    @Override
    public double calculateSimilarity(byte[] target, byte[] query) {
        return compare(target, query).getSimilarity();
    }

    @Override
    public double calculateDissimilarity(byte[] target, byte[] query) {
        return compare(target, query).getDissimilarity();
    }

    @Override
    public Optional<Double> getLowerBound() {
        return Optional.of(lowerb);
    }

    @Override
    public Optional<Double> getUpperBound() {
        return Optional.of(upperb);
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        return this.comparator;
    }

    @Override
    public String toString() {
        return "Comparator " + this.comparator.toString() + ", vector size: " + this.size + " bits";
    }

    @Override
    public UnguardedContext<BinaryVectorDescriptor, long[]> unguardedContext() {
        // The extractor gets the same size and guard object, so fingerprints pulled out as long[]
        // obey the same rules as this comparator's guarded path.
        return new UnguardedContextImpl<BinaryVectorDescriptor, long[]>(
                new BinaryLongFpExtractor(size, guardObject),
                comparator.getUnguardedDissimilarityCalculator(size)
        );
    }

    @Override
    public Object getGuardObject() {
        return guardObject;
    }
}
