/*
 * Converts fixed-length binary vectors between descriptor objects and tab-separated packed ints,
 * packed longs, strict bit strings, byte arrays and BitSets, and hands out comparators over
 * long-packed vectors. Bit length, endianness and string format all come from the BvParameters
 * given at construction. Every descriptor it builds is tied to this generator as its guard object.
 * Methods that take a descriptor in first pass it through Guarded.EnsureThat.compatible.
 * Descriptors cannot be computed from molecules here.
 */
package com.beldetia.descriptors.vectors.binary;

import beldetia.struc.Molecule;

import com.beldetia.apidiscovery.linenote.Linenote;
import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.comparison.BinaryVectorComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.ComparisonContext;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.BinaryVectorMetricFactory;
import com.beldetia.descriptors.metrics.TverskyParameters;

import java.util.BitSet;

public class BvGeneratorImpl implements BvGenerator {
	private static final long serialVersionUID = 0L;
	
	/**
	 * Fixed for the generator's life; supplies length, endianness and string format to every
	 * conversion and comparator.
	 */
	private final BvParameters parameters;

	/**
	 * Package-private, so code outside this package obtains instances through Service.
	 */
	BvGeneratorImpl(BvParameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public BinaryVectorDescriptor generateDescriptor(Molecule mol) {
		// This generator only converts and compares existing vectors, so every call here throws.
		throw new UnsupportedOperationException("Descriptor generation is not supported.");
	}

	@Override
	public BinaryVectorDescriptor getBareDescriptor(BinaryVectorDescriptor descriptor) {
		Guarded.EnsureThat.compatible(this, "Descriptor", descriptor);
		return descriptor;
	}

	@Override
	public byte[] toByteArray(BinaryVectorDescriptor desc) {
		Guarded.EnsureThat.compatible(this, "Descriptor", desc);
		
		// The cast assumes a BinaryVectorDescriptorImpl; any other implementation raises
		// ClassCastException here.
		BinaryVectorDescriptorImpl descImpl = (BinaryVectorDescriptorImpl) desc;
		return descImpl.serialize();
	}

	@Override
	public String toString(BinaryVectorDescriptor desc) {
		Guarded.EnsureThat.compatible(this, "Descriptor", desc);
		switch (parameters.getStringFormat()) {
			case PACKED_INT_TABSEP:
				final int[] fp = desc.getFP();
				return BinaryVectors.intsToString(fp, "\t");
			case PACKED_LONG_TABSEP:
				final long[] lfp = desc.getFpAsLongs();
				return BinaryVectors.longsToString(lfp, "\t");
		
			case STRICT_BINARY_STRING:
				final long[] lfp2 = desc.getFpAsLongs();
				return BinaryVectors.longsToBinaryString(lfp2, parameters.getEndianness());
				
			default: 
				throw new AssertionError("Unknown format " + parameters.getStringFormat());
		}
	}

	@Override
	public BinaryVectorDescriptor fromString(String desc) {
		switch (parameters.getStringFormat()) {
			case PACKED_INT_TABSEP:
				// The word count is length / Integer.SIZE with integer division, so a length of
				// 1024 expects 32 tab-separated ints.
				final int[] fp = BinaryVectors.parseInts(desc, parameters.getLength() / Integer.SIZE, "\t");
				return new BinaryVectorDescriptorImpl(fp, this.getGuardObject(), parameters.getLength(), parameters.getEndianness() );
			case PACKED_LONG_TABSEP:
				// Same division by 64: a length of 1024 expects 16 tab-separated longs.
				final long[] lfp = BinaryVectors.parseLongs(desc, parameters.getLength() / Long.SIZE, "\t");
				return new BinaryVectorDescriptorImpl(lfp, this.getGuardObject(), parameters.getLength(), parameters.getEndianness() );
		
			case STRICT_BINARY_STRING:
				// Bit strings are parsed against the full bit length rather than a word count,
				// using the configured endianness.
				final long[] lfp2 = BinaryVectors.parseBinaryStringAsLongs(desc, parameters.getLength(), parameters.getEndianness());
				return new BinaryVectorDescriptorImpl(lfp2, getGuardObject(), parameters.getLength(), parameters.getEndianness() );
				
			default: 
				throw new AssertionError("Unknown format " + parameters.getStringFormat());
		}
	}

	@Override
	public BinaryVectorDescriptor fromByteArray(byte[] desc) {
		// Reads raw bytes with this generator's length and endianness and binds the result to this
		// generator as guard.
		return new BinaryVectorDescriptorImpl(desc, this.getGuardObject(), parameters.getLength(), parameters.getEndianness());
	}

	@Override
	public DescriptorComparator<BinaryVectorDescriptor> getDefaultComparator() {
		return defaultComparison();
	}

	@Override
	public DescriptorComparator<BinaryVectorDescriptor> forBinaryMetrics(BinaryMetrics metrics) {
		return comparisonContextFactory().forBinaryMetrics(metrics)
				.descriptorComparator();
	}
	
	@Override
	public DescriptorComparator<BinaryVectorDescriptor> forTversky(TverskyParameters tverskyParamaters) {
		return comparisonContextFactory().forTversky(tverskyParamaters)
				.descriptorComparator();
	}
	
	@Override
	public DescriptorParameters getParameters() {
		return parameters;
	}

	@Override
	public BinaryVectorDescriptor fromBitSet(BitSet bits) {
		// BitSet.length() is the highest set index plus one, so clear bits never count. With a
		// length of 1024, setting bit 1024 gives 1025 and is rejected.
		if (bits.length() > parameters.getLength()) {
			throw new IllegalArgumentException("Can not represent bitset size " + bits.size());
		}

		// One long holds 64 bits of the vector.
		final long[] fp = new long[parameters.getLength() / Long.SIZE];
		switch (parameters.getEndianness()) {
			case BIG_ENDIAN:
				for(int i = 0; i < fp.length ; i++) {
					for(int j = 0; j < Long.SIZE ; j++)	{
						if(bits.get(i * Long.SIZE + j)) {
							// Subtraction binds tighter than the shift, so this is 1L << (63 - j):
							// BitSet index 0 becomes the most significant bit of fp[0], and index
							// 65 sets bit 62 of fp[1].
							fp[i] |= (1L << Long.SIZE - j - 1); 
						}
					}
				}
				break;
			case LITTLE_ENDIAN:
				for(int i = 0; i < fp.length ; i++) {
					for(int j = 0; j < Long.SIZE ; j++)	{
						if(bits.get(i * Long.SIZE + j)) {
							// Little-endian keeps the in-word position unchanged, so index 65 sets
							// bit 1 of fp[1].
							fp[i] |= (1L << j); 
						}
					}
				}
				break;
			default:
				throw new AssertionError("Unknown endianness " + parameters.getEndianness());
		}
		return new BinaryVectorDescriptorImpl(fp, this.getGuardObject(), parameters.getLength(), parameters.getEndianness());
	}

	@Override
	public Object getGuardObject() {
		// The generator itself serves as guard, so descriptors it builds are tied to this
		// instance.
		return this;
	}

	@Override
	public String toString() {
		return "Custom binary vector descriptor generator (" + parameters.toString() + ")";
	}

	@Override
	public BinaryVectorComparisonContextFactory<long[]> comparisonContextFactory() {
		// A new factory is built on each call, sized to the vector length and bound to this
		// generator.
		return new BinaryLongComparisonContextFactory(
			this.parameters.getLength(), this
		);
	}

	@Override
	public DescriptorComparator<BinaryVectorDescriptor> forTverskyCoefficients(double coeffQuery, double coeffTarget) {
		return forTversky(new TverskyParameters(coeffQuery, coeffTarget));
	}

	@Override
	public DescriptorComparator<BinaryVectorDescriptor> defaultComparison() {
		// Tanimoto is the metric behind getDefaultComparator.
		return forBinaryMetrics(BinaryMetrics.BINARY_TANIMOTO);
	}
	@Override
	public DescriptorComparator<BinaryVectorDescriptor> getBinaryMetricsComparator(BinaryMetrics metrics) {
		return forBinaryMetrics(metrics);
	}

	@Override
	public DescriptorComparator<BinaryVectorDescriptor> getTverskyComparator(double coeffQuery, double coeffTarget) {
		return forTverskyCoefficients(coeffQuery, coeffTarget);
	}

	@Override
	public DescriptorComparator<BinaryVectorDescriptor> getTverskyComparator(TverskyParameters tverskyParamaters) {
		return forTversky(tverskyParamaters);
	}

	@Override
	public Linenote<DescriptorComparator<BinaryVectorDescriptor>> comparisonLinenote() {
		// The linenote is produced by applying ToLinenote to this generator.
		return (new BinaryVectorMetricFactory.ToLinenote<BinaryVectorDescriptor>()).apply(this);
	}
	@Override
	public boolean serializerIsEqualWith(DescriptorSerializer other) {
		if (other == null) return false;
		else  if (other.getClass() != getClass()) return false;
		else if (other == this) return true;
		else {
			final BvGeneratorImpl o = (BvGeneratorImpl) other;
			
			// With getGuardObject returning this, the first test holds only for the identical
			// object, which already returned true above, so two distinct generators with matching
			// parameters compare unequal.
			return ((this.getGuardObject() == o.getGuardObject()) &&
			    (this.parameters.getEndianness() == o.parameters.getEndianness()) &&
			    (this.parameters.getLength() == o.parameters.getLength()) &&
			    (this.parameters.getStringFormat() == o.parameters.getStringFormat()));
		}
	}

    /**
     * Factory hook through which BvParameters builds generators, giving the only public path to
     * the package-private constructor.
     */
    public static class Service implements BvParameters.ConstructBvGenerator {
        @Override
        public BvGenerator constructBvGenerator(BvParameters parameters) {
            return new BvGeneratorImpl(parameters);
        }
    }   
}
