/*
 * Converts binary vector descriptors to and from strings, byte arrays and BitSets, following the
 * length, string format and endianness of its BvParameters, and hands out comparators for named
 * metrics and Tversky weights. It cannot generate descriptors from molecules. Every descriptor it
 * creates carries this generator as its guard object, and the methods that accept a descriptor
 * first pass it through Guarded.EnsureThat.compatible. Comparators come from a new
 * BinaryLongComparisonContextFactory on each call, sized to the configured length. Instances are
 * created by the nested Service, which implements the service interface that BvParameters looks
 * up.
 */
package com.beldetia.descriptors.vectors.binary;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.DescriptorSerializer;
import com.beldetia.descriptors.common.Guarded;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.comparison.BinaryVectorComparisonContextFactory;
import com.beldetia.descriptors.common.comparison.impl.BinaryLongComparisonContextFactory;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

import java.util.BitSet;

/**
 * Any binary vector format.
 */
public class BvGeneratorImpl implements BvGenerator  {
    private static final long serialVersionUID = 0L;
    /**
     * Fixed at construction; it decides the word counts, the text form and the bit order for every
     * conversion.
     */
    private final BvParameters parameters;

    /**
     * Package-private, so code outside the package gets instances only through Service or
     * BvParameters.
     */
    BvGeneratorImpl(final BvParameters parameters) {
        this.parameters = parameters;
    }

    public BinaryVectorDescriptor generateDescriptor(Molecule mol) {
        throw new UnsupportedOperationException("Descriptor generation is not supported.");
    }

    public BinaryVectorDescriptor getBareDescriptor(BinaryVectorDescriptor descriptor) {
        Guarded.EnsureThat.compatible(this, "Descriptor", descriptor);
        // Returns the same object after the check, not a copy.
        return descriptor;
    }

    public byte[] toByteArray(BinaryVectorDescriptor desc) {
        Guarded.EnsureThat.compatible(this, "Descriptor", desc);
        // Every descriptor this generator creates is a BinaryVectorDescriptorImpl, which is the
        // type this cast expects.
        final BinaryVectorDescriptorImpl descImpl = (BinaryVectorDescriptorImpl) desc;
        return descImpl.getFpAsBytes();
    }

    public String toString(BinaryVectorDescriptor desc) {
        Guarded.EnsureThat.compatible(this, "Descriptor", desc);

        // Uses the same format switch as fromString, so a string written here parses back under
        // the same parameters.
        switch (parameters.getStringFormat()) {
            case PACKED_INT_TABSEP: {
                final int[] fp = desc.getFP();
                return BinaryVectors.intsToString(fp, "\t");
            }

            case PACKED_LONG_TABSEP: {
                final long[] fp = desc.getFpAsLongs();
                return BinaryVectors.longsToString(fp, "\t");
            }

            case STRICT_BINARY_STRING: {
                final long[] fp = desc.getFpAsLongs();
                return BinaryVectors.longsToBinaryString(fp, parameters.getEndianness());
            }

            default:
                throw new AssertionError("Unknown format " + parameters.getStringFormat());
        }
    }

    public BinaryVectorDescriptor fromString(final String desc) {
        switch (parameters.getStringFormat()) {
            case PACKED_INT_TABSEP: {
                // The word count is length / 32, so the default 1024 bits expects 32 ints; the
                // long case below uses length / 64, giving 16.
                int[] fp = BinaryVectors.parseInts(desc, parameters.getLength() / 32, "\t");
                return new BinaryVectorDescriptorImpl(
                        fp, getGuardObject(), parameters.getLength(), parameters.getEndianness());
            }

            case PACKED_LONG_TABSEP: {
                long[] fp = BinaryVectors.parseLongs(desc, parameters.getLength() / 64, "\t");
                return new BinaryVectorDescriptorImpl(
                        fp, getGuardObject(), parameters.getLength(), parameters.getEndianness());
            }

            case STRICT_BINARY_STRING: {
                // Binary-digit strings are parsed against the bit length itself rather than a word
                // count.
                long[] fp = BinaryVectors.parseBinaryStringAsLongs(desc, parameters.getLength(), parameters.getEndianness());
                return new BinaryVectorDescriptorImpl(
                        fp, getGuardObject(), parameters.getLength(), parameters.getEndianness());
            }

            default:
                throw new AssertionError("Unknown format " + parameters.getStringFormat());
        }
    }

    /**
     * No guard check is made here; the bytes are wrapped with the configured length and
     * endianness.
     */
    public BinaryVectorDescriptor fromByteArray(byte[] desc) {
        return new BinaryVectorDescriptorImpl(
                desc, getGuardObject(), parameters.getLength(), parameters.getEndianness());
    }

    public DescriptorComparator<BinaryVectorDescriptor> forBinaryMetrics(final BinaryMetrics metrics) {
        return comparisonContextFactory().forBinaryMetrics(metrics).descriptorComparator();
    }

    public DescriptorComparator<BinaryVectorDescriptor> forTversky(final TverskyParameters parameters) {
        return comparisonContextFactory().forTversky(parameters).descriptorComparator();
    }

    public DescriptorParameters getParameters() {
        return parameters;
    }

    public BinaryVectorDescriptor fromBitSet(final BitSet bits) {
        // BitSet.length() is the index of the highest set bit plus one. With length 1024, bit 1023
        // set passes (length 1024) and bit 1024 set throws (length 1025); the message reports
        // size(), which can differ.
        if (bits.length() > parameters.getLength()) {
            throw new IllegalArgumentException("Can not represent bitset size " + bits.size());
        }

        // One long per 64 bits, e.g. 1024 bits gives 16 words; the Builder guarantees an exact
        // multiple.
        final long[] fp = new long[parameters.getLength() / 64];
        switch (parameters.getEndianness()) {
            case BIG_ENDIAN:
                for (int i = 0; i < fp.length; i += 1) {
                    for (int j = 0; j < 64; j += 1) {
                        if (bits.get(i * 64 + j)) {
                            // Subtraction binds tighter than the shift, so bit j moves to position
                            // 63 - j: set bit 0 becomes 1L << 63, the most significant bit of
                            // fp[0].
                            fp[i] |= 1L << 64 - j - 1;
                        }
                    }
                }
                break;

            case LITTLE_ENDIAN:
                for (int i = 0; i < fp.length; i += 1) {
                    for (int j = 0; j < 64; j += 1) {
                        if (bits.get(i * 64 + j)) {
                            // Bit j keeps position j within its word; set bit 65 becomes bit 1 of
                            // fp[1].
                            fp[i] |= 1L << j;
                        }
                    }
                }
                break;

            default:
                throw new AssertionError("Unknown endianness " + parameters.getEndianness());
        }

        return new BinaryVectorDescriptorImpl(fp, getGuardObject(), parameters.getLength(), parameters.getEndianness());
    }

    public Object getGuardObject() {
        // The generator instance itself is the guard, so descriptors are tied to the exact
        // generator that made them.
        return this;
    }

    public String toString() {
        return "Custom binary vector descriptor generator (" + parameters.toString() + ")";
    }

    @Override
    public BinaryVectorComparisonContextFactory<long[]> comparisonContextFactory() {
        // A new factory is created on each call, sized to the configured bit length.
        return new BinaryLongComparisonContextFactory(parameters.getLength(), this);
    }

    @Override
    public DescriptorComparator<BinaryVectorDescriptor> forTverskyCoefficients(
        final double coeffQuery, final double coeffTarget)
    {
        // Weights pass in query, target order; negative values make the TverskyParameters
        // constructor throw.
        return forTversky(new TverskyParameters(coeffQuery, coeffTarget));
    }

    @Override
    public DescriptorComparator<BinaryVectorDescriptor> defaultComparison() {
        // The default comparison is binary Tanimoto.
        return forBinaryMetrics(BinaryMetrics.BINARY_TANIMOTO);
    }

    @Override
    public boolean serializerIsEqualWith(DescriptorSerializer<?> other) {
        // Requires the exact same runtime class, so a subclass instance never matches.
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        } else if (other == this) {
            return true;
        } else {
            final BvGeneratorImpl o = (BvGeneratorImpl) other;
            return getGuardObject() == o.getGuardObject()
                    && parameters.getEndianness() == o.parameters.getEndianness()
                    && parameters.getLength() == o.parameters.getLength()
                    && parameters.getStringFormat() == o.parameters.getStringFormat();
        }
    }

    /**
     * Constructs the default instance of {@link BvGenerator}.
     */
    public static class Service implements BvParameters.ConstructBvGenerator {
        @Override
        public BvGenerator constructBvGenerator(final BvParameters parameters) {
            // Each call returns a new generator bound to the given parameters.
            return new BvGeneratorImpl(parameters);
        }
    }
}
