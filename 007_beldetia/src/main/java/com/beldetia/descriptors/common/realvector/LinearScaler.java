package com.beldetia.descriptors.common.realvector;

import java.io.Serializable;

/**
 * Linear mapping between real values in the [min, max] range and the
 * [-128, 127] range of {@link Byte} and the [-32768, 32767] range of
 * {@link Short}.
 * <p>
 * All methods expect that the input values are within the range [min, max]. An
 * {@link IllegalArgumentException} may be thrown otherwise.
 */
public interface LinearScaler extends Serializable {

    float byteToFloat(byte b);

    /**
     * Converts a continuous value in the byte quantized domain to the double
     * domain: -128 maps to min, 127 maps to max, linearly in between.
     * It is useful with vector norms operating in the quantized domain to
     * normalize it to the target range.
     */
    double byteDomainToDouble(double b);

    /**
     * Convert Manhattan diff sum of byte range values to double values. It is
     * just a scaling by the factor (max - min) / 255 but saturation is not
     * handled.
     */
    double byteDiffSumToDouble(long diffSum);

    double byteSqrDiffSumToDouble(long diffSqrSum);

    float[] bytesToFloats(byte[] b);

    float shortToFloat(short s);

    double shortDomainToDouble(double s);

    double shortDiffSumToDouble(long diffSum);

    double shortSqrDiffSumToDouble(long diffSqrSum);

    float[] shortsToFloats(short[] s);

    byte floatToByte(float f);

    byte[] floatsToBytes(float[] f);

    short floatToShort(float f);

    short[] floatsToShorts(float[] f);
}
