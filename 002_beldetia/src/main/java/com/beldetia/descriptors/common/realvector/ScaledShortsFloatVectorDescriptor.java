/*
 * Float-vector descriptor that stores its coordinates quantized to shorts by the generator's
 * linear scaler. getFP converts back to floats on every call, so the norms are computed on
 * dequantized values, which can differ from the floats originally given. The distance methods work
 * directly on short arrays of equal length: they accumulate integer differences in a long and
 * convert only the final value through the generator. The serialized form is big-endian with two
 * bytes per short, and the guard object comes from the generator.
 */
package com.beldetia.descriptors.common.realvector;

import java.util.Arrays;

public class ScaledShortsFloatVectorDescriptor implements ScaledFvDescriptor {

    private final short[] fp;
    private final ScaledFvDescriptorGenerator gen;

    /**
     * Checks the float count against length, then quantizes the values through the generator.
     */
    public ScaledShortsFloatVectorDescriptor(final float[] fp, final ScaledFvDescriptorGenerator gen, final int length) {
        super();
        if (fp.length != length) {
            throw new IllegalArgumentException();
        }
        this.gen = gen;
        this.fp = gen.floatsToShorts(fp);
    }

    /**
     * The length check happens in Util.shortsFromBytes, which requires exactly 2 * length bytes.
     */
    public ScaledShortsFloatVectorDescriptor(final byte[] fp, final ScaledFvDescriptorGenerator gen, final int length) {
        super();
        this.gen = gen;
        this.fp = Util.shortsFromBytes(fp, length);
    }

    @Override
    public float[] getFP() {
        return gen.shortsToFloats(fp);
    }

    @Override
    public double getEuclideanNorm() {
        return Util.euclideanNorm(getFP());
    }

    @Override
    public double getManhattanNorm() {
        return Util.manhattanNorm(getFP());
    }

    @Override
    public double getMaximumNorm() {
        return Util.maximumNorm(getFP());
    }


    @Override
    public byte[] toByteArray() {
        return Util.bytesFromShorts(fp);
    }

    public short[] getShorts() {
        return Arrays.copyOf(fp, fp.length);
    }

    /**
     * Squared Euclidean distance calculation considering that both vectors are in the short domain.
     *
     * @param other vector in the short domain
     * @return The scaled squared distance
     */
    public double euclidSqrShorts(final short[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }
        // Each difference is computed in int and then widened, and the squares are summed in a
        // long. A difference of 65535 squares to 4294836225, which is beyond int range.
        long sum = 0;
        for (int i = 0; i < fp.length; i++) {
            final long d = fp[i] - other[i];
            sum += d * d;
        }
        return gen.shortSqrDiffSumToDouble(sum);
    }

    public double manhattanShorts(final short[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }
        long sum = 0;
        for (int i = 0; i < fp.length; i++) {
            final long d = fp[i] - other[i];
            sum += Math.abs(d);
        }
        return gen.shortDiffSumToDouble(sum);
    }

    public double maximumShorts(final short[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }
        // Starts at 0, the smallest possible absolute difference. The largest difference found
        // goes through the same conversion as the Manhattan sum.
        long ret = 0;
        for (int i = 0; i < fp.length; i++) {
            final long d = fp[i] - other[i];
            ret = Math.max(ret, Math.abs(d));
        }
        return gen.shortDiffSumToDouble(ret);
    }

    /**
     * Sums the element-wise maxima and minima; for example, target {2, 4} and query {3, 1} give
     * sumMax 7 and sumMin 3. Each sum is divided by the length to give a per-element mean in the
     * short domain, which is then scaled to the real range. The result is one minus the ratio of
     * the scaled means.
     */
    public static double tanimotoShorts(
            final LinearScaler scaler, final short[] target, final short[] query) {
        if (target.length != query.length) {
            throw new IllegalArgumentException("Length mismatch: " + target.length + " vs " + query.length);
        }
        long sumMax = 0;
        long sumMin = 0;
        for (int i = 0; i < query.length; i++) {
            sumMax += Math.max(query[i], target[i]);
            sumMin += Math.min(query[i], target[i]);
        }
        final double maxPerN = scaler.shortDomainToDouble(((double) sumMax) / target.length);
        final double minPerN = scaler.shortDomainToDouble(((double) sumMin) / target.length);
        return 1 - minPerN / maxPerN;
    }

    @Override
    public Object getGuardObject() {
        return gen.getGuardObject();
    }
}
