/*
 * Holds a float vector in quantized form as one byte per element, using the generator's
 * LinearScaler to convert between floats and bytes. getFP decodes on every call, and the norms are
 * computed from that decoded copy. The byte-level distance helpers work directly on raw bytes and
 * convert only the final aggregate back to the float domain through the generator or a scaler
 * passed in. The generator doubles as the guard object, so comparators can require that
 * descriptors come from the same generator instance.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.DescriptorGenerator;

import java.util.Arrays;

public class ScaledBytesFvDescriptor implements ScaledFvDescriptor {

    private final byte[] fp;
    private final ScalerFvDescriptorGenerator gen;

    /**
     * Rejects input whose element count differs from length and quantizes each float through the
     * generator.
     */
    public ScaledBytesFvDescriptor(float[] fp, ScalerFvDescriptorGenerator gen, int length) {
        if (fp.length != length) {
            throw new IllegalArgumentException();
        }
        this.gen = gen;
        this.fp = gen.floatsToBytes(fp);
    }

    public ScaledBytesFvDescriptor(byte[] bytes, ScalerFvDescriptorGenerator gen, int length) {
        if (bytes.length != length) {
            throw new IllegalArgumentException();
        }
        this.gen = gen;
        // The array is copied, so a caller that later changes its input array does not change this
        // descriptor.
        this.fp = Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public DescriptorGenerator<?> getDescriptorGenerator() {
        return gen;
    }

    @Override
    public float[] getFP() {
        // Decodes a new float array on each call, so repeated norm calls repeat the conversion.
        return gen.bytesToFloats(fp);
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
        return getBytes();
    }

    public byte[] getBytes() {
        // Returns a copy, so callers cannot modify the stored quantized values.
        return Arrays.copyOf(fp, fp.length);
    }

    public static double euclidSqrBytes(LinearScaler scaler, byte[] target, byte[] query) {
        if (target.length != query.length) {
            throw new IllegalArgumentException(
                    "Length mismatch. Target length: " + target.length + ", query length " + query.length
            );
        }
        long sum = 0;

        for (int i = 0; i < target.length; i++) {
            // The byte subtraction is done in int and ranges from -255 to 255; squaring and
            // summing in long keeps large vectors from overflowing.
            long d = target[i] - query[i];
            sum += d * d;
        }
        // The sum of squared differences is converted back to the float domain once, by the scaler
        // given here and not by this instance's generator.
        return scaler.byteSqrDiffSumToDouble(sum);
    }

    public double manhattanBytes(byte[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }
        long sum = 0;

        for (int i = 0; i < fp.length; i++) {
            long d = fp[i] - other[i];
            sum += Math.abs(d);
        }
        return gen.byteDiffSumToDouble(sum);
    }

    public double maximumBytes(byte[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }

        // Starting at 0 makes arrays of length zero produce the converted value of 0.
        long ret = 0;
        for (int i = 0; i < fp.length; i++) {
            long d = fp[i] - other[i];
            ret = Math.max(ret, Math.abs(d));
        }

        return gen.byteDiffSumToDouble(ret);
    }

    public double tanimotoBytes(byte[] other) {
        if (other.length != fp.length) {
            throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
        }

        long sumMax = 0;
        long sumMin = 0;
        // Sums the elementwise maxima and minima in the byte domain; for {1,3} against {2,1} this
        // gives sumMax 5 and sumMin 2, which average to 2.5 and 1.0 per element.
        for (int i = 0; i < fp.length; i++) {
            sumMax += Math.max(fp[i], other[i]);
            sumMin += Math.min(fp[i], other[i]);
        }

        double maxPerN = gen.byteDomainToDouble((double) sumMax / fp.length);
        double minPerN = gen.byteDomainToDouble((double) sumMin / fp.length);

        // The result is one minus the ratio of the mapped average minimum to the mapped average
        // maximum.
        return 1.0 - (minPerN / maxPerN);
    }

    @Override
    public Object getGuardObject() {
        return gen;
    }
}
