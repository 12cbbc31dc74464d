package com.beldetia.descriptors.common.realvector;

import java.io.Serializable;
import java.util.Arrays;

public class ScaledShortsFloatVectorDescriptor implements ScaledFvDescriptor, Serializable {

	private final short [] fp;

	private final ScaledFvDescriptorGenerator gen;

	public ScaledShortsFloatVectorDescriptor(final float [] fp, ScaledFvDescriptorGenerator gen, final int length) {
		if (fp.length != length) {
			throw new IllegalArgumentException();
		}
		this.gen = gen;
		this.fp = gen.floatsToShorts(fp);
	}

	public ScaledShortsFloatVectorDescriptor(final byte [] fp, ScaledFvDescriptorGenerator gen, final int length) {
		this.gen = gen;
		this.fp = Util.shortsFromBytes(fp, length);
	}

	/**
	 * Retrieves the descriptor as a float [] array.
	 */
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

	/**
	 * Retrieves the descriptor as a binary
	 * (2 bytes per coordinate, in the short [] domain, most significant byte first).
	 */
	@Override
    public byte[] toByteArray() {
		return Util.bytesFromShorts(fp);
	}

	public short [] getShorts() {
		return Arrays.copyOf(fp, fp.length);
	}

	/**
	 * Returns squared Euclidean distance from given short vector. The function returns the distance
	 * already scaled to the real domain. Parameter vector must be scaled to short domain by the generator.
	 * @param other Target vector scaled to the domain of shorts.
	 */
	public double euclidSqrShorts(short [] other) {
		if (other.length != fp.length) {
			throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
		}
		long sum = 0;
		for (int i = 0; i < fp.length; ++i) {
			long d = fp[i] - other[i];
			sum += d * d;
		}
		return gen.shortSqrDiffSumToDouble(sum);
	}

	public double manhattanShorts(short [] other) {
		if (other.length != fp.length) {
			throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
		}
		long sum = 0;
		for (int i = 0; i < fp.length; ++i) {
			long d = fp[i] - other[i];
			sum += Math.abs(d);
		}
		return gen.shortDiffSumToDouble(sum);
	}

	public double maximumShorts(short [] other) {
		if (other.length != fp.length) {
			throw new IllegalArgumentException("Invalid length " + other.length + ", expected " + fp.length);
		}
		long ret = 0;
		for (int i = 0; i < fp.length; ++i) {
			long d = fp[i] - other[i];
			ret = Math.max(ret, Math.abs(d));
		}
		return gen.shortDiffSumToDouble(ret);
	}

	public static double tanimotoShorts(final LinearScaler scaler, final short [] target, final short[] query){
		if (target.length != query.length) {
			throw new IllegalArgumentException("Length mismatch: " + target.length + " vs " + query.length);
		}
	    long sumMax = 0;
	    long sumMin = 0;
	    for (int i = 0; i < query.length; ++i) {
	        sumMax += Math.max(query[i], target[i]);
	        sumMin += Math.min(query[i], target[i]);
	    }
	    double maxPerN = scaler.shortDomainToDouble((double)sumMax / (double)target.length);
	    double minPerN = scaler.shortDomainToDouble((double)sumMin / (double)target.length);
	    return ( 1d - minPerN/maxPerN);
	}

	@Override
	public Object getGuardObject() {
		return gen.getGuardObject();
	}
}
