/*
 * Extracts the short[] components from a float vector descriptor that is a
 * ScaledShortsFloatVectorDescriptor. Each call first requires the descriptor's guard object to be
 * the same instance as this extractor's. It then casts the descriptor and checks the array length.
 * Construction needs a non-null guard and a length of at least 1, and equality compares guard
 * identity and length.
 */
package com.beldetia.descriptors.common.unguarded.impl.extractors;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.ScaledShortsFloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;

import java.io.Serializable;
import java.util.Objects;

public class ScaledShortsFvExtractor implements UnguardedExtractor<FloatVectorDescriptor, Serializable> {
    private static final long serialVersionUID = 0L;

    private final int length;
    private final Object guardObj;

    public ScaledShortsFvExtractor(final int length, final Object guardObj) {
        Objects.requireNonNull(guardObj);
        if( length < 1 ) { throw new IllegalArgumentException("Invalid length " + length); }
        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public short[] apply(final FloatVectorDescriptor input) {
        if( guardObj != input.getGuardObject() ) { throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj + ", got " + input.getGuardObject().toString()); }

        // The declared input type is FloatVectorDescriptor, but only the scaled-shorts subtype
        // works here. Any other implementation passes the guard check and then throws
        // ClassCastException at this cast.
        final short[] ret = ((ScaledShortsFloatVectorDescriptor)input).getShorts();
        // Rejecting a mismatched length means callers that loop over the configured length stay
        // inside the array.
        if( ret.length != length ) { throw new IllegalArgumentException("Length mismatch. Expected " + length + ", got " + ret.length); }
        return ret;
    }

    @Override
    public String toString() { return "Extract scaled short[] descriptor representation; length is " + length; }

    @Override
    public Object getGuardObject() { return guardObj; }

    @Override
    public boolean extractorIsEqualWith(UnguardedExtractor<?, ?> other) {
        if( other == null || other.getClass() != getClass() ) { return false; }
        if( other == this ) { return true; }
        final ScaledShortsFvExtractor o = (ScaledShortsFvExtractor) other;
        return o.guardObj == guardObj && o.length == length;
    }
}
