/*
 * Passes each proxied call to the wrapped handler and returns the given function applied to that
 * result. The function is a raw type, so its input and output types are not checked at compile
 * time, and exceptions from either step propagate to the caller.
 */
package com.beldetia.descriptors.common.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.function.Function;

public class ReturnValueTransformingInvocationHandler implements SerializableInvocationHandler {

	private final Function transformation;

	private final InvocationHandler base;

	public ReturnValueTransformingInvocationHandler(
			final InvocationHandler base,
			final Function transformation
	) {
		Objects.requireNonNull(base);
		Objects.requireNonNull(transformation);
		this.base = base;
		this.transformation = transformation;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		Object ret = base.invoke(proxy, method, args);
		return transformation.apply(ret);
	}

}
