/*
 * Validates a float-vector descriptor against a fixed guard object and expected length, then
 * returns its float array. The declared result type is Serializable, and the float[] inside is
 * what FloatsTanimoto casts its arguments back to. Another extractor counts as equal only if it
 * has the same class, the same guard instance and the same length.
 */
package com.beldetia.descriptors.common.unguarded.impl.extractors;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class FloatsExtractor implements UnguardedExtractor<FloatVectorDescriptor, Serializable> {
    private static final long serialVersionUID = 0l;

    private final int length;
    private final Object guardObj;

    public FloatsExtractor(int length, Object guardObj) {
        Preconditions.checkNotNull(guardObj);
        // Zero or negative lengths are rejected at construction, so apply never compares against
        // an impossible length.
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public float[] apply(FloatVectorDescriptor input) {
        // This is an identity check: the descriptor must carry this exact guard instance, not
        // merely an equal one.
        if (guardObj != input.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj.toString() + ", got " + input.getGuardObject().toString());
        }
        float[] ret = input.getFP();
        if (ret.length != length) {
            throw new IllegalArgumentException("Length mismatch. Expected " + length + ", got " + ret.length);
        }
        return ret;
    }

    public String toString() {
        return "Extract float[] descriptor representation; length is " + length;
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
        FloatsExtractor o = (FloatsExtractor) other;
        return o.guardObj == this.guardObj && o.length == this.length;
    }
}
