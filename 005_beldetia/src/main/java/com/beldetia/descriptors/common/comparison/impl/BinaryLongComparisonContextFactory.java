/*
 * Builds comparison contexts for binary vector descriptors whose bits are read out as packed
 * long[] arrays. Each context joins an unguarded context, made of a long[] extractor and a
 * dissimilarity calculator, with a guarded descriptor comparator and the serializer. The extractor
 * takes its guard object from that serializer, so the factory, extractor and serializer all report
 * one guard. Named metrics take their calculator from the metric itself, while the Tversky paths
 * build a BinaryLongTversky from the query and target coefficients. Tanimoto is the default.
 */
package com.beldetia.descriptors.common.comparison.impl;

import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorComparator;
import com.beldetia.descriptors.common.comparison.BinaryVectorComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.common.unguarded.impl.UnguardedContextImpl;
import com.beldetia.descriptors.common.unguarded.impl.calc.binarylong.BinaryLongTversky;
import com.beldetia.descriptors.common.unguarded.impl.extractors.BinaryLongFpExtractor;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;
import com.beldetia.descriptors.metrics.MetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.base.Preconditions;

public class BinaryLongComparisonContextFactory implements BinaryVectorComparisonContextFactory<long[]> {
    private static final long serialVersionUID = 0l;

    private final int bitCount;
    private final DescriptorSerializer<BinaryVectorDescriptor> serializer;

    public BinaryLongComparisonContextFactory(
            final int bitCount,
            final DescriptorSerializer<BinaryVectorDescriptor> serializer
    ) {
        Preconditions.checkNotNull(serializer);
        // The bit count must be a positive multiple of 64 so that the bits fill whole longs. For
        // example, 128 passes as two longs, 100 fails because 100 % 64 is 36, and 0 fails the
        // first test.
        if (bitCount < 64 || bitCount % 64 != 0) {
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
    public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]>
    defaultComparison() {
        return forBinaryMetrics(BinaryMetrics.BINARY_TANIMOTO);
    }

    @Override
    public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]>
    forBinaryMetrics(final BinaryMetrics metric) {
        // The metric supplies a calculator sized for this bit count, and the extractor below is
        // given the same count.
        final UnguardedDissimilarityCalculator<long[]> calc = metric.getUnguardedDissimilarityCalculator(bitCount);
        final UnguardedContext<BinaryVectorDescriptor, long[]> ugc = new UnguardedContextImpl<>(
            new BinaryLongFpExtractor(bitCount, serializer.getGuardObject()),
            calc
        );
        // The comparator gets the same unguarded context as the returned context, so both compute
        // through one extractor and calculator.
        final DescriptorComparator<BinaryVectorDescriptor> comp = new BinaryVectorDescriptorComparator(
            serializer, metric, bitCount, ugc
        );
        return new ComparisonContextImpl<>(ugc, comp, serializer);
    }

    @Override
    public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]>
    forTverskyCoefficients(
            final double coeffQuery, final double coeffTarget
    ) {
        // Coefficients are wrapped into TverskyParameters so both Tversky entry points build
        // contexts the same way.
        return forTversky(TverskyParameters.of(coeffQuery, coeffTarget));
    }

    @Override
    public String toString() {
        return "Expose packed binary long[] representation, size " + bitCount + " bits";
    }

    @Override
    public ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]>
    forTversky(TverskyParameters parameters) {
        // Here the calculator is built straight from the coefficients rather than taken from a
        // metric, but the extractor is set up as in forBinaryMetrics.
        final UnguardedContext<BinaryVectorDescriptor, long[]> ugc = new UnguardedContextImpl<>(
            new BinaryLongFpExtractor(bitCount, serializer.getGuardObject()),
            new BinaryLongTversky(parameters.getCoeffQuery(), parameters.getCoeffTarget())
        );
        // The comparator receives the Tversky parameters where forBinaryMetrics passes the metric.
        final DescriptorComparator<BinaryVectorDescriptor> comp = new BinaryVectorDescriptorComparator(
            serializer, parameters, bitCount, ugc
        );
        return new ComparisonContextImpl<>(ugc, comp, serializer);
    }

    @Override
    public Object getGuardObject() {
        // Delegating to the serializer keeps the factory's guard the same as the one the
        // extractors are built with.
        return serializer.getGuardObject();
    }

    @Override
    public DescriptorSerializer<BinaryVectorDescriptor> descriptorSerializer() {
        return serializer;
    }

    @Override
    public Linenote<ComparisonContext<DescriptorComparator<BinaryVectorDescriptor>, BinaryVectorDescriptor, long[]>> comparisonLinenote() {
        // The linenote is derived from this factory by BinaryVectorMetricFactory.ToLinenote, typed
        // to the long[] representation.
        return new BinaryVectorMetricFactory.ToLinenote<long[]>().apply(this);
    }
}
