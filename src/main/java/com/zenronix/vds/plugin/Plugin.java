/*
 * Routes selected interface calls on a target through an Interceptor by way of JDK dynamic
 * proxies. wrap reads the interceptor's Intercepts annotation into a map from interface to
 * methods, and gathers the matching interfaces of the target's class and superclasses. It then
 * returns a proxy whose handler is a Plugin holding that map. invoke hands listed methods to the
 * interceptor as an Invocation and calls all others directly on the target.
 */
package com.zenronix.vds.plugin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a target in a proxy over its interfaces that hands the methods named by the interceptor's
 * {@link Intercepts} to the interceptor. An interceptor without Intercepts gets every method of
 * every interface of the target.
 */
public class Plugin implements InvocationHandler {
	private final Object target;
	private final Interceptor interceptor;
	/**
	 * Null when the interceptor has no Intercepts annotation, in which case every call is
	 * intercepted.
	 */
	private final Map<Class<?>, Set<Method>> signatureMap;

	private Plugin(Object target, Interceptor interceptor, Map<Class<?>, Set<Method>> signatureMap) {
		this.target = target;
		this.interceptor = interceptor;
		this.signatureMap = signatureMap;
	}

	public static Object wrap(Object target, Interceptor interceptor) {
		Map<Class<?>, Set<Method>> signatureMap = getSignatureMap(interceptor);
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		// Walks the class and each superclass, taking the interfaces each one declares directly,
		// without duplicates.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			for (Class<?> c : type.getInterfaces()) {
				if (signatureMap == null || signatureMap.containsKey(c))
					interfaces.add(c);
			}
		}
		// With no matching interface the target is returned unwrapped, so callers cannot assume
		// they get a proxy.
		if (interfaces.isEmpty())
			return target;
		return Proxy.newProxyInstance(target.getClass().getClassLoader(),
				interfaces.toArray(new Class<?>[interfaces.size()]), new Plugin(target, interceptor, signatureMap));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Matched by the method's declaring class and by Method equality against the annotated
		// set.
		Set<Method> methods = signatureMap == null ? null : signatureMap.get(method.getDeclaringClass());
		if (signatureMap == null || (methods != null && methods.contains(method)))
			return interceptor.intercept(new Invocation(target, method, args));
		// Unlisted methods go straight to the target, and their exceptions are unwrapped as in
		// Invocation.proceed.
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

	private static Map<Class<?>, Set<Method>> getSignatureMap(Interceptor interceptor) {
		Intercepts intercepts = null;
		// Checks the interceptor's class first and then its superclasses, stopping at the first
		// Intercepts found.
		for (Class<?> c = interceptor.getClass(); c != null && intercepts == null; c = c.getSuperclass())
			intercepts = c.getAnnotation(Intercepts.class);
		if (intercepts == null)
			return null;
		Map<Class<?>, Set<Method>> map = new HashMap<Class<?>, Set<Method>>();
		for (Signature sig : intercepts.value()) {
			Set<Method> methods = map.get(sig.type());
			if (methods == null) {
				methods = new HashSet<Method>();
				map.put(sig.type(), methods);
			}
			try {
				// getMethod finds public methods only, by exact parameter types. A Signature that
				// names no such method makes wrap fail with IllegalArgumentException.
				methods.add(sig.type().getMethod(sig.method(), sig.args()));
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("no method " + sig.method() + " on " + sig.type(), e);
			}
		}
		return map;
	}
}
