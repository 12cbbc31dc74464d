package com.beldetia.descriptors.common.reflect;

import java.io.Serializable;
import java.util.function.Function;

/**
 * Serializable and JDK binary compatible counterpart of {@link Function}.
 * 
 * @param F Type of the argument
 * @param T Type of the result
 */
@FunctionalInterface
public interface SerializableFunction<F, T> extends Function<F, T>, Serializable {
}
