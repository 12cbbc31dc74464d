/*
 * Dissimilarity calculator for scaled byte-array vectors. It takes its raw value from
 * ScaledBytesFvDescriptor.euclidSqrBytes, using the held scaler. normalize takes the square root
 * and denormalize squares the value, so a raw 9 is reported as 3, and 3 maps back to 9.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.realvector.LinearScaler;
import com.beldetia.descriptors.common.realvector.ScaledBytesFvDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedDissimilarityCalculator;

import java.io.Serializable;

public class ScaledBytesFvEuclid implements UnguardedDissimilarityCalculator<Serializable>, Serializable {
    private static final long serialVersionUID = 0L;
    private final LinearScaler scaler;

    public ScaledBytesFvEuclid(final LinearScaler scaler) {
        this.scaler = scaler;
    }

    @Override
    public double dissimilarity(final Serializable target, final Serializable query) {
        // Both arguments must be byte arrays or the casts throw ClassCastException.
        return ScaledBytesFvDescriptor.euclidSqrBytes(scaler, (byte[]) target, (byte[]) query);
    }

    @Override
    public String toString() {
        return "Euclidean dissimilarity of scaled bytes fv vectors, scaler: " + scaler;
    }

    @Override
    public double normalize(double rawValue) {
        return Math.sqrt(rawValue);
    }

    @Override
    public double denormalize(double dissimilarity) {
        return dissimilarity * dissimilarity;
    }

}
