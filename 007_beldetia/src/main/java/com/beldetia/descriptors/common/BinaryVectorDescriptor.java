/*
 * Declares a binary fingerprint descriptor that exposes its bits as int, long, byte and BitSet
 * forms, plus decimal and binary string renderings.
 */
package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.Beta;
import com.beldetia.common.annotations.PublicApi;

import java.util.BitSet;

@Beta
@PublicApi
public interface BinaryVectorDescriptor extends Descriptor {

    int[] getFP();
    
    long[] getFpAsLongs();
    
    BitSet getFpAsBitset();
    
    int calculateDarkness();
    
    byte[] getFpAsBytes();
    
    String toIntDecimalString();
    
    String toLongDecimalString();
    
    String toBinaryString();
    
}
