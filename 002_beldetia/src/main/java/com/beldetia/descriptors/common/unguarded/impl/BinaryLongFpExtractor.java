package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.google.common.base.Preconditions;

/**
 * Extracts the packed long array of specific size from instances encapsulated inside an associated guard object.
 * 
 * 
 */
public class BinaryLongFpExtractor implements UnguardedExtractor<BinaryVectorDescriptor, long[]> {

    private static final long serialVersionUID = 0L;

    private final int fplength;

    private final Object guardObj;

    /**
     * Create extractor for fingerprints with the given bit length and guard object
     * 
     * @param length
     *            Bit length of the fingerprint
     * @param guardObj
     *            Guard object
     */
    public BinaryLongFpExtractor(int length, Object guardObj) {
        Preconditions.checkNotNull(guardObj);
        fplength = length / 64;

        this.guardObj = guardObj;
    }

    @Override
    public long[] apply(BinaryVectorDescriptor input) {
        if (guardObj != input.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj.toString() + ", got " + input.getGuardObject().toString());
        }
        long[] ret = input.getFpAsLongs();
        if (ret.length != fplength) {
            throw new IllegalArgumentException("Expected array of " + fplength + " longs, got " + ret.length);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "Extract packed long [] fingerprint representation (" + fplength + " longs, " + fplength * 64 + " bits)";
    }

    @Override
    public Object getGuardObject() {
        return guardObj;
    }

}
