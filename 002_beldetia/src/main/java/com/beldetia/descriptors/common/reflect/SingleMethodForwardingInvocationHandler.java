/*
 * Forwards each proxy call to one fixed reflected method on a fixed target, whatever method the
 * proxy was called with; transformReturnValueWith wraps it so results pass through a function
 * first.
 */
package com.beldetia.descriptors.common.reflect;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This invocation handler forwards every invocation to a single fixed method
 * of the target object.
 */
public class SingleMethodForwardingInvocationHandler implements
	InvocationHandler {
	private final Object target;
	private final Method method;

	public SingleMethodForwardingInvocationHandler(
		final Object target,
		final Method method) {
		Preconditions.checkNotNull(target);
		this.target = target;
		this.method = method;
	}

	@Override
	public Object invoke(final Object proxy, final Method method,
		final Object[] args) throws Throwable {
		try {
			// The invoke parameter is ignored; args go unchanged to the stored method.
			return this.method.invoke(target, args);
		} catch (final InvocationTargetException e) {
			// Rethrowing the cause lets proxy callers see the target's own exception instead of
			// the reflection wrapper.
			throw e.getCause();
		}
	}

	public InvocationHandler transformReturnValueWith(
		final Function transformation) {
		return new ReturnValueTransformingInvocationHandler(this,
			transformation);
	}
}
