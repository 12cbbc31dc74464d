package com.beldetia.descriptors.common.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * Invocation handler which forwards each call to the method of the same name and parameter types of a delegate.
 */
public class ForwardingInvocationHandler implements InvocationHandler {

	private final Object delegate;

	public ForwardingInvocationHandler(final Object delegate) {
		Objects.requireNonNull(delegate);
		this.delegate = delegate;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		final Method target = delegate.getClass().getMethod(method.getName(), method.getParameterTypes());
		target.setAccessible(true);
		try {
			return target.invoke(delegate, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

}
