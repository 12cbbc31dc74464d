package com.beldetia.descriptors.common.binary;

/**
 * Utility class containing static methods to count set bits in the most straightforward way.
 * 
 * @deprecated do not use it, since may be removed
 */
@Deprecated
public final class MetricsUtil {
    
    private MetricsUtil() {
    }

    private static final int[] BITCOUNT = new int[256];
    
    static {
        for (int i = 0; i < 256; i++) {
            int k = i;
            BITCOUNT[i] = 0;
            for (int j = 0; j < 8; j++) {
                BITCOUNT[i] += k & 0x01;
                k = k >> 1;
            }
        }
    }    
    
    /**
     * Returns the number of bits in the integer that are set (equals to 1).
     */
    public static int calcBitCount(int anInteger) {
        int i = anInteger;
        int bc = BITCOUNT[i & 0xFF];
        i = i >> 8;
        bc += BITCOUNT[i & 0xFF];
        i = i >> 8;
        bc += BITCOUNT[i & 0xFF];
        i = i >> 8;
        bc += BITCOUNT[i & 0xFF];
        return bc;
    }


    /**
     * Returns the number of set bits in the integer array representing a bit vector.
     */
    public static int calcBitCount(int[] v) {
        int bc = 0;
        for (int j = 0; j < v.length; j++) {
            bc += calcBitCount(v[j]);
        }
        return bc;
    }
       
}
