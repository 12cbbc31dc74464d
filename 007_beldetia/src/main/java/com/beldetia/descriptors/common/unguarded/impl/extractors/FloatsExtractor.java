/*
 * Returns the float[] held by a float vector descriptor. The descriptor's guard object must be the
 * very instance this extractor was built with, and the array must have the configured length. The
 * constructor rejects a null guard and any length below 1. The array is returned as getFP gives
 * it, and equality between extractors compares guard identity and length.
 */
package com.beldetia.descriptors.common.unguarded.impl.extractors;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;

import java.io.Serializable;
import java.util.Objects;

public class FloatsExtractor implements UnguardedExtractor<FloatVectorDescriptor, Serializable> {
    private static final long serialVersionUID = 0L;

    private final int length;
    private final Object guardObj;

    public FloatsExtractor(final int length, final Object guardObj) {
        Objects.requireNonNull(guardObj);
        if( length < 1 ) { throw new IllegalArgumentException("Invalid length " + length); }
        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public float[] apply(final FloatVectorDescriptor input) {
        if( guardObj != input.getGuardObject() ) { throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj + ", got " + input.getGuardObject().toString()); }

        final float[] ret = input.getFP();
        // The length is checked on every call, so a descriptor of another dimension fails here
        // rather than later in code that indexes by position.
        if( ret.length != length ) { throw new IllegalArgumentException("Length mismatch. Expected " + length + ", got " + ret.length); }
        return ret;
    }

    @Override
    public String toString() { return "Extract float[] descriptor representation; length is " + length; }

    @Override
    public Object getGuardObject() { return guardObj; }

    @Override
    public boolean extractorIsEqualWith(UnguardedExtractor<?, ?> other) {
        if( other == null || other.getClass() != getClass() ) { return false; }
        if( other == this ) { return true; }
        final FloatsExtractor o = (FloatsExtractor) other;
        // Guard objects are compared by identity, the same way apply checks them.
        return o.guardObj == guardObj && o.length == length;
    }
}
