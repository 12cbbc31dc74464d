/*
 * Converts values between a fixed real interval [min, max] and the byte and short integer domains.
 * Each scalar conversion is delegated to LinearScalerUtil with the same bounds, and the array
 * methods apply it element by element into a new array of equal length. A second group turns
 * results computed in the integer domain back into the real scale: sums of absolute differences,
 * sums of squared differences and per-element averages. This lets distance code work on quantized
 * values and convert only the final number.
 */
package com.beldetia.descriptors.common.realvector;

public class LinearScalerImpl implements LinearScaler {
    private final double min;
    private final double max;

    /**
     * Requires min strictly below max, so (2, 2) or (3, 1) throw IllegalArgumentException.
     */
    public LinearScalerImpl(final double min, final double max) {
        super();
        if (min >= max) {
            throw new IllegalArgumentException("Max " + max + " must be greater than min " + min);
        }
        this.min = min;
        this.max = max;
    }


    @Override
    public float byteToFloat(final byte b) {
        return LinearScalerUtil.scaleByteToFloat(b, min, max);
    }

    @Override
    public float[] bytesToFloats(final byte[] b) {
        final float[] ret = new float[b.length];
        for (int i = 0; i < b.length; i++) {
            ret[i] = LinearScalerUtil.scaleByteToFloat(b[i], min, max);
        }
        return ret;
    }

    @Override
    public float shortToFloat(final short s) {
        return LinearScalerUtil.scaleShortToFloat(s, min, max);
    }

    @Override
    public float[] shortsToFloats(final short[] s) {
        final float[] ret = new float[s.length];
        for (int i = 0; i < s.length; i++) {
            ret[i] = LinearScalerUtil.scaleShortToFloat(s[i], min, max);
        }
        return ret;
    }

    @Override
    public byte floatToByte(final float f) {
        return LinearScalerUtil.scaleFloatToByte(f, min, max);
    }

    @Override
    public byte[] floatsToBytes(final float[] f) {
        final byte[] ret = new byte[f.length];
        for (int i = 0; i < f.length; i++) {
            ret[i] = LinearScalerUtil.scaleFloatToByte(f[i], min, max);
        }
        return ret;
    }

    @Override
    public short floatToShort(final float f) {
        return LinearScalerUtil.scaleFloatToShort(f, min, max);
    }

    @Override
    public short[] floatsToShorts(final float[] f) {
        final short[] ret = new short[f.length];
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
     * Converts a sum of absolute byte-domain differences to the real scale.
     */
    @Override
    public double byteDiffSumToDouble(final long diffSum) {
        return LinearScalerUtil.scaleByteSumDiffToDouble(diffSum, min, max);
    }

    /**
     * Squared-difference sums get their own conversion because they are not in the same units as
     * plain difference sums.
     */
    @Override
    public double byteSqrDiffSumToDouble(final long diffSqrSum) {
        return LinearScalerUtil.scaleByteSumSqrDiffToDouble(diffSqrSum, min, max);
    }


    @Override
    public double shortDiffSumToDouble(final long diffSum) {
        return LinearScalerUtil.scaleShortSumDiffToDouble(diffSum, min, max);
    }

    @Override
    public double shortSqrDiffSumToDouble(final long diffSqrSum) {
        return LinearScalerUtil.scaleShortSumSqrDiffToDouble(diffSqrSum, min, max);
    }


    /**
     * Takes a double so that non-integer byte-domain values, such as means, can be converted
     * without rounding first.
     */
    @Override
    public double byteDomainToDouble(final double b) {
        return LinearScalerUtil.scaleByteDomainToDouble(b, min, max);
    }


    /**
     * Used by ScaledShortsFloatVectorDescriptor.tanimotoShorts to scale per-element means of
     * shorts.
     */
    @Override
    public double shortDomainToDouble(final double s) {
        return LinearScalerUtil.scaleShortDomainToDouble(s, min, max);
    }

}
