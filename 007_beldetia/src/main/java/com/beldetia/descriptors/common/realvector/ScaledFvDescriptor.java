/*
 * A float-vector descriptor that can also be written out as a byte array.
 */
package com.beldetia.descriptors.common.realvector;

import com.beldetia.descriptors.common.FloatVectorDescriptor;

import java.io.Serializable;

public interface ScaledFvDescriptor extends FloatVectorDescriptor, Serializable {

    byte[] toByteArray();
}
