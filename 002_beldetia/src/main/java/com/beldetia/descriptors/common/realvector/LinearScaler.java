package com.beldetia.descriptors.common.realvector;

/**
 * Maps between floating point vector domain and scaled byte and short domains.
 *
 */
public interface LinearScaler {
    float byteToFloat(final byte b);

    double byteDomainToDouble(double b);

    /**
     * Maps the sum of differences in byte domain to query domain.
     *
     * @param byteSumDiff
     *            value to be scaled.
     * @return The scaled value.
     */
    public double byteDiffSumToDouble(long byteSumDiff);

    /**
     * Maps the sum of difference squares in byte domain to query domain.
     *
     * @param byteDiffSqrSum
     *            value to be scaled.
     * @return The scaled value.
     */
    public double byteSqrDiffSumToDouble(long byteDiffSqrSum);

    float[] bytesToFloats(byte[] bytes);

    float shortToFloat(short s);

    double shortDomainToDouble(double shortDomain);

    /**
     * Maps the sum of differences in short domain to query domain.
     *
     * @param shortSumDiff
     *            value to be scaled.
     * @return The scaled value.
     */
    public double shortDiffSumToDouble(long shortSumDiff);

    /**
     * Maps the sum of difference squares in short domain to query domain.
     *
     * @param shortSqrDiffSum
     *            value to be scaled.
     * @return The scaled value.
     */
    public double shortSqrDiffSumToDouble(long shortSqrDiffSum);

    float[] shortsToFloats(short[] shorts);

    byte floatToByte(final float f);

    byte[] floatsToBytes(float[] floats);

    short floatToShort(float f);

    short[] floatsToShorts(float[] floats);
}
