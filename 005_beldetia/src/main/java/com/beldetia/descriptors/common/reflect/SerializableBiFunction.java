package com.beldetia.descriptors.common.reflect;

import java.io.Serializable;
import java.util.function.BiFunction;

/**
 * Serializable and JDK binary compatible counterpart of {@link BiFunction}.
 * 
 * @param T Type of the first argument
 * @param U Type of the second argument
 * @param R Type of the result
 */
@FunctionalInterface
public interface SerializableBiFunction<T, U, R> extends BiFunction<T, U, R>, Serializable {
}
