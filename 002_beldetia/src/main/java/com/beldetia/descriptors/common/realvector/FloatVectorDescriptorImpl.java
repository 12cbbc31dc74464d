/*
 * Immutable float-vector descriptor that owns a private copy of its coordinates and a guard object
 * naming its compatibility group. It can be built from a float array, from big-endian bytes with
 * four bytes per value, or from tab- or space-separated decimal text. Each of these forms is
 * checked against an expected length through Util. The deprecated constructors infer that length
 * from the input instead. Norms and both output formats are computed by Util from the stored
 * array.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.FloatVectorDescriptor;

import java.util.Arrays;
import java.util.StringTokenizer;

public class FloatVectorDescriptorImpl implements FloatVectorDescriptor {
    private static final long serialVersionUID = 0L;
    private final float[] fp;
    private final Object guardObject;

    @Deprecated
    public FloatVectorDescriptorImpl(final float[] fp, final Object guardObject) {
        // Length is taken from the array itself, so the length check always passes.
        this(fp, guardObject, fp.length);
    }

    /**
     * The input array is copied so later changes by the caller do not alter this descriptor.
     */
    public FloatVectorDescriptorImpl(final float[] fp, final Object guardObject,
            final int length) {
        if (fp.length != length) {
            throw new IllegalArgumentException("Expected length " + length + " got " + fp.length);
        }
        this.fp = Arrays.copyOf(fp, fp.length);
        this.guardObject = guardObject;
    }

    @Deprecated
    public FloatVectorDescriptorImpl(final byte[] serialized, final Object guardObject) {
        // Infers the length as the number of whole floats in the input. For example, 10 bytes
        // gives 2, and Util then rejects the input because 2 * 4 is not 10.
        this(serialized, guardObject, serialized.length / 4);
    }

    public FloatVectorDescriptorImpl(final byte[] serialized, final Object guardObject,
            final int length) {
        super();
        this.fp = Util.floatsFromBytes(serialized, length);
        this.guardObject = guardObject;
    }

    @Deprecated
    public FloatVectorDescriptorImpl(final String decimalString, final Object guardObject) {
        // Counts only tab-separated tokens, so values must be separated by tabs for this count to
        // match the parser's.
        this(decimalString, guardObject, new StringTokenizer(decimalString, "\t").countTokens());
    }

    public FloatVectorDescriptorImpl(final String decimalString, final Object guardObject,
            final int length) {
        super();
        this.guardObject = guardObject;
        this.fp = Util.parseStringToFloats(decimalString, length);
    }

    @Override
    public float[] getFP() {
        // Returns a copy, so callers cannot modify the stored coordinates.
        return Arrays.copyOf(fp, fp.length);
    }

    public byte[] serialize() {
        return Util.bytesFromFloats(fp);
    }

    public String toDecimalString() {
        return Util.floatsToDecimalString(fp);
    }

    @Override
    public double getEuclideanNorm() {
        return Util.euclideanNorm(fp);
    }

    @Override
    public double getManhattanNorm() {
        return Util.manhattanNorm(fp);
    }

    @Override
    public double getMaximumNorm() {
        return Util.maximumNorm(fp);
    }

    @Override
    public Object getGuardObject() {
        return guardObject;
    }
}
