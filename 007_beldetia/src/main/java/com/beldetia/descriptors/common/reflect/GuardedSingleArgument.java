/*
 * Checks a proxied call's argument before passing the call on unchanged to the wrapped handler.
 * The call must carry exactly one argument, which is cast to Guarded and checked against the
 * guard. Any failure is thrown before the base handler runs, so the base handler never sees a
 * rejected argument.
 */
package com.beldetia.descriptors.common.reflect;

import com.beldetia.descriptors.common.Guarded;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;

public class GuardedSingleArgument implements SerializableInvocationHandler {

	private final Object guard;

	private final InvocationHandler base;

	public GuardedSingleArgument(InvocationHandler base, Object guard) {
		Objects.requireNonNull(base);
		Guarded.EnsureThat.validGuardObject("guard", guard);
		this.base = base;
		this.guard = guard;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		if (args == null) {
			throw new IllegalStateException("No argument passed");
		}
		if (args.length != 1) {
			throw new IllegalStateException("One argument expected, got: " + Arrays.toString(args));
		}
		Guarded.EnsureThat.compatibleWithGuard(guard, "argument", (Guarded)args[0]);
		return base.invoke(proxy, method, args);
	}

}
