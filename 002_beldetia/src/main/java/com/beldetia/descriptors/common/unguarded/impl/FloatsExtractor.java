package com.beldetia.descriptors.common.unguarded.impl;

import com.beldetia.descriptors.common.FloatVectorDescriptor;
import com.beldetia.descriptors.common.unguarded.UnguardedExtractor;
import com.google.common.base.Preconditions;

import java.io.Serializable;

/**
 * Extracts the float array of specific length from instances encapsulated inside an associated guard object.
 * 
 * 
 */
public class FloatsExtractor implements UnguardedExtractor<FloatVectorDescriptor, Serializable> {

    private static final long serialVersionUID = 0L;

    private final int length;

    private final Object guardObj;

    /**
     * Create extractor float vectors with the given length and guard object
     * 
     * @param length
     *            Length of the fingerprint
     * @param guardObj
     *            Guard object
     */
    public FloatsExtractor(int length, Object guardObj) {
        Preconditions.checkNotNull(guardObj);

        if (length < 1) {
            throw new IllegalArgumentException("Invalid length " + length);
        }

        this.length = length;
        this.guardObj = guardObj;
    }

    @Override
    public float[] apply(FloatVectorDescriptor input) {
        if (guardObj != input.getGuardObject()) {
            throw new IllegalArgumentException("Guard object mismatch. Expected " + guardObj.toString() + ", got " + input.getGuardObject().toString());
        }
        float[] ret = input.getFP();
        if (ret.length != length) {
            throw new IllegalArgumentException("Length mismatch. Expected " + length + ", got " + ret.length);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "Extract float[] descriptor representation; length is " + length;
    }

    @Override
    public Object getGuardObject() {
        return guardObj;
    }

}
