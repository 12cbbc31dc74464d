/*
 * Float-vector descriptor that can also emit its stored scaled form as bytes.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.FloatVectorDescriptor;

public interface ScaledFvDescriptor extends FloatVectorDescriptor {
    byte[] toByteArray();
}
