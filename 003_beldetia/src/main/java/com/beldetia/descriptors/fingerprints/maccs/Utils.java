/*
 * Packs the first 192 bits of a BitSet into three 64-bit words and wraps them in a 192-bit
 * little-endian binary vector descriptor with the given guard object, returned as Maccs via
 * Reflect.asInstanceOf.
 */
package com.beldetia.descriptors.fingerprints.maccs;

import com.beldetia.descriptors.common.BinaryVectors;
import com.beldetia.descriptors.common.binary.BinaryVectorDescriptorImpl;
import com.beldetia.descriptors.common.reflect.Reflect;

import java.util.BitSet;

public final class Utils {

    private Utils()
    {
        //never
    }

    public static Maccs bitSetToDescriptor(Object guardObject, BitSet bits)
    {
        long[] fp = new long[3];
        for (int i = 0; i < fp.length; i++) {
            for (int j = 0; j < 64; j++) {
                // Bit k lands in word k/64 at position k%64; for example, bit 130 sets bit 2 of
                // fp[2]. Bits from 192 upward are ignored.
                if (bits.get(i * 64 + j)) {
                    fp[i] |= 1l << j;
                }
            }
        }
        return (Maccs) Reflect.asInstanceOf(Maccs.class, new BinaryVectorDescriptorImpl(
                fp, guardObject, fp.length * 64, BinaryVectors.Endianness.LITTLE_ENDIAN));

    }

}
