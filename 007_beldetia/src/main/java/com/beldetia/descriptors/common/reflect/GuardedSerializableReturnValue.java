/*
 * Wraps another invocation handler and checks what it returns. The base call runs first. Its
 * result must then be a Guarded instance compatible with the guard and must pass
 * Reflect.ensureSerializable, so a failing check is thrown only after the base call's effects have
 * happened.
 */
package com.beldetia.descriptors.common.reflect;

import com.beldetia.descriptors.common.Guarded;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Objects;

public class GuardedSerializableReturnValue implements SerializableInvocationHandler {

	private final Object guard;

	private final InvocationHandler base;

	public GuardedSerializableReturnValue(InvocationHandler base, Object guard) {
		Objects.requireNonNull(base);
		Guarded.EnsureThat.validGuardObject("guard", guard);
		this.base = base;
		this.guard = guard;
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		Object ret = base.invoke(proxy, method, args);
		Guarded.EnsureThat.compatibleWithGuard(guard, "return", (Guarded)ret);
		Reflect.ensureSerializable(ret);
		return ret;
	}

}
