package com.beldetia.descriptors.common.reflect;

import com.beldetia.descriptors.common.Guarded;
import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * This invocation handler is a wrapper around a base handler. Additional
 * behavior is
 * <ul>
 * <li>the guard is checked to be compatible with the result</li>
 * <li>the result is checked with {@link java.io.Serializable}</li>
 * </ul>
 */
public class GuardedSerializableReturnValue implements
	SerializableInvocationHandler {
	private final Object guard;
	private final InvocationHandler base;

	public GuardedSerializableReturnValue(InvocationHandler base, Object guard) {
		Preconditions.checkNotNull(base);
		Guarded.EnsureThat.validGuardObject("guard", guard);

		this.base = base;
		this.guard = guard;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable {
		final Object ret = base.invoke(proxy, method, args);
		Guarded.EnsureThat.compatibleWithGuard(guard, "return", (Guarded) ret);
		Reflect.ensureSerializable(ret);
		return ret;
	}
}
