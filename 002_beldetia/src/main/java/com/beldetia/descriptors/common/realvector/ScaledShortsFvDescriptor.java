/*
 * Holds a float vector in quantized form as one short per element, converted through a
 * ScalerFvDescriptorGenerator, in the same way the byte-based variant does but with finer
 * resolution. The float constructor quantizes, and the byte constructor decodes the layout that
 * toByteArray writes, so the two act as a pair for serialization. Distance helpers sum or take the
 * maximum of raw short differences and convert only the aggregate to the float domain. The
 * generator is also the guard object that comparators match by identity.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.DescriptorGenerator;

import java.util.Arrays;

public class ScaledShortsFvDescriptor implements ScaledFvDescriptor {

    private final short[] fp;
    private final ScalerFvDescriptorGenerator gen;

    public ScaledShortsFvDescriptor(float[] fp, ScalerFvDescriptorGenerator gen, int length) {
        if (fp.length != length) {
            throw new IllegalArgumentException();
        }
        this.gen = gen;
        this.fp = gen.floatsToShorts(fp);
    }

    public ScaledShortsFvDescriptor(byte[] fp, ScalerFvDescriptorGenerator gen, int length) {
        this.gen = gen;
        // Reads length shorts from the byte layout that Util.bytesFromShorts produces in
        // toByteArray.
        this.fp = Util.shortsFromBytes(fp, length);
    }

    @Override
    public DescriptorGenerator<?> getDescriptorGenerator() {
        return gen;
    }

    @Override
    public float[] getFP() {
        // Decodes a new float array on every call; the three norms below each decode again.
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
        // A copy is returned, so the stored quantized values stay unchanged.
        return Arrays.copyOf(fp, fp.length);
    }

    public double euclidSqrShorts(short[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }
        long sum = 0;

        for (int i = 0; i < fp.length; i++) {
            // A short difference can reach 65535, and its square of about 4.3e9 exceeds the int
            // range, which is why d and sum are longs.
            long d = fp[i] - other[i];
            sum += d * d;
        }
        return gen.shortSqrDiffSumToDouble(sum);
    }

    public double manhattanShorts(short[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }
        long sum = 0;

        for (int i = 0; i < fp.length; i++) {
            long d = fp[i] - other[i];
            sum += Math.abs(d);
        }
        return gen.shortDiffSumToDouble(sum);
    }

    public double maximumShorts(short[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }

        // Starting at zero makes arrays of length zero return the converted value of 0.
        long ret = 0;
        for (int i = 0; i < fp.length; i++) {
            long d = fp[i] - other[i];
            ret = Math.max(ret, Math.abs(d));
        }

        return gen.shortDiffSumToDouble(ret);
    }

    public static double tanimotoShorts(LinearScaler scaler, short[] target, short[] query) {
        if (target.length != query.length) {
            throw new IllegalArgumentException(
                    "Length mismatch: " + target.length + " vs " + query.length
            );
        }

        long sumMax = 0;
        long sumMin = 0;
        // The maxima and minima are summed in the short domain and averaged per element before the
        // scaler maps them back to floats.
        for (int i = 0; i < query.length; i++) {
            sumMax += Math.max(query[i], target[i]);
            sumMin += Math.min(query[i], target[i]);
        }

        double maxPerN = scaler.shortDomainToDouble((double) sumMax / target.length);
        double minPerN = scaler.shortDomainToDouble((double) sumMin / target.length);

        return 1.0 - (minPerN / maxPerN);
    }

    @Override
    public Object getGuardObject() {
        return gen;
    }

}
