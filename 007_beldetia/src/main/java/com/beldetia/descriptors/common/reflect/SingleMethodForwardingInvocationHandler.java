/*
 * Implements a proxy InvocationHandler that ignores which proxy method was called and always calls
 * one fixed Method on one fixed target, passing the call's arguments through unchanged.
 * transformReturnValueWith wraps it so that the result is changed by a function. Reflect uses this
 * to turn a returned ComparisonContext into a proxied comparator.
 */
package com.beldetia.descriptors.common.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.function.Function;

public class SingleMethodForwardingInvocationHandler implements InvocationHandler {

	private final Object target;

	private final Method targetMethod;

	public SingleMethodForwardingInvocationHandler(
			final Object target,
			final Method targetMethod
	) {
		Objects.requireNonNull(target);
		this.target = target;
		this.targetMethod = targetMethod;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		try {
			return targetMethod.invoke(target, args);
		} catch (InvocationTargetException e) {
			// The target's own exception is rethrown, not the reflective wrapper.
			throw e.getCause();
		}
	}

	public InvocationHandler transformReturnValueWith(Function<?, ?> f) {
		return new ReturnValueTransformingInvocationHandler(this, f);
	}

}
