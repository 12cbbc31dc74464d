/*
 * Builds comparison contexts for binary-vector descriptors whose fingerprints are packed into
 * long[] arrays of a fixed bit count. Each metric method picks a dissimilarity calculator and
 * pairs it with a BinaryLongFpExtractor in an UnguardedContextImpl. It wraps that context in a
 * BinaryVectorDescriptorComparator and returns all three bundled in a ComparisonContextImpl. The
 * bitCount and serializer fixed at construction are shared by every context built, so every
 * context from one factory is tied to the same serializer guard object. Tversky requests bypass
 * the metric switch and go through forTversky.
 */
package com.beldetia.descriptors.common.comparison.impl;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorComparator;
import com.beldetia.descriptors.common.comparison.BinaryVectorComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.UnguardedContextImpl;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongCommonpart;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongCommonpartNormalized;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongDice;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongEuclidean;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongEuclideanNormalized;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongManhattan;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongManhattanNormalized;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTanimoto;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTversky;
import com.beldetia.descriptors.common.unguarded.impl.extractors.BinaryLongFpExtractor;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;
import com.beldetia.descriptors.metrics.MetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.base.Preconditions;

/**
 * Implementation of {@link BinaryVectorComparisonContextFactory} for
 * {@link BinaryVectorDescriptorLn} objects.
 * 
 * 
 */
public class BinaryLongComparisonContextFactory implements
		BinaryVectorComparisonContextFactory<long[]> {

	private static final long serialVersionUID = 0L;

	/**
	 * Total fingerprint length in bits; the constructor only accepts whole 64-bit words, e.g.
	 * 1024.
	 */
	private final int bitCount;

	/**
	 * Source of the guard object passed to each extractor; ComparisonContextImpl also checks the
	 * built parts against it.
	 */
	private final DescriptorSerializer<BinaryVectorDescriptor> serializer;

	/**
	 * Constructor.
	 * 
	 * @param bitCount
	 *            number of bits the descriptor uses. Must be a positive
	 *            multiplier of 64.
	 * @param serializer
	 *            untested, invalid objects will produce undefined results
	 * @throws IllegalArgumentException
	 *             in case of invalid parameter
	 */
	public BinaryLongComparisonContextFactory(int bitCount,
			DescriptorSerializer<BinaryVectorDescriptor> serializer) {
		// The null check runs before the bitCount test, so a null serializer yields
		// NullPointerException even when bitCount is also invalid.
		Preconditions.checkNotNull(serializer);
		// Rejects zero, negatives, values under 64 and non-multiples: 96 fails because 96 % 64 =
		// 32, while 128 passes.
		if ((bitCount < 64) || (bitCount % 64 != 0)) {
			throw new IllegalArgumentException("Invalid bitCount " + bitCount);
		}
		this.bitCount = bitCount;
		this.serializer = serializer;
	}

	@Override
	public Class<? extends MetricFactory> metricFactoryClass() {
		return BinaryVectorMetricFactory.class;
	}

	@Override
	public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]> defaultComparison() {
		// Tanimoto is the default, built through the same path as an explicit forBinaryMetrics
		// call.
		return forBinaryMetrics(BinaryMetrics.BINARY_TANIMOTO);
	}

	@Override
	public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]> forBinaryMetrics(
			BinaryMetrics metric) {
		UnguardedDissimilarityCalculator<long[]> calc;
		// A null metric makes the switch throw NullPointerException, and any constant not listed
		// reaches the AssertionError. Only the commonpart and the normalized calculators receive
		// bitCount.
		switch (metric) {
		case BINARY_COMMONPART:
			calc = new BinaryLongCommonpart(bitCount);
			break;
		case BINARY_COMMONPART_NORMALIZED:
			calc = new BinaryLongCommonpartNormalized(bitCount);
			break;
		case BINARY_DICE:
			calc = new BinaryLongDice();
			break;
		case BINARY_EUCLIDEAN:
			calc = new BinaryLongEuclidean();
			break;
		case BINARY_EUCLIDEAN_NORMALIZED:
			calc = new BinaryLongEuclideanNormalized(bitCount);
			break;
		case MANHATTAN:
			calc = new BinaryLongManhattan();
			break;
		case MANHATTAN_NORMALIZED:
			calc = new BinaryLongManhattanNormalized(bitCount);
			break;
		case BINARY_TANIMOTO:
			calc = new BinaryLongTanimoto();
			break;
		default:
			throw new AssertionError();
		}
		// A fresh extractor is built on each call from bitCount and the serializer's guard object,
		// which is what the compatibility check in ComparisonContextImpl compares against.
		UnguardedContext<BinaryVectorDescriptor, long[]> ugc = new UnguardedContextImpl<BinaryVectorDescriptor, long[]>(
				new BinaryLongFpExtractor(bitCount, serializer.getGuardObject()), calc);
		// The comparator gets the same unguarded context instance, so it and the returned context
		// share one extractor and calculator.
		DescriptorComparator<BinaryVectorDescriptor> comp = new BinaryVectorDescriptorComparator(
				serializer, metric, bitCount, ugc);
		return new ComparisonContextImpl<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]>(
				ugc, comp, serializer);
	}

	@Override
	public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]> forTverskyCoefficients(
			double coeffQuery, double coeffTarget) {
		// Checking the two coefficients is left to TverskyParameters.of before any context is
		// built.
		return forTversky(TverskyParameters.of(coeffQuery, coeffTarget));
	}

	@Override
	public String toString() {
		return "Expose packed binary long[] representation, size " + bitCount + " bits";
	}

	@Override
	public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]> forTversky(
			TverskyParameters parameters) {
		// Same assembly as forBinaryMetrics, except the calculator is a BinaryLongTversky built
		// from the query and target coefficients, and the comparator is given the parameters
		// instead of a metric.
		UnguardedContext<BinaryVectorDescriptor, long[]> ugc = new UnguardedContextImpl<BinaryVectorDescriptor, long[]>(
				new BinaryLongFpExtractor(bitCount, serializer.getGuardObject()), new BinaryLongTversky(
						parameters.getCoeffQuery(), parameters.getCoeffTarget()));
		DescriptorComparator<BinaryVectorDescriptor> comp = new BinaryVectorDescriptorComparator(
				serializer, parameters, bitCount, ugc);
		return new ComparisonContextImpl<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]>(
				ugc, comp, serializer);
	}

	@Override
	public Object getGuardObject() {
		// Read from the serializer on each call rather than cached, unlike ComparisonContextImpl,
		// which stores it at construction.
		return serializer.getGuardObject();
	}

	@Override
	public DescriptorSerializer<BinaryVectorDescriptor> descriptorSerializer() {
		return serializer;
	}

}
