/*
 * Checks that a binary fingerprint descriptor belongs to the expected guard object and has the
 * configured number of 64-bit words, then returns its packed long array. Another extractor counts
 * as equal only if it has the same class, the same guard object instance and the same word count.
 */
package com.beldetia.descriptors.common.unguarded.impl.extractors;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.google.common.base.Preconditions;

public class BinaryLongFpExtractor implements UnguardedExtractor<BinaryVectorDescriptor, long[]> {
    private static final long serialVersionUID = 0l;

    private final int fplength;
    private final Object guardObj;

    public BinaryLongFpExtractor(int length, Object guardObj) {
        Preconditions.checkNotNull(guardObj);
        // Stores a count of longs, not bits: 1024 bits gives 16 longs, and integer division drops
        // any remainder, so 1000 gives 15.
        this.fplength = length/64;
        this.guardObj = guardObj;
    }

    @Override
    public long[] apply(BinaryVectorDescriptor input) {
        // This is a reference comparison, so an equal but distinct guard object is still rejected.
        if (guardObj != input.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj.toString() + ", got " + input.getGuardObject().toString());
        }
        long[] ret = input.getFpAsLongs();
        if (ret.length != fplength) {
            throw new IllegalArgumentException("Expected array of " + fplength + " longs, got " + ret.length);
        }
        return ret;
    }

    public String toString() {
        return "Extract packed long [] fingerprint representation (" + fplength + " longs, " + (fplength * 64)+ " bits)";
    }

    @Override
    public Object getGuardObject() {
        return guardObj;
    }

    @Override
    public boolean extractorIsEqualWith(UnguardedExtractor other) {
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        }
        if (other == this) {
            return true;
        }
        BinaryLongFpExtractor o = (BinaryLongFpExtractor) other;
        return o.guardObj == this.guardObj && o.fplength == this.fplength;
    }
}
