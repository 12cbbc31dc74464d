/*
 * Builds unguarded contexts for float-vector descriptors stored as scaled byte arrays. Only the
 * Euclidean metric yields a context: it pairs a ScaledBytesFvExtractor, made from the stored
 * length and guard object, with a ScaledBytesFvEuclid calculator made from the scaler. Every other
 * metric and both Tversky methods throw. defaultContext delegates to forFloatMetric with
 * EUCLIDEAN, so it gives the same pairing. The factory keeps only configuration checked in the
 * constructor and builds fresh extractor and calculator objects on each call.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.LinearScaler;
import com.beldetia.descriptors.common.unguarded.FloatVectorUnguardedContextFactory;
import com.beldetia.descriptors.common.unguarded.UnguardedContext;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;
import com.beldetia.descriptors.metrics.FloatVectorMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class ScaledBytesFvContextFactory implements FloatVectorUnguardedContextFactory {
    private static final long serialVersionUID = 0L;
    private final LinearScaler scaler;
    private final int length;
    private final Object guardObj;

    /**
     * A null scaler or guard object fails through Guava's checkNotNull with a
     * NullPointerException; a length of 0 or below is rejected with IllegalArgumentException.
     */
    public ScaledBytesFvContextFactory(final LinearScaler scaler, final int length, final Object guardObj) {
        Preconditions.checkNotNull(scaler);
        Preconditions.checkNotNull(guardObj);
        this.scaler = scaler;
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> defaultContext() {
        return forFloatMetric(FloatVectorMetrics.EUCLIDEAN);
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> forFloatMetric(FloatVectorMetrics metric) {
        // Passing a null metric makes the enum switch throw NullPointerException before any case
        // is reached.
        switch (metric) {
            case EUCLIDEAN: {
                // The calculator gets only the scaler, while the extractor below gets the
                // dimension count and guard object.
                final UnguardedDissimilarityCalculator<Serializable> calc = new ScaledBytesFvEuclid(scaler);
                return new UnguardedContextImpl<>(new ScaledBytesFvExtractor(length, guardObj), calc);
            }
            case MANHATTAN:
                throw new UnsupportedOperationException();
            case MAXIMUM:
                throw new UnsupportedOperationException();
            case EUCLIDEAN_SQR:
                throw new UnsupportedOperationException();
            case EUCLIDEAN_NORMALIZED:
                throw new UnsupportedOperationException("Not supportted metric " + metric);
            case TANIMOTO_HISTOGRAM:
                throw new UnsupportedOperationException();
            // Reached only by enum constants not listed above, which raise AssertionError.
            default:
                throw new AssertionError();
        }
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> forTversky(double coeffQuery, double coeffTarget) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        // The text includes the configured length, so a length of 128 reads "size 128 dimensions".
        return "Expose scaled byte[] backed representation, size " + length + " dimensions";
    }

    @Override
    public UnguardedContext<FloatVectorDescriptor, Serializable> forTversky(final TverskyParameters parameters) {
        // Unpacks both coefficients and delegates, so this overload throws
        // UnsupportedOperationException as well.
        return forTversky(parameters.getCoeffQuery(), parameters.getCoeffTarget());
    }

}
