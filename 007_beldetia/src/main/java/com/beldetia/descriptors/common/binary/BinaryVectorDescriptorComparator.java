/*
 * Compares two bit vectors of a fixed length, given either as descriptor int arrays or raw byte
 * arrays. It counts the bits set in both vectors, in the target only and in the query only, and
 * passes those three counts to a pluggable metric to get the dissimilarity. Similarity is derived
 * by mirroring the dissimilarity within the metric's bounds, which are computed once at
 * construction from the configured bit size. Descriptor inputs, unlike byte inputs, must first
 * pass Guarded compatibility checks against the serializer, whose guard object this comparator
 * also reports as its own.
 */
package com.beldetia.descriptors.common.binary;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.ComparisonResult;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.metrics.BinaryVectorComparator;
import com.beldetia.descriptors.metrics.MetricMetadata;

import java.util.Objects;
import java.util.Optional;

/**
 * Descriptor comparator for binary vectors, with specific metrics.
 * 
 * Comparison is performed helping plain java operators Integer.bitCount and
 * bitwise and, or.
 *
 */
public class BinaryVectorDescriptorComparator implements DescriptorComparator<BinaryVectorDescriptor> {
    private static final long serialVersionUID = 0L;
    private final DescriptorSerializer<BinaryVectorDescriptor> descriptorSerializer;
    
    private final BinaryVectorComparator comparator;
    /**
     * Metric bounds for vectors of exactly size bits, cached so each comparison can turn
     * dissimilarity into similarity without asking the metric again.
     */
    private final double lowerb;
    private final double upperb;
    /**
     * Expected length in bits; descriptor inputs must supply size/32 ints and byte inputs size/8
     * bytes, so a size that is not a multiple of 32 makes every descriptor comparison throw.
     */
    private final int size;
    
    private final UnguardedContext<BinaryVectorDescriptor, ?> unguardedContext;
    
    /**
     * Constructor.
     * @param serializer the serializer
     * @param comparator descriptor comparator.
     * @param size the binary vector size in bits
     * @param unguardedContext unguarded context
     */
    public BinaryVectorDescriptorComparator(DescriptorSerializer<BinaryVectorDescriptor> serializer,
                                            BinaryVectorComparator comparator,
                                            int size,
                                            UnguardedContext<BinaryVectorDescriptor, ?> unguardedContext) {
        Objects.requireNonNull(comparator);
        Guarded.EnsureThat.valid("Serializer", serializer);
        Guarded.EnsureThat.compatible(serializer, "unguarded context", unguardedContext);
        if (size < 1) {
            throw new IllegalArgumentException("Invalid length " + size);
        }
        this.comparator = comparator;
        this.descriptorSerializer = serializer;
        this.size = size;
        this.lowerb = this.comparator.getLowerBoundForBinaryVectors(size);
        this.upperb = this.comparator.getUpperBoundForBinaryVectors(size);
        this.unguardedContext = unguardedContext;
    }

    @Override
    public ComparisonResult compare(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        Guarded.EnsureThat.compatible(descriptorSerializer, "target", target);
        Guarded.EnsureThat.compatible(descriptorSerializer, "query", query);
        final int[] fpt = target.getFP();
        final int[] fpq = query.getFP();
        // For example, size 1024 needs 32 ints; a 31-int fingerprint (992 bits) is rejected here.
        if (fpt.length * 32 != size) {
            throw new IllegalArgumentException("Target fingerprint size ("
                    + fpt.length + "*32 bits) mismatch. Expected: " + size + " bits.");
        }
        if (fpq.length * 32 != size) {
            throw new IllegalArgumentException("Query fingerprint size ("
                    + fpq.length + "*32 bits) mismatch. Expected: " + size + " bits.");
        }
        int targetonly = 0;
        int queryonly = 0;
        int common = 0;
        // Both length checks guarantee equal array lengths, so indexing fpq by i is in range. With
        // target 0b1100 and query 0b1010, the loop gives common 1, targetonly 1 and queryonly 1;
        // bits set in neither are not counted, so the metric must get them from size.
        for (int i = 0; i < fpt.length; ++i) {
            common += Integer.bitCount(fpt[i] & fpq[i]);
            targetonly += Integer.bitCount(fpt[i] & ~fpq[i]);
            queryonly += Integer.bitCount(fpq[i] & ~fpt[i]);
        }
        double dissim = comparator.calculateBinaryVectorDissimilarity(size, targetonly, queryonly, common);
        // With bounds 0 and 1, a dissimilarity of 0.25 gives similarity 0 + 1 - 0.25 = 0.75.
        return new SimpleComparisonResult(lowerb + upperb - dissim, dissim);
    }

    @Override
    public ComparisonResult compare(byte[] target, byte[] query) {
        // Each byte holds 8 bits, so size 1024 requires 128-byte arrays.
        if (target.length * 8 != size) {
            throw new IllegalArgumentException("Target fingerprint size ("
                    + target.length + "*8 bits) mismatch. Expected: " + size + " bits.");
        }
        if (query.length * 8 != size) {
            throw new IllegalArgumentException("Query fingerprint size ("
                    + query.length + "*8 bits) mismatch. Expected: " + size + " bits.");
        }
        int targetonly = 0;
        int queryonly = 0;
        int common = 0;
        for (int i = 0; i < target.length; ++i) {
            // The 0xFF mask is needed because bytes are sign-extended to int and ~ sets the high
            // 24 bits. For target -1 and query 0, target & ~query is 0xFFFFFFFF, which counts 32
            // bits unmasked and 8 with the mask.
            common += Integer.bitCount(target[i] & query[i] & 0xFF);
            targetonly += Integer.bitCount(target[i] & ~query[i] & 0xFF);
            queryonly += Integer.bitCount(query[i] & ~target[i] & 0xFF);
        }
        double dissim = comparator.calculateBinaryVectorDissimilarity(size, targetonly, queryonly, common);
        return new SimpleComparisonResult(lowerb + upperb - dissim, dissim);
    }

    @Override
    public double calculateSimilarity(BinaryVectorDescriptor target, BinaryVectorDescriptor query) {
        // Each of these helpers runs a full compare and keeps one half of the result, so asking
        // for both similarity and dissimilarity counts the bits twice.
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
        // Both bounds are always present for binary vectors, since they are fixed at construction.
        return Optional.of(lowerb);
    }

    @Override
    public Optional<Double> getUpperBound() {
        return Optional.of(upperb);
    }

    @Override
    public MetricMetadata getMetricMetadata() {
        // The metric itself serves as the metadata.
        return comparator;
    }
    
    @Override
    public String toString() {
        return "Comparator " + comparator.toString() + ", vector size: " + size + " bits";
    }

    @Override
    public Object getGuardObject() {
        // Delegates to the serializer, so this comparator shares the guard object that the
        // compatibility checks use.
        return descriptorSerializer.getGuardObject();
    }
    
    @Override
    public UnguardedContext<BinaryVectorDescriptor, ?> unguardedContext() {
        // Returns the context passed to the constructor, which was checked for compatibility with
        // the serializer there.
        return unguardedContext;
    }
    
}
