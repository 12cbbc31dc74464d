/*
 * Combines Guava's Function with Serializable so function instances can be serialized.
 */
package com.beldetia.descriptors.common.reflect;

import com.google.common.base.Function;

import java.io.Serializable;

public interface SerializableFunction<F, T> extends Function<F, T>,
	Serializable {
}
