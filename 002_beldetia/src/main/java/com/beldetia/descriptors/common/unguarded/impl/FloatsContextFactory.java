/*
 * Builds unguarded contexts for float vectors, each pairing a FloatsExtractor with a dissimilarity
 * calculator chosen by metric or Tversky coefficients. The factory holds the vector length and
 * guard object, and every context gets a new extractor with them, so descriptors of another guard
 * or length fail at extraction rather than inside a calculator.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.FloatVectorUnguardedContextFactory;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Factory for contexts for float vectors as java floats.
 * 
 * 
 */
public class FloatsContextFactory implements FloatVectorUnguardedContextFactory {

    private static final long serialVersionUID = 0L;

    private final int length;

    private final Object guardObj;

    /**
     * Create factory for descriptors with given guard object and vector length.
     * 
     * @param length
     *            length of the float vector
     * @param guardObj
     *            Guard object instance
     */
    public FloatsContextFactory(int length, Object guardObj) {
        Preconditions.checkNotNull(guardObj);

        // FloatsExtractor makes the same check, but doing it here makes a bad length fail when the
        // factory is built, not when the first context is requested.
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }

        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> defaultContext() {
        // Plain Euclidean is the default metric.
        return forFloatMetric(FloatVectorMetrics.EUCLIDEAN);
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> forFloatMetric(FloatVectorMetrics metric) {
        // Calculators are typed on Serializable to match FloatsExtractor, which declares
        // Serializable as its output type while returning float[].
        UnguardedDissimilarityCalculator<Serializable> calc;
        switch (metric) {
        case EUCLIDEAN:
            calc = new FloatsEuclid();
            break;

        case EUCLIDEAN_NORMALIZED:
            // This metric is listed in FloatVectorMetrics but always throws here instead of
            // returning a context.
            throw new UnsupportedOperationException("Not supportted metric " + metric);

        case EUCLIDEAN_SQR:
            calc = new FloatsEuclidSqr();
            break;

        case MANHATTAN:
            calc = new FloatsManhattan();
            break;

        case MAXIMUM:
            calc = new FloatsMaxDiff();
            break;

        case TANIMOTO_HISTOGRAM:
            calc = new FloatsTanimoto();
            break;

        default:
            // Any FloatVectorMetrics constant without a case above ends here.
            throw new AssertionError();
        }
        return new UnguardedContextImpl<FloatVectorDescriptor, Serializable>(new FloatsExtractor(length, guardObj), calc);
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> forTversky(double coeffQuery, double coeffTarget) {
        return new UnguardedContextImpl<FloatVectorDescriptor, Serializable>(new FloatsExtractor(length, guardObj), new FloatsTversky(coeffQuery,
            coeffTarget));
    }

    @Override
    public String toString() {
        return "Expose float [] representation, size " + length + " dimensions";
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> forTversky(TverskyParameters parameters) {
        // Unpacks the parameter object and delegates to the coefficient overload, so both paths
        // build the same context.
        return forTversky(parameters.getCoeffQuery(), parameters.getCoeffTarget());
    }

}
