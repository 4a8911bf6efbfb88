/*
 * Carries the target, method and arguments of an intercepted call, so an interceptor can inspect
 * them and run the call through proceed.
 */
package com.zenronix.vds.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An intercepted call; proceed() runs it on the wrapped target.
 */
public class Invocation {
	private final Object target;
	private final Method method;
	private final Object[] args;

	public Invocation(Object target, Method method, Object[] args) {
		this.target = target;
		this.method = method;
		this.args = args;
	}

	public Method getMethod() {
		return method;
	}

	public Object[] getArgs() {
		return args;
	}

	public Object proceed() throws Throwable {
		try {
			// Reflection wraps whatever the method throws in InvocationTargetException, and
			// unwrapping rethrows the method's own exception.
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}
}
