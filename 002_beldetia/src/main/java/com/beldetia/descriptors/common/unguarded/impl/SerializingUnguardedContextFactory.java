/*
 * Builds unguarded contexts whose extracted form is a byte array, made by a
 * SerializingUnguardedExtractor over the generator and compared by a
 * SerializingUnguardedDissimilarityCalculator around a comparator. defaultContext uses the
 * generator's default comparator. withComparator takes a caller's comparator only if it holds the
 * very same guard object as the generator. Each call builds a new extractor and calculator.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedContextFactory;

public class SerializingUnguardedContextFactory<T extends Descriptor> implements UnguardedContextFactory<T, byte[]> {
    private static final long serialVersionUID = 0L;
    private final DescriptorGenerator<T> generator;

    /**
     * The generator is not null-checked here, so a null generator surfaces only when a context
     * method dereferences it.
     */
    public SerializingUnguardedContextFactory(final DescriptorGenerator<T> generator) {
        this.generator = generator;
    }

    @Override
    public UnguardedContext<T, byte[]> defaultContext() {
        return new UnguardedContextImpl<>(
                new SerializingUnguardedExtractor<>(generator),
                new SerializingUnguardedDissimilarityCalculator(generator.getDefaultComparator()));
    }

    public UnguardedContext<T, byte[]> withComparator(final DescriptorComparator<T> comparator) {
        // Guard objects are compared by identity, so two distinct but equal guard objects are
        // still rejected; the message adds identity hash codes in hex to tell apart objects that
        // print alike.
        if (generator.getGuardObject() != comparator.getGuardObject()) {
            throw new IllegalArgumentException(
                    new StringBuilder()
                            .append("Guard object mismatch. Got ")
                            .append(comparator.getGuardObject())
                            .append(" (0x")
                            .append(Integer.toHexString(System.identityHashCode(comparator.getGuardObject())))
                            .append("),")
                            .append(" Expected ")
                            .append(generator.getGuardObject())
                            .append(" (0x")
                            .append(Integer.toHexString(System.identityHashCode(generator.getGuardObject())))
                            .append(")")
                            .toString()
            );
        }
        // The extractor is built from the same generator as in defaultContext, so only the
        // comparator differs.
        return new UnguardedContextImpl<>(
                new SerializingUnguardedExtractor<>(generator),
                new SerializingUnguardedDissimilarityCalculator(comparator));
    }

    @Override
    public String toString() {
        return "Expose custom byte [] serialization and comparison of the serialized form";
    }

}
