/*
 * Combines a Guava Function from descriptor to serializable value with Serializable and Guarded,
 * adding no methods of its own.
 */
package com.beldetia.descriptors.common.unguarded;

import com.beldetia.descriptors.common.Descriptor;
import com.beldetia.descriptors.common.Guarded;
import com.google.common.annotations.Beta;
import com.google.common.base.Function;

import java.io.Serializable;

@Beta
public interface UnguardedExtractor<D extends Descriptor, T extends Serializable> extends Function<D, T>, Serializable, Guarded {
}
