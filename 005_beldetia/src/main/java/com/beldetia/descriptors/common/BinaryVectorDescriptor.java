package com.beldetia.descriptors.common;

import com.beldetia.common.annotations.PublicAPI;
import com.google.common.annotations.Beta;

import java.util.BitSet;

/**
 * Binary vector descriptor.
 */
@PublicAPI
@Beta
public interface BinaryVectorDescriptor extends Descriptor {
    /**
     * Gets the fingerprint internal representation (int).
     * @return integer array
     */
    int[] getFP();
    
    /**
     * Gets the fingerprint internal representation (long).
     * @return long array
     */
    long[] getFpAsLongs();
    
    /**
     * Gets the fingerprint as a bitset.
     * @return bitset
     */
    BitSet getFpAsBitset();
    
    /**
     * Calculates the number of ON bits.
     * @return the number of ON bits
     */
    int calculateDarkness();
    
    /**
     * Gets the fingerprint internal representation (byte).
     * @return byte array
     */
    byte[] getFpAsBytes();
    
    /**
     * Gets a human-readable decimal string representation.
     */
    String toIntDecimalString();
    
    /**
     * Gets a human-readable decimal string representation.
     */
    String toLongDecimalString();
    
    String toBinaryString();
}
