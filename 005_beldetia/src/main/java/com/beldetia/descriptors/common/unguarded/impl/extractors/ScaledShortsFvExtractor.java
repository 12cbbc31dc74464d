/*
 * Validates a float-vector descriptor against a fixed guard object and expected length, then
 * returns the scaled short array of its ScaledShortsFloatVectorDescriptor form rather than floats.
 * Another extractor counts as equal only if it has the same class, the same guard instance and the
 * same length.
 */
package com.beldetia.descriptors.common.unguarded.impl.extractors;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.ScaledShortsFloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class ScaledShortsFvExtractor implements UnguardedExtractor<FloatVectorDescriptor, Serializable> {
    private static final long serialVersionUID = 0l;

    private final int length;
    private final Object guardObj;

    public ScaledShortsFvExtractor(int length, Object guardObj) {
        Preconditions.checkNotNull(guardObj);
        // The length must be at least 1, and this check runs before any field is set.
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public short[] apply(FloatVectorDescriptor input) {
        // Guard instances are compared by reference, so a descriptor tied to any other guard is
        // rejected here, before the cast below is attempted.
        if (guardObj != input.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj.toString() + ", got " + input.getGuardObject().toString());
        }
        // Any FloatVectorDescriptor that is not a ScaledShortsFloatVectorDescriptor fails here
        // with a ClassCastException.
        short[] ret = ((ScaledShortsFloatVectorDescriptor) input).getShorts();
        if (ret.length != length) {
            throw new IllegalArgumentException("Length mismatch. Expected " + length + ", got " + ret.length);
        }
        return ret;
    }

    public String toString() {
        return "Extract scaled short[] descriptor representation; length is " + length;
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
        ScaledShortsFvExtractor o = (ScaledShortsFvExtractor) other;
        return o.guardObj == this.guardObj && o.length == this.length;
    }
}
