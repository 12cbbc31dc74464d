package com.beldetia.descriptors.common.reflect;

import com.beldetia.descriptors.common.Guarded;
import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * This invocation handler is a wrapper around a base handler. Additional
 * behavior is
 * <ul>
 * <li>the guard is checked to be compatible with the argument</li>
 * </ul>
 */
public class GuardedSingleArgument implements SerializableInvocationHandler {
	private final Object guard;
	private final InvocationHandler base;

	public GuardedSingleArgument(InvocationHandler base, Object guard) {
		Preconditions.checkNotNull(base);
		Guarded.EnsureThat.validGuardObject("guard", guard);

		this.base = base;
		this.guard = guard;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
		if (args == null) {
			throw new IllegalStateException("No argument passed");
		}
		else if (args.length != 1) {
			throw new IllegalStateException("One argument expected, got: "
				+ Arrays.toString(args));
		}
		Guarded.EnsureThat.compatibleWithGuard(guard, "argument", (Guarded) args[0]);

		return base.invoke(proxy, method, args);
	}
}
