/*
 * Lets shape comparators accept serialized descriptors: each byte-array method turns both arrays
 * into typed descriptors with the shared generator, then calls the typed overload. The typed
 * similarity and dissimilarity both read their value from compare on typed descriptors, which
 * subclasses must supply. The lower bound defaults to zero.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

/**
 * This abstract class defines the descendant's shared responsibilities.
 *
 */
@Beta
public abstract class AbstractShapeComparator<T extends ShapeDescriptor>
        implements ShapeComparator<T>{

    /**
     * Used by every byte-array entry point to turn serialized input into descriptors.
     */
    private final DescriptorGenerator<T> generator;

    /**
     * <p>Constructor for AbstractShapeComparator.</p>
     *
     * @param generator a {@link com.beldetia.descriptors.common.DescriptorGenerator} object
     */
    public AbstractShapeComparator(final DescriptorGenerator<T> generator) {
        this.generator = generator;
    }

    /** {@inheritDoc} */
    @Override
    public double calculateSimilarity(final byte[] target, final byte[] query) {
        // Query is parsed before target, but the arguments are passed on in target, query order.
        final T queryDescriptor = generator.fromByteArray(query);
        final T targetDescriptor = generator.fromByteArray(target);
        return calculateSimilarity(targetDescriptor, queryDescriptor);
    }

    /** {@inheritDoc} */
    @Override
    public double calculateDissimilarity(final byte[] target, final byte[] query) {
        final T queryDescriptor = generator.fromByteArray(query);
        final T targetDescriptor = generator.fromByteArray(target);
        return calculateDissimilarity(targetDescriptor, queryDescriptor);
    }

    /** {@inheritDoc} */
    @Override
    public Optional<Double> getLowerBound() {
        // Reports 0.0 for all subclasses that do not override it.
        return Optional.of(Double.valueOf(0.0));
    }

    /** {@inheritDoc} */
    @Override
    public synchronized double calculateSimilarity(final T target, final T query) {
        // Synchronized on the comparator instance, so concurrent similarity calls on one instance
        // run one at a time; the dissimilarity overload takes no lock.
        return compare(target, query).getSimilarity();
    }

    /** {@inheritDoc} */
    @Override
    public double calculateDissimilarity(final T target, final T query) {
        return compare(target, query).getDissimilarity();
    }

    /** {@inheritDoc} */
    @Override
    public ShapeComparisonResult compare(final byte[] target, final byte[] query) {
        // Keeps the target, query order when delegating to the typed compare.
        return compare(generator.fromByteArray(target), generator.fromByteArray(query));
    }

}
