package com.beldetia.descriptors.common.unguarded.impl.calc.floats;

import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class FloatsTversky implements UnguardedDissimilarityCalculator<Serializable>, Serializable {

    private static final long serialVersionUID = 0L;

    private final double coeffQuery;
    private final double coeffTarget;

    public FloatsTversky(double coeffQuery, double coeffTarget) {
        this.coeffQuery = coeffQuery;
        this.coeffTarget = coeffTarget;
    }

    @Override
    public double dissimilarity(Serializable targetValue, Serializable queryValue) {
        final float[] target = (float[]) targetValue;
        final float[] query = (float[]) queryValue;

        float min = 0.f;
        float max = 0.f;
        for (int i = 0; i < target.length; ++i) {
            min += target[i] < query[i] ? target[i] : query[i];
            max += target[i] < query[i] ? query[i] : target[i];
        }
        if (max == 0.f) {
            return 0.;
        } else {
            return 1. - min / max;
        }
    }

    @Override
    public String toString() {
        return "Tversky-like dissimilarity of float[] vectors; query side coefficient: " + coeffQuery + ", target side coefficient: " + coeffTarget;
    }

    @Override
    public double normalize(double rawValue) {
        return rawValue;
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity;
    }

}
