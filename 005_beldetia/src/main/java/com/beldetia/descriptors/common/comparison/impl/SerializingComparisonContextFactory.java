/*
 * Builds comparison contexts in which descriptors are compared through their serialized byte[]
 * form. The factory holds a serializer and a comparator; defaultComparison wraps the serializer in
 * an extractor and the comparator in a dissimilarity calculator, then joins them in one unguarded
 * context. A comparator rebound to that context is paired with the context and the serializer in
 * the returned ComparisonContext. withComparator and forComparator swap the comparator while
 * keeping the serializer.
 */
package com.beldetia.descriptors.common.comparison.impl;

import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.comparison.ComparisonContextFactory;
import com.beldetia.descriptors.common.reflect.Reflect;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.impl.UnguardedContextImpl;
import com.beldetia.descriptors.common.unguarded.impl.calc.SerializingUnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.extractors.SerializingUnguardedExtractor;
import com.beldetia.descriptors.metrics.MetricFactory;

/** 
 * Provides a {@link ComparisonContextFactory} that exposes comparison through the 
 * {@link DescriptorSerializer}'s representation.
 * 
 * @param DC {@link DescriptorComparator} implementation this factory provides.
 * @param D {@link Descriptor} type the comparator can operate on.  
 */
public class SerializingComparisonContextFactory<DC extends DescriptorComparator<D>, D extends Descriptor> implements ComparisonContextFactory<DC, D, byte[]> {
	private static final long serialVersionUID = 0;
	
	/**
	 * Turns descriptors into the byte[] values that comparison runs on; it also supplies this
	 * factory's guard object.
	 */
	private final DescriptorSerializer<D> serializer;
	/**
	 * Comparator the factory starts from; defaultComparison rebinds it to a new context rather
	 * than returning it as is.
	 */
	private final DC comparator;
	
	
	/**
	 * Constructs a new factory 
	 * @param serializer Serializer that serializes the descriptor.
	 * @param comparator {@link DescriptorComparator} that implements comparison over the serialized. 
	 */
	public SerializingComparisonContextFactory(DescriptorSerializer<D> serializer, DC comparator) {
		Guarded.EnsureThat.valid("serializer", serializer);
		// Runs after the serializer check because this check takes the serializer to test the
		// comparator against.
		Guarded.EnsureThat.compatible(serializer, "comparator", comparator);
		this.serializer = serializer;
		this.comparator = comparator;
	}
	
	
	@Override
	public Class<? extends MetricFactory> metricFactoryClass() {
		// Returns the base MetricFactory type itself, not a narrower subtype.
		return MetricFactory.class;
	}

	/** Construct for default comparator
	 *  @see DescriptorGenerator#defaultComparison() */
	public static <D extends Descriptor> SerializingComparisonContextFactory<DescriptorComparator<D>, D> forGenerator(DescriptorGenerator<D> generator) {
		// The generator fills the serializer role, so it must also be a DescriptorSerializer.
		return new SerializingComparisonContextFactory<>(generator, generator.defaultComparison());
	}
	
	
	
	@Override
	public ComparisonContext<DC, D, byte[]> defaultComparison() {
		// A new context is built on every call, so separate calls share no context.
		final UnguardedContext<D, byte[]> ugc = new UnguardedContextImpl<D, byte[]>(
				new SerializingUnguardedExtractor<>(serializer), 
				new SerializingUnguardedDissimilarityCalculator(comparator));
		
		// Gives the comparator a form bound to the new context, so the returned comparator runs
		// against it.
		DC comp = Reflect.descriptorComparatorWithOtherContext(comparator, ugc);
		return new ComparisonContextImpl<DC, D, byte[]>(ugc, comp, serializer);
	}
	
	
	
	/**
	 * Builds a new factory with the same serializer; this instance keeps its final fields
	 * unchanged.
	 */
	public SerializingComparisonContextFactory<DC, D> withComparator(DC comparator) {
		return new SerializingComparisonContextFactory<>(serializer, comparator);
	}
	
	public ComparisonContext<DC, D, byte[]> forComparator(DC comparator) {
		return withComparator(comparator).defaultComparison();
	}
	
	
	
	public @Override String toString() {
		return "Expose custom byte [] serialization and comparison of the serialized form";
	}
	
	@Override
	public Object getGuardObject() {
		// Uses the serializer's guard object, so this factory is guarded by the same object as its
		// serializer.
		return serializer.getGuardObject();
	}
	
	@Override
	public DescriptorSerializer<D> descriptorSerializer() { return serializer; }


	@Override
	public Linenote<ComparisonContext<DC, D, byte[]>> comparisonLinenote() {
		return new MetricFactory.ToLinenote<>().apply(this);
	}


	
	
}
