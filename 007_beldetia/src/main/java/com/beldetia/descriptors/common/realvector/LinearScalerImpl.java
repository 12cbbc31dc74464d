/*
 * Maps values between a real range [min, max] and the byte and short integer domains by passing
 * each value and the stored bounds to LinearScalerUtil. The array methods apply the single-value
 * conversion element by element. Further methods rescale sums of integer-domain differences, and
 * single integer-domain quantities, back to real units.
 */
package com.beldetia.descriptors.common.realvector;

import java.io.Serializable;

/**
 * A linear scaler.
 */
public class LinearScalerImpl implements LinearScaler, Serializable {

    private final double min;
    private final double max;

    /**
     * The bounds must satisfy min < max; equal bounds such as (1.0, 1.0) or reversed ones throw,
     * which keeps the range width positive.
     */
    public LinearScalerImpl(double min, double max) {
        if (min >= max) {
            throw new IllegalArgumentException("Max " + max + " must be greater than min " + min);
        }
        this.min = min;
        this.max = max;
    }

    @Override
    public float byteToFloat(byte b) {
        return LinearScalerUtil.scaleByteToFloat(b, min, max);
    }

    @Override
    public float[] bytesToFloats(byte[] b) {
        // The result has the input's length, so an empty array gives an empty result.
        float[] ret = new float[b.length];
        for (int i = 0; i < b.length; i++) {
            ret[i] = LinearScalerUtil.scaleByteToFloat(b[i], min, max);
        }
        return ret;
    }

    @Override
    public float shortToFloat(short s) {
        return LinearScalerUtil.scaleShortToFloat(s, min, max);
    }

    @Override
    public float[] shortsToFloats(short[] s) {
        float[] ret = new float[s.length];
        for (int i = 0; i < s.length; i++) {
            ret[i] = LinearScalerUtil.scaleShortToFloat(s[i], min, max);
        }
        return ret;
    }

    @Override
    public byte floatToByte(float f) {
        return LinearScalerUtil.scaleFloatToByte(f, min, max);
    }

    @Override
    public byte[] floatsToBytes(float[] f) {
        // Each float is converted on its own, with the same bounds that byteToFloat uses for the
        // reverse direction.
        byte[] ret = new byte[f.length];
        for (int i = 0; i < f.length; i++) {
            ret[i] = LinearScalerUtil.scaleFloatToByte(f[i], min, max);
        }
        return ret;
    }

    @Override
    public short floatToShort(float f) {
        return LinearScalerUtil.scaleFloatToShort(f, min, max);
    }

    @Override
    public short[] floatsToShorts(float[] f) {
        short[] ret = new short[f.length];
        for (int i = 0; i < f.length; i++) {
            ret[i] = LinearScalerUtil.scaleFloatToShort(f[i], min, max);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "Scale to range " + min + " - " + max;
    }

    /**
     * Takes byte-domain differences summed into a long and rescales the sum into the units of
     * [min, max].
     */
    @Override
    public double byteDiffSumToDouble(long diffSum) {
        return LinearScalerUtil.scaleByteSumDiffToDouble(diffSum, min, max);
    }

    @Override
    public double byteSqrDiffSumToDouble(long diffSqrSum) {
        return LinearScalerUtil.scaleByteSumSqrDiffToDouble(diffSqrSum, min, max);
    }

    /**
     * Same rescaling as the byte version, but for sums taken in the short domain.
     */
    @Override
    public double shortDiffSumToDouble(long diffSum) {
        return LinearScalerUtil.scaleShortSumDiffToDouble(diffSum, min, max);
    }

    @Override
    public double shortSqrDiffSumToDouble(long diffSqrSum) {
        return LinearScalerUtil.scaleShortSumSqrDiffToDouble(diffSqrSum, min, max);
    }

    /**
     * Rescales one byte-domain quantity, given as a double, into the real range.
     */
    @Override
    public double byteDomainToDouble(double b) {
        return LinearScalerUtil.scaleByteDomainToDouble(b, min, max);
    }

    @Override
    public double shortDomainToDouble(double s) {
        return LinearScalerUtil.scaleShortDomainToDouble(s, min, max);
    }
}
