package com.beldetia.descriptors.common.reflect;

import java.lang.reflect.Method;

/**
 * Invocation handler which returns the same value for every call.
 */
public class FixedValueInvocationHandler implements SerializableInvocationHandler {

	private static final long serialVersionUID = 0L;

	private final Object value;

	public FixedValueInvocationHandler(final Object value) {
		this.value = value;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		return value;
	}

}
