/*
 * Returns the packed long[] fingerprint of a binary vector descriptor. It first checks that the
 * descriptor carries this extractor's guard object, compared by identity, and that it holds the
 * expected number of longs. The bit length given to the constructor is turned into a count of
 * 64-bit words. Two extractors are equal only when they share the same guard instance and the same
 * word count.
 */
package com.beldetia.descriptors.common.unguarded.impl.extractors;

import com.beldetia.descriptors.common.BinaryVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;

import java.util.Objects;

public class BinaryLongFpExtractor implements UnguardedExtractor<BinaryVectorDescriptor, long[]> {
    private static final long serialVersionUID = 0L;

    private final int fplength;
    private final Object guardObj;

    public BinaryLongFpExtractor(final int length, final Object guardObj) {
        Objects.requireNonNull(guardObj);
        // Integer division turns bits into words: 1024 bits gives 16 longs, and 100 bits gives 1
        // long.
        this.fplength = length / 64;
        this.guardObj = guardObj;
    }

    @Override
    public long[] apply(final BinaryVectorDescriptor input) {
        // This is a reference comparison, not equals, so the descriptor must hold this exact guard
        // instance.
        if( guardObj != input.getGuardObject() ) {
            throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj + ", got " + input.getGuardObject().toString());
        }

        final long[] ret = input.getFpAsLongs();
        if( ret.length != fplength ) { throw new IllegalArgumentException("Expected array of " + fplength + " longs, got " + ret.length); }
        return ret;
    }

    @Override
    public String toString() {
        return "Extract packed long [] fingerprint representation (" + fplength + " longs, " + (fplength*64) + " bits)";
    }

    @Override
    public Object getGuardObject() { return guardObj; }

    @Override
    public boolean extractorIsEqualWith(final UnguardedExtractor<?, ?> other)  {
        if( other == null || other.getClass() != getClass() ) { return false; }
        if( other == this ) { return true; }
        final BinaryLongFpExtractor o = (BinaryLongFpExtractor) other;
        return o.guardObj == guardObj && o.fplength == fplength;
    }
}
