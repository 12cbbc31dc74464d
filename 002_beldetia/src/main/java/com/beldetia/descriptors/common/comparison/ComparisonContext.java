package com.beldetia.descriptors.common.comparison;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.google.common.annotations.Beta;

import java.io.Serializable;

/**
 * Set of classes needed to perform a dissimilarity calculations on two
 * descriptors. Typically obtained by invoking a
 * {@link ComparisonContextFactory} implementation.
 * 
 */
@Beta
public interface ComparisonContext<DC extends DescriptorComparator<D>, D extends Descriptor, T extends Serializable>
		extends Serializable, Guarded {

	/**
	 * Returns the unguarded comparator.
	 * 
	 * @return the unguarded comparator
	 */
	public UnguardedContext<D, T> unguardedContext();

	/**
	 * Returns the descriptor comparator
	 * 
	 * @return descriptor comparator
	 */
	public DC descriptorComparator();

	/**
	 * Returns the descriptor serializer.
	 * 
	 * @return the descriptor serializer
	 */
	public DescriptorSerializer<D> descriptorSerializer();
	
}
