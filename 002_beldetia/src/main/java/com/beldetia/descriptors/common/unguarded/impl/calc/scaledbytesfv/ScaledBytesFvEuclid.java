/*
 * Measures dissimilarity of byte[] vectors by passing them with the held LinearScaler to
 * ScaledBytesFloatVectorDescriptorImpl.euclidSqrBytes. The normalize and denormalize pair treats
 * that raw result as a squared distance.
 */
package com.beldetia.descriptors.common.unguarded.impl.calc.scaledbytesfv;

import com.beldetia.descriptors.common.realvector.LinearScaler;
import com.beldetia.descriptors.common.realvector.ScaledBytesFloatVectorDescriptorImpl;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class ScaledBytesFvEuclid implements UnguardedDissimilarityCalculator<Serializable>, Serializable {

    private static final long serialVersionUID = 0L;

    /**
     * Passed on every dissimilarity call and shown by toString.
     */
    private final LinearScaler scaler;

    public ScaledBytesFvEuclid(LinearScaler scaler) {
        this.scaler = scaler;
    }

    @Override
    public double dissimilarity(Serializable target, Serializable query) {
        return ScaledBytesFloatVectorDescriptorImpl.euclidSqrBytes(scaler, (byte[]) target, (byte[]) query);
    }

    @Override
    public String toString() {
        return "Euclidean dissimilarity of scaled bytes fv vectors, scaler: " + scaler;
    }

    @Override
    public double normalize(double rawValue) {
        // Example: a raw value of 9 normalizes to 3, and denormalize(3) returns 9, so the pair are
        // inverses for non-negative values.
        return Math.sqrt(rawValue);
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity * dissimilarity;
    }

}
