/*
 * Computes the Euclidean dissimilarity of linearly scaled short vectors. Squared integer
 * differences are summed exactly in a long, and the LinearScaler then converts that sum into the
 * double domain. The raw value is therefore a squared distance: normalize takes its square root
 * and denormalize squares it back.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.scaledshortsfv;

import com.beldetia.descriptors.common.realvector.LinearScaler;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class ScaledShortsFvEuclid implements UnguardedDissimilarityCalculator<Serializable> , Serializable {
    private static final long serialVersionUID = 0L;
    private final LinearScaler scaler;
    /**
     * This is the number of leading components compared. Arrays shorter than this fail with an
     * index error.
     */
    private final int length;

    public ScaledShortsFvEuclid(final LinearScaler scaler, final int length) {
        this.scaler = scaler;
        this.length = length;
    }

    @Override
    public double dissimilarity(final Serializable target, final Serializable query) {
        final short[] queryShorts = (short[]) query;
        final short[] targetShorts = (short[]) target;
        long sum=0;
        for( int i=0; i<length; ++i ) {
            // A difference of two shorts fits in an int. Widening it to long before squaring keeps
            // each square and the running total from overflowing. Example: 3 and -2 give a
            // difference of 5 and a square of 25.
            final long d = (targetShorts[i]-queryShorts[i]);
            sum += (d*d);
        }
        return scaler.shortSqrDiffSumToDouble(sum);
    }

    @Override
    public String toString() { return "Euclidean dissimilarity of scaled bytes fv vectors, scaler: " + scaler; }

    @Override
    public double normalize(final double rawValue) { return Math.sqrt(rawValue); }

    @Override
    public double denormalize(final double dissimilarity) { return dissimilarity * dissimilarity; }
}
