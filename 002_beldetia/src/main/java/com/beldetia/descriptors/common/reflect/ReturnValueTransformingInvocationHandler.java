package com.beldetia.descriptors.common.reflect;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * This invocation handler is a wrapper around a base handler. Additional
 * behavior is
 * <ul>
 * <li>the result is transformed</li>
 * </ul>
 */
public class ReturnValueTransformingInvocationHandler implements
		SerializableInvocationHandler {
	private final Function transformation;
	private final InvocationHandler base;

	public ReturnValueTransformingInvocationHandler(
			final InvocationHandler base, final Function transformation) {
		Preconditions.checkNotNull(base);
		Preconditions.checkNotNull(transformation);
		this.base = base;
		this.transformation = transformation;
	}

	@Override
	public Object invoke(final Object proxy, final Method method,
			final Object[] args) throws Throwable {
		final Object ret = base.invoke(proxy, method, args);
		return transformation.apply(ret);
	}
}
