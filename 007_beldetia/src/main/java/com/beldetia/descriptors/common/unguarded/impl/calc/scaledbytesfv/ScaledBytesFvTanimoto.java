/*
 * Computes a Tanimoto-style dissimilarity of two float vectors: one minus the sum of
 * component-wise minima divided by the sum of component-wise maxima. Normalization is the
 * identity.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.scaledbytesfv;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class ScaledBytesFvTanimoto implements UnguardedDissimilarityCalculator<float[]> , Serializable {
    private static final long serialVersionUID = 0L;

    @Override
    public double dissimilarity(final float[] target, final float[] query) {
        float min = 0;
        float max = 0;
        for(int i = 0; i< target.length; ++i) {
            min += Math.min(target[i], query[i]);
            max += Math.max(target[i], query[i]);
        }
        // A zero sum of maxima, as when both vectors are all zero, returns 0 instead of dividing
        // by zero. Example: {1,3} against {2,1} gives min 2 and max 5, so the result is 0.6.
        if( max == 0 ) { return 0; }
        else { return 1.0-min/max; }
    }

    @Override
    public String toString() { return "Tanimoto-like dissimilarity of float[] vectors."; }

    @Override
    public double normalize(final double rawValue) { return rawValue; }

    @Override
    public double denormalize(final double dissimilarity) { return dissimilarity; }
}
