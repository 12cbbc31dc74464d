package com.beldetia.descriptors.alignment;

import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.impl.SerializingUnguardedContextFactory;
import com.google.common.annotations.Beta;
import com.google.common.base.Optional;

/**
 * Abstract class for shape comparator implementations.
 *
 */
@Beta
public abstract class AbstractShapeComparator<T extends ShapeDescriptor> 
								implements ShapeComparator<T> {

	private final DescriptorGenerator<T> generator;

	/**
	 * Creates a new instance.
	 * @param generator the descriptor generator for the shape descriptor types 
	 */
	public AbstractShapeComparator(DescriptorGenerator<T> generator) {
		this.generator = generator;

	}

	/**
	 * Default implementation that unnecessarily generates descriptors from
	 * their byte representation to call {@link #calculateSimilarity(ShapeDescriptor, ShapeDescriptor)}.
	 */
	@Override
	public double calculateSimilarity(byte[] target, byte[] query) {
		T q = generator.fromByteArray(query);
		T t = generator.fromByteArray(target);
		return calculateSimilarity(t, q);
	}

	/**
	 * Default implementation that unnecessarily generates descriptors from
	 * their byte representation to call {@link #calculateDissimilarity(ShapeDescriptor, ShapeDescriptor)}.
	 */
	@Override
	public double calculateDissimilarity(byte[] target, byte[] query) {
		T q = generator.fromByteArray(query);
		T t = generator.fromByteArray(target);
		return calculateDissimilarity(t, q);
	}

	/**
	 * Default implementation returning 0.
	 */
	@Override
	public Optional<Double> getLowerBound() {
		return Optional.of(new Double(0));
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
		return compare(generator.fromByteArray(target),generator.fromByteArray(query));
	}

	@Override
	public UnguardedContext<T, byte[]> unguardedContext() {
		/*
		 * This is a conservative implementation, subclasses may override this
		 * method to provide more optimized implementation.
		 */
		return new SerializingUnguardedContextFactory<T>(generator).withComparator(this);
	}

	@Override
	public Object getGuardObject() {
		return generator.getGuardObject();
	}

}
