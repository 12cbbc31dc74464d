/*
 * Types a binary-vector descriptor as an Ecfp. Each constructor forwards unchanged to
 * BinaryVectorDescriptorImpl and differs only in the source of the bits: an int array, serialized
 * bytes or a decimal string.
 */
package com.beldetia.descriptors.fingerprints.ecfp;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;

public class EcfpImpl extends BinaryVectorDescriptorImpl implements Ecfp {
    /**
     * EcfpGeneratorImpl passes itself as calc, and its serialization methods later require that
     * same instance.
     */
    public EcfpImpl(int[] fp, DescriptorGenerator<BinaryVectorDescriptor> calc, int bitCount,
            BinaryVectors.Endianness endianness) {
        super(fp, calc, bitCount, endianness);
    }

    public EcfpImpl(byte[] serialized, DescriptorGenerator<BinaryVectorDescriptor> calc, int bitCount,
            BinaryVectors.Endianness endianness) {
        super(serialized, calc, bitCount, endianness);
    }

    public EcfpImpl(String decimalString, DescriptorGenerator<BinaryVectorDescriptor> calc, int bitCount,
            BinaryVectors.Endianness endianness) {
        super(decimalString, calc, bitCount, endianness);
    }
}
