/*
 * Builds unguarded contexts for packed long[] binary fingerprints, each pairing a
 * BinaryLongFpExtractor with a dissimilarity calculator chosen by metric or Tversky coefficients.
 * The constructor checks the bit length and guard object once. Every context gets a new extractor
 * holding the same bitCount and guard object, so descriptors from another guard, or with another
 * array length, are rejected when extracted.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.BinaryVectorUnguardedContextFactory;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.base.Preconditions;

/**
 * Factory for contexts for binary featurevectors as packed long arrays.
 * 
 * 
 */
public class BinaryLongContextFactory implements BinaryVectorUnguardedContextFactory<long[]> {

    private static final long serialVersionUID = 0L;

    private final int bitCount;

    private final Object guardObj;

    /**
     * Create factory for descriptors with given guard object and bit size.
     * 
     * @param bitCount
     *            bit length of fingerprint
     * @param guardObj
     *            Guard object instance
     */
    public BinaryLongContextFactory(int bitCount, Object guardObj) {
        Preconditions.checkNotNull(guardObj);

        // The extractor sizes its expected array as bitCount / 64, so a length such as 100 would
        // be cut to 1 long (64 bits) while the normalized calculators still divide by 100.
        if (bitCount < 64 || (bitCount % 64 != 0)) {
            throw new IllegalArgumentException("Invalid bitCount " + bitCount);
        }

        this.bitCount = bitCount;
        this.guardObj = guardObj;

    }

    @Override
    public UnguardedContext<BinaryVectorDescriptor, long[]> defaultContext() {
        // Tanimoto is the default metric.
        return forBinaryMetric(BinaryMetrics.BINARY_TANIMOTO);
    }

    @Override
    public UnguardedContext<BinaryVectorDescriptor, long[]> forBinaryMetric(BinaryMetrics metric) {
        UnguardedDissimilarityCalculator<long[]> calc;
        switch (metric) {
        case BINARY_COMMONPART:
            // Raw value is minus the count of common set bits, and normalize adds bitCount: with
            // 128 bits and 40 common bits, -40 becomes 88.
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

        // Any BinaryMetrics constant without a case above ends here.
        default:
            throw new AssertionError();
        }
        // The extractor's guard and length checks run before the calculator sees the arrays.
        return new UnguardedContextImpl<BinaryVectorDescriptor, long[]>(new BinaryLongFpExtractor(bitCount, guardObj), calc);
    }

    @Override
    public UnguardedContext<BinaryVectorDescriptor, long[]> forTversky(double coeffQuery, double coeffTarget) {
        // Tversky does not use bitCount; the coefficients are passed in query, target order.
        return new UnguardedContextImpl<BinaryVectorDescriptor, long[]>(new BinaryLongFpExtractor(bitCount, guardObj), new BinaryLongTversky(
            coeffQuery, coeffTarget));
    }

    @Override
    public String toString() {
        return "Expose packed binary long[] representation, size " + bitCount + " bits";
    }

    @Override
    public UnguardedContext<BinaryVectorDescriptor, long[]> forTversky(TverskyParameters parameters) {
        return forTversky(parameters.getCoeffQuery(), parameters.getCoeffTarget());
    }

}
