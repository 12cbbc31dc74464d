package com.beldetia.descriptors.common.reflect;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;

/**
 * Convenience interface if we want serializable handlers.
 */
public interface SerializableInvocationHandler extends InvocationHandler, Serializable {
}
