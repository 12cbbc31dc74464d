/*
 * Adapts a descriptor comparator to the unguarded calculator interface for byte arrays.
 * dissimilarity passes both arrays directly to the comparator, and normalize and denormalize
 * return their input unchanged, so the comparator's raw score is also the normalized value.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc;

import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

public class SerializingUnguardedDissimilarityCalculator implements UnguardedDissimilarityCalculator<byte[]> {

    private static final long serialVersionUID = 0l;

    private final DescriptorComparator<?> comparator;

    public SerializingUnguardedDissimilarityCalculator(DescriptorComparator<?> comparator) {
        this.comparator = comparator;
    }

    @Override
    public double dissimilarity(byte[] target, byte[] query) {
        return comparator.calculateDissimilarity(target, query);
    }

    @Override
    public String toString() {
        // The text shown for this calculator embeds the wrapped comparator's own description.
        return "Pass serialized representation to underlying " + comparator.toString();
    }

    @Override
    public double normalize(double rawValue) {
        return rawValue;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity;
    }
}
