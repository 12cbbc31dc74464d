/*
 * Base for shape comparators that turns serialized descriptors into typed ones through the shared
 * DescriptorGenerator. Every similarity and dissimilarity call is routed to the subclass's
 * compare(target, query), and the matching value is read off the returned ShapeComparisonResult.
 * The generator is the only state: it decodes the inputs, backs the unguarded context and supplies
 * the guard object.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.PublicAPI;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.comparison.impl.SerializingComparisonContextFactory;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

/**
 * Contract that {@link ShapeComparator} instances should follow.
 */
@PublicAPI
@Beta
public abstract class AbstractShapeComparator<T extends ShapeDescriptor>
        implements ShapeComparator<T> {

    /**
     * Decodes the byte arrays for every byte-level call and is handed on to the unguarded context
     * factory.
     */
    private final DescriptorGenerator<T> generator;

    /**
     * Creates a new instance.
     *
     * @param generator the shape descriptor generator which generates the queries and the
     *                  targets
     */
    public AbstractShapeComparator(final DescriptorGenerator<T> generator) {
        this.generator = generator;
    }

    @Override
    public double calculateSimilarity(final byte[] target, final byte[] query) {
        // The query is decoded before the target here, while compare(byte[], byte[]) decodes the
        // target first; in both cases the target stays first in the typed call.
        final T queryDescriptor = generator.fromByteArray(query);
        final T targetDescriptor = generator.fromByteArray(target);
        return calculateSimilarity(targetDescriptor, queryDescriptor);
    }

    @Override
    public double calculateDissimilarity(final byte[] target, final byte[] query) {
        final T queryDescriptor = generator.fromByteArray(query);
        final T targetDescriptor = generator.fromByteArray(target);
        return calculateDissimilarity(targetDescriptor, queryDescriptor);
    }

    @Override
    public Optional<Double> getLowerBound() {
        // Declares zero as the lowest value this comparator reports.
        return Optional.of(0.0);
    }

    @Override
    public synchronized double calculateSimilarity(final T target, final T query) {
        return compare(target, query).getSimilarity();
    }

    @Override
    public double calculateDissimilarity(final T target, final T query) {
        return compare(target, query).getDissimilarity();
    }

    @Override
    public ShapeComparisonResult compare(byte[] target, byte[] query) {
        return compare(generator.fromByteArray(target), generator.fromByteArray(query));
    }

    @Override
    public UnguardedContext<T, byte[]> unguardedContext() {
        // Wraps the generator and this comparator in a serializing factory and takes its default
        // comparison, so the returned context is typed on descriptors and byte arrays.
        return new SerializingComparisonContextFactory<>(generator, this)
            .defaultComparison()
            .unguardedContext();
    }

    @Override
    public Object getGuardObject() {
        // Guards on whatever the generator exposes; for AbstractShapeGenerator that is the
        // generator instance itself.
        return generator.getGuardObject();
    }
}
