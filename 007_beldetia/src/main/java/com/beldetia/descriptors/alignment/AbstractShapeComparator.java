/*
 * Decodes byte-array descriptors with the held generator and sends every similarity, dissimilarity
 * and compare call to the typed compare(T, T) that a subclass supplies, reading the score off the
 * returned result. The generator is fixed at construction and is shared with the serializing
 * context factory. It also supplies the guard object, so comparators built on one generator report
 * the same guard.
 */
package com.beldetia.descriptors.alignment;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.comparison.impl.SerializingComparisonContextFactory;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;

import java.util.Optional;

@Beta
@PublicApi
public abstract class AbstractShapeComparator<T extends ShapeDescriptor> implements ShapeComparator<T> {

    private final DescriptorGenerator<T> generator;

    protected AbstractShapeComparator(DescriptorGenerator<T> generator) {
        this.generator = generator;
    }
    
    @Override
    public double calculateSimilarity(byte[] target, byte[] query) {
        // The query is decoded first, but the arguments still reach the typed overload in target,
        // query order.
        final T q = generator.fromByteArray(query);
        final T t = generator.fromByteArray(target);
        return calculateSimilarity(t, q);
    }
    
    @Override
    public double calculateDissimilarity(byte[] target, byte[] query) {
        final T q = generator.fromByteArray(query);
        final T t = generator.fromByteArray(target);
        return calculateDissimilarity(t, q);
    }

    @Override
    public Optional<Double> getLowerBound() {
        // The lower bound is fixed at 0.0 whatever the subclass computes.
        return Optional.of(0.0);
    }
    
    @Override
    public synchronized double calculateSimilarity(T target, T query) {
        return compare(target, query).getSimilarity();
    }
    
    @Override
    public double calculateDissimilarity(T target, T query) {
        return compare(target, query).getDissimilarity();
    }
    
    @Override
    public ShapeComparisonResult compare(byte[] target, byte[] query) {
        return compare(generator.fromByteArray(target), generator.fromByteArray(query));
    }

    @Override
    public UnguardedContext<T, byte[]> unguardedContext() {
        // A new factory wiring this generator and this comparator is built on every call, so the
        // returned context reflects both as they are now.
        return new SerializingComparisonContextFactory<>(generator, this).defaultComparison().unguardedContext();
    }
    
    @Override
    public Object getGuardObject() {
        return generator.getGuardObject();
    }
    
}
