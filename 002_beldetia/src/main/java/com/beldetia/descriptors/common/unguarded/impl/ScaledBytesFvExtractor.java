/*
 * Pulls the byte array out of a scaled-bytes float-vector descriptor for unguarded comparison. It
 * first confirms that the descriptor carries the expected guard object and then that the array has
 * the configured length.
 */
package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.realvector.ScaledBytesFvDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.google.common.base.Preconditions;

import java.io.Serializable;

public class ScaledBytesFvExtractor implements UnguardedExtractor<FloatVectorDescriptor, Serializable> {
    private static final long serialVersionUID = 0L;
    private final int length;
    private final Object guardObj;

    /**
     * A null guard object or a length below 1 is rejected at construction.
     */
    public ScaledBytesFvExtractor(final int length, final Object guardObj) {
        Preconditions.checkNotNull(guardObj);
        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public byte[] apply(FloatVectorDescriptor input) {
        // Guard objects are compared by reference, so an equal but distinct object still fails
        // this check.
        if (guardObj != input.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj.toString() + ", got " + input.getGuardObject().toString());
        }
        // Because of the cast, a FloatVectorDescriptor of any other class throws
        // ClassCastException here.
        final byte[] ret = ((ScaledBytesFvDescriptor) input).getBytes();
        // The length is checked on the extracted array. For example, a 64-byte array is rejected
        // when 128 is configured.
        if (ret.length != length) {
            throw new IllegalArgumentException("Length mismatch. Expected " + length + ", got " + ret.length);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "Extract scaled byte [] descriptor representation; length is " + length;
    }

    @Override
    public Object getGuardObject() {
        return guardObj;
    }

}
