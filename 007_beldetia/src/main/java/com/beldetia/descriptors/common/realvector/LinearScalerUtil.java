/*
 * Static helpers for linear mapping between a real range [min, max] and the full byte (-128..127,
 * 255 steps) or short (-32768..32767, 65535 steps) range. The *ToFloat and *DomainToDouble helpers
 * map quantized values back to reals, and the SumDiff helpers scale accumulated differences by the
 * step size. The float-to-quantized helpers reject values outside [min, max] beyond a small
 * relative tolerance.
 */
package com.beldetia.descriptors.common.realvector;

public final class LinearScalerUtil {

    private LinearScalerUtil() {
    }

    private static double sqr(double d) {
        return d * d;
    }

    /**
     * With min=0, max=255 the step is 1: b=-128 gives 0, b=0 gives 128, and b=127 gives 255.
     */
    static float scaleByteToFloat(byte b, double min, double max) {
        return (float) (min + (max - min) * ((double) b - Byte.MIN_VALUE) / (double) (Byte.MAX_VALUE - Byte.MIN_VALUE));
    }

    static double scaleByteDomainToDouble(double b, double min, double max) {
        return (float) min + (max - min) * (b - Byte.MIN_VALUE) / (double) (Byte.MAX_VALUE - Byte.MIN_VALUE);
    }

    /**
     * No offset is applied because differences cancel min; with min=0 and max=1, a sum of 255 maps
     * to 1.0.
     */
    static double scaleByteSumDiffToDouble(long sumDiff, double min, double max) {
        return sumDiff * (max - min) / (double) (Byte.MAX_VALUE - Byte.MIN_VALUE);
    }

    /**
     * Each squared difference scales by the square of the step size, so the whole sum is
     * multiplied by ((max-min)/255)^2.
     */
    static double scaleByteSumSqrDiffToDouble(long sumSqrDiff, double min, double max) {
        return sumSqrDiff * sqr((max - min) / (double) (Byte.MAX_VALUE - Byte.MIN_VALUE));
    }

    static float scaleShortToFloat(short s, double min, double max) {
        return (float) (min + (max - min) * ((double) s - Short.MIN_VALUE) / (double) (Short.MAX_VALUE - Short.MIN_VALUE));
    }

    static double scaleShortDomainToDouble(double s, double min, double max) {
        return (float) min + (max - min) * (s - Short.MIN_VALUE) / (double) (Short.MAX_VALUE - Short.MIN_VALUE);
    }

    static double scaleShortSumDiffToDouble(long sumDiff, double min, double max) {
        return sumDiff * (max - min) / (double) (Short.MAX_VALUE - Short.MIN_VALUE);
    }

    static double scaleShortSumSqrDiffToDouble(long sumSqrDiff, double min, double max) {
        return sumSqrDiff * sqr((max - min) / (double) (Short.MAX_VALUE - Short.MIN_VALUE));
    }

    /**
     * Each bound is allowed a relative slack of 1e-6 times its magnitude: with min=-10, values
     * down to -10.00001 pass. When min is 0 there is no slack.
     */
    static byte scaleFloatToByte(float f, double min, double max) {
        if (f < min && f < min - Math.abs(min) * 0.000001) {
            throw new IllegalArgumentException("Value " + f + " is out of lower bound " + min + " (difference: " + (min - f));
        }
        if (f > max && f > max + Math.abs(max) * 0.000001) {
            throw new IllegalArgumentException("Value " + f + " is out of upper bound " + max + " (difference: " + (f - max));
        }
        // f=min maps to -128 and f=max maps to 127. Math.round returns a long, which is cast down
        // to byte.
        return (byte) Math.round(Byte.MIN_VALUE + (Byte.MAX_VALUE - Byte.MIN_VALUE) * (f - min) / (max - min));
    }

    static short scaleFloatToShort(float f, double min, double max) {
        if (f < min && f < min - Math.abs(min) * 0.000001) {
            throw new IllegalArgumentException("Value " + f + " is out of lower bound " + min + " (difference: " + (min - f));
        }
        if (f > max && f > max + Math.abs(max) * 0.000001) {
            throw new IllegalArgumentException("Value " + f + " is out of upper bound " + max + " (difference: " + (f - max));
        }
        // Same mapping over 65535 steps: f=min gives -32768, and f=max gives 32767.
        return (short) Math.round(Short.MIN_VALUE + (Short.MAX_VALUE - Short.MIN_VALUE) * (f - min) / (max - min));
    }
}
