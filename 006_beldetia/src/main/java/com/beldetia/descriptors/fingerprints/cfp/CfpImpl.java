/*
 * Types a binary-vector descriptor as a Cfp. Each constructor forwards unchanged to
 * BinaryVectorDescriptorImpl and differs only in where the bits come from: an int array, a
 * serialized byte array or a decimal string.
 */
package com.beldetia.descriptors.fingerprints.cfp;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.DescriptorGenerator;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;

public class CfpImpl extends BinaryVectorDescriptorImpl implements Cfp {
    /**
     * calc is the generator recorded as the descriptor's owner; bitCount is the vector length and
     * endianness the word order used to lay out the bits.
     */
    public CfpImpl(int[] fp, DescriptorGenerator<BinaryVectorDescriptor> calc, int bitCount,
            BinaryVectors.Endianness endianness) {
        super(fp, calc, bitCount, endianness);
    }

    public CfpImpl(byte[] serialized, DescriptorGenerator<BinaryVectorDescriptor> calc, int bitCount,
            BinaryVectors.Endianness endianness) {
        super(serialized, calc, bitCount, endianness);
    }

    public CfpImpl(String decimalString, DescriptorGenerator<BinaryVectorDescriptor> calc, int bitCount,
            BinaryVectors.Endianness endianness) {
        super(decimalString, calc, bitCount, endianness);
    }
}
