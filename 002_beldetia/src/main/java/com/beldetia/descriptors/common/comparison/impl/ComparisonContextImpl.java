/*
 * Holds one unguarded context, one descriptor comparator and one serializer together as a
 * ComparisonContext. At construction it checks that none of them is null, that the serializer is
 * valid, and that the other two are compatible with it. The serializer's guard object is captured
 * once in the constructor and served by getGuardObject. Every field is final, so the bundle cannot
 * be swapped after construction.
 */
package com.beldetia.descriptors.common.comparison.impl;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Implemention of {@link ComparisonContext}.
 * 
 * 
 * @param <DC>
 *            descriptor comparator
 * @param <D>
 *            descriptor
 */
public class ComparisonContextImpl<DC extends DescriptorComparator<D>, D extends Descriptor, T extends Serializable>
		implements ComparisonContext<DC, D, T> {

	private static final long serialVersionUID = 0L;

	private final UnguardedContext<D, T> unguardedContext;

	private final DC descriptorComparator;

	private final DescriptorSerializer<D> descriptorSerializer;

	/**
	 * Cached copy of the serializer's guard object, taken after the checks pass.
	 */
	private final Object guardObject;

	/**
	 * Public constructor.
	 * 
	 * @param unguardedContext
	 *            never null
	 * @param descriptorComparator
	 *            never null
	 * @param descriptorSerializer
	 *            never null
	 */
	public ComparisonContextImpl(UnguardedContext<D, T> unguardedContext, DC descriptorComparator,
			DescriptorSerializer<D> descriptorSerializer) {
		// Null checks come first so the Guarded checks below only ever see non-null arguments.
		Preconditions.checkNotNull(unguardedContext);
		Preconditions.checkNotNull(descriptorComparator);
		Preconditions.checkNotNull(descriptorSerializer);
		// Validity is checked before compatibility because both compatibility checks measure the
		// other parts against this serializer.
		Guarded.EnsureThat.valid("descriptor serializer", descriptorSerializer);
		Guarded.EnsureThat.compatible(descriptorSerializer, "unguarded extractor", unguardedContext);
		Guarded.EnsureThat.compatible(descriptorSerializer, "descriptor comparator", descriptorComparator);
		this.unguardedContext = unguardedContext;
		this.descriptorComparator = descriptorComparator;
		this.descriptorSerializer = descriptorSerializer;
		this.guardObject = this.descriptorSerializer.getGuardObject();
	}

	@Override
	public UnguardedContext<D, T> unguardedContext() {
		return unguardedContext;
	}

	@Override
	public DC descriptorComparator() {
		return descriptorComparator;
	}

	@Override
	public Object getGuardObject() {
		return guardObject;
	}

	@Override
	public String toString() {
		// Builds the description from each member's own toString, in the order context,
		// comparator, serializer.
		return "Unguarded context: " + unguardedContext.toString() + ", descriptor comparator: "
				+ descriptorComparator.toString() + ", descriptor serializer: " + descriptorSerializer.toString();
	}

	@Override
	public DescriptorSerializer<D> descriptorSerializer() {
		return descriptorSerializer;
	}

}
