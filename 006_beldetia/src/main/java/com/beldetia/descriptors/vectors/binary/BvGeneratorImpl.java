/*
 * Handles a custom binary-vector descriptor whose values are supplied from outside rather than
 * computed from molecules. Bit length, endianness and string format all come from BvParameters;
 * fromString uses the same format switch as toString, so text written under one set of parameters
 * must be read back under the same set. Every descriptor built here is bound to this instance, and
 * getBareDescriptor, toByteArray and toString refuse descriptors bound to any other generator.
 * fromBitSet packs a java.util.BitSet into 64-bit words in the configured bit order, and
 * comparators use the configured length under Tanimoto, another binary metric or Tversky
 * parameters.
 */
package com.beldetia.descriptors.vectors.binary;

import beldetia.struc.Molecule;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorComparator;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.DescriptorParameters;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.binary.SimpleBinaryVectorComparator;
import com.beldetia.descriptors.metrics.BinaryMetrics;
import com.beldetia.descriptors.metrics.TverskyParameters;

import java.util.BitSet;

public class BvGeneratorImpl implements BvGenerator {

    private static final long serialVersionUID = 0L;
    private final BvParameters parameters;

    BvGeneratorImpl(BvParameters parameters) {
        this.parameters = parameters;
    }

    // Custom descriptor, if we don't know how to calculate it
    // then we also can not possibly generate it from molecules
    @Override
    public BinaryVectorDescriptor generateDescriptor(final Molecule mol) {
        throw new UnsupportedOperationException("Descriptor generation is not supported.");
    }

    @Override
    public BinaryVectorDescriptor getBareDescriptor(final BinaryVectorDescriptor descriptor) {
        final DescriptorGenerator generator = descriptor.getDescriptorGenerator();
        if (generator != this) {
            throw new IllegalArgumentException("Associated generator mismatch!");
        }
        // Our immutable descriptor objects can be passed out directly
        return descriptor;
    }

    @Override
    public byte[] toByteArray(final BinaryVectorDescriptor desc) {
        final DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != this) {
            throw new IllegalArgumentException("Associated generator mismatch!");
        }
        // The cast relies on descriptors bound to this generator being BinaryVectorDescriptorImpl
        // instances, which is what every factory method here creates.
        BinaryVectorDescriptorImpl descImpl = (BinaryVectorDescriptorImpl) desc;
        return descImpl.serialize();
    }

    @Override
    public String toString(final BinaryVectorDescriptor desc) {
        final DescriptorGenerator generator = desc.getDescriptorGenerator();
        if (generator != this) {
            throw new IllegalArgumentException("Associated generator mismatch!");
        }
        final String s;
        // The tab-separated formats write packed words as numbers; the strict binary string is the
        // only branch here that passes the configured endianness along when writing.
        switch (parameters.getStringFormat()) {
            case PACKED_INT_TABSEP:
                int[] fp = desc.getFP();
                s = BinaryVectors.intsToString(fp, "\t");
                break;
            case PACKED_LONG_TABSEP:
                long[] fp2 = desc.getFpAsLongs();
                s = BinaryVectors.longsToString(fp2, "\t");
                break;
            case STRICT_BINARY_STRING:
                long[] fp3 = desc.getFpAsLongs();
                s = BinaryVectors.longsToBinaryString(fp3, parameters.getEndianness());
                break;
            default:
                throw new AssertionError("Unknown format " + parameters.getStringFormat());
        }
        return s;
    }

    @Override
    public BinaryVectorDescriptor fromString(final String desc) {
        final BinaryVectorDescriptor ret;
        long[] fp;
        switch (parameters.getStringFormat()) {
            case PACKED_INT_TABSEP:
                // Word counts follow from the bit length: with length 1024 the int format expects
                // 1024 / 32 = 32 fields and the long format 1024 / 64 = 16.
                int[] ints = BinaryVectors.parseInts(
                        desc, parameters.getLength() / 32, "\t"
                );
                ret = new BinaryVectorDescriptorImpl(
                        ints, this,
                        parameters.getLength(), parameters.getEndianness()
                );
                break;
            case PACKED_LONG_TABSEP:
                long[] longs = BinaryVectors.parseLongs(
                        desc, parameters.getLength() / 64, "\t"
                );
                ret = new BinaryVectorDescriptorImpl(
                        longs, this,
                        parameters.getLength(), parameters.getEndianness()
                );
                break;
            case STRICT_BINARY_STRING:
                fp = BinaryVectors.parseBinaryStringAsLongs(
                        desc, parameters.getLength(), parameters.getEndianness()
                );
                ret = new BinaryVectorDescriptorImpl(
                        fp, this,
                        parameters.getLength(), parameters.getEndianness()
                );
                break;
            default:
                throw new AssertionError("Unknown format " + parameters.getStringFormat());
        }
        return ret;
    }

    @Override
    public BinaryVectorDescriptor fromByteArray(byte[] desc) {
        // The byte array is read with the configured length and endianness; no guard check is
        // needed because the result is bound to this generator.
        return new BinaryVectorDescriptorImpl(
                desc, this,
                parameters.getLength(), parameters.getEndianness());
    }

    @Override
    public DescriptorComparator<BinaryVectorDescriptor> getDefaultComparator() {
        // Tanimoto over the configured length is the default; getBinaryMetricsComparator and
        // getTverskyComparator choose other measures.
        return new SimpleBinaryVectorComparator(
                BinaryMetrics.BINARY_TANIMOTO, parameters.getLength()
        );
    }

    public DescriptorComparator<BinaryVectorDescriptor> getBinaryMetricsComparator(BinaryMetrics metrics) {
        return new SimpleBinaryVectorComparator(metrics, parameters.getLength());
    }

    public DescriptorComparator<BinaryVectorDescriptor> getTverskyComparator(TverskyParameters tverskyParamaters) {
        return new SimpleBinaryVectorComparator(tverskyParamaters, parameters.getLength());
    }

    @Override
    public DescriptorParameters getParameters() {
        return parameters;
    }

    public BinaryVectorDescriptor fromBitSet(BitSet bits) {
        // BitSet.length() is the highest set bit plus one, so trailing clear bits never cause a
        // rejection; with length 512, a bit set at index 511 passes and one at index 512 throws.
        if (bits.length() > parameters.getLength()) {
            throw new IllegalArgumentException("Can not represent bitset size " + bits.size());
        }
        // One long per 64 bits, e.g. 8 words for length 512; the words start at zero and bits are
        // only ever ORed in.
        long[] fp = new long[parameters.getLength() / 64];

        switch (parameters.getEndianness()) {
            case BIG_ENDIAN:
                // Big-endian order puts bit i*64+j at position 63-j of word i: BitSet index 70
                // gives i=1, j=6, so bit 57 of fp[1] is set.
                for (int i = 0; i < fp.length; ++i) {
                    for (int j = 0; j < 64; ++j) {
                        if (bits.get((i*64) + j)) {
                            // bits are filled starting from the left
                            // (i.e. from bit 63 down to 0)
                            fp[i] |= (1L << (64-j-1));
                        }
                    }
                }
                break;

            case LITTLE_ENDIAN:
                // Little-endian order keeps the in-word offset unchanged, so BitSet index 70 sets
                // bit 6 of fp[1].
                for (int i = 0; i < fp.length; ++i) {
                    for (int j = 0; j < 64; ++j) {
                        if (bits.get((i*64) + j)) {
                            // starting from the right the bit index equals j
                            fp[i] |= (1L << j);
                        }
                    }
                }
                break;
            default:
                throw new AssertionError("Unknown endianness " + parameters.getEndianness());

        }
        return new BinaryVectorDescriptorImpl(
                fp, this, parameters.getLength(), parameters.getEndianness()
        );
    }

    public Object getGuardObject() {
        return this;
    }

    @Override
    public String toString() {
        return "Custom binary vector descriptor generator (" + parameters.toString() + ")";
    }

    // Service provider API implementation
    public static class Service implements BvParameters.ConstructBvGenerator {
        /**
         * Lets the BvParameters service lookup build this generator, whose constructor is
         * package-private.
         */
        public BvGenerator constructBvGenerator(BvParameters parameters) {
            return new BvGeneratorImpl(parameters);
        }
    }
}
