/*
 * Adapts a Guava Function into a serializable invocation handler: invoke ignores the proxy and
 * method, requires exactly one argument and returns the function applied to it. transformWith is a
 * static factory, and the two guard methods wrap this handler, with a given guard object, in
 * GuardedSerializableReturnValue or GuardedSingleArgument.
 */
package com.beldetia.descriptors.common.reflect;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * This invocation handler expects a single argument, checks it and returns
 * the result of applying the transformation function to it.
 */
public class SingleArgumentTransformingInvocationHandler implements
		SerializableInvocationHandler {
	private final Function transformation;

	public SingleArgumentTransformingInvocationHandler(
			final Function transformation) {
		// A null function is refused at construction, so invoke never has to check it.
		Preconditions.checkNotNull(transformation);
		this.transformation = transformation;
	}

	@Override
	public Object invoke(final Object proxy, final Method method,
			final Object[] args) throws Throwable {
		// Reflection proxies pass null rather than an empty array for no-argument methods, so this
		// is checked before indexing.
		if (args == null) {
			throw new IllegalStateException("No argument passed");
		}
		else if (args.length != 1) {
			throw new IllegalStateException("One argument expected, got: "
					+ Arrays.toString(args));
		}
		return transformation.apply(args[0]);
	}

	public static SingleArgumentTransformingInvocationHandler transformWith(
			final Function transformation) {
		return new SingleArgumentTransformingInvocationHandler(
				transformation);
	}

	public SerializableInvocationHandler returnValueSerializableGuardedWith(
			final Object guard) {
		return new GuardedSerializableReturnValue(this, guard);
	}

	public SerializableInvocationHandler argumentGuardedWith(
			final Object guard) {
		return new GuardedSingleArgument(this, guard);
	}
}
