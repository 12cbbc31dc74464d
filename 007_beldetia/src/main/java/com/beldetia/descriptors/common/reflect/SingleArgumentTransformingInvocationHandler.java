/*
 * Answers each proxied call with the function applied to its single argument, ignoring the proxy
 * and the method, so it can serve as the innermost handler of a chain. The factory and the two
 * wrapping methods build such chains: transformWith(f).argumentGuardedWith(g) checks the argument
 * against g before f runs, while returnValueSerializableGuardedWith(g) checks f's result after it
 * runs.
 */
package com.beldetia.descriptors.common.reflect;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;

public class SingleArgumentTransformingInvocationHandler implements SerializableInvocationHandler {

	private final Function transformation;

	public SingleArgumentTransformingInvocationHandler(Function transformation) {
		Objects.requireNonNull(transformation);
		this.transformation = transformation;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		// A method with no parameters arrives with null args, and it is rejected just like any
		// argument count other than one.
		if (args == null) {
			throw new IllegalStateException("No argument passed");
		}
		if (args.length != 1) {
			throw new IllegalStateException("One argument expected, got: " + Arrays.toString(args));
		}
		return transformation.apply(args[0]);
	}

	public static SingleArgumentTransformingInvocationHandler transformWith(
			final Function transformation
	) {
		return new SingleArgumentTransformingInvocationHandler(transformation);
	}

	public SerializableInvocationHandler returnValueSerializableGuardedWith(
			final Object guard
	) {
		return new GuardedSerializableReturnValue(this, guard);
	}

	public SerializableInvocationHandler argumentGuardedWith(final Object guard) {
		return new GuardedSingleArgument(this, guard);
	}
}
