/*
 * Collects interceptors and lets each wrap a target in turn. pluginAll feeds each interceptor's
 * result to the next and returns what the last one gave.
 */
package com.zenronix.vds.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The interceptors of one environment, applied in the order they were added.
 */
public class InterceptorChain {
	private final List<Interceptor> interceptors = new ArrayList<Interceptor>();

	public void addInterceptor(Interceptor interceptor) {
		interceptors.add(interceptor);
	}

	public List<Interceptor> getInterceptors() {
		// A read-only view, so additions must go through addInterceptor.
		return Collections.unmodifiableList(interceptors);
	}

	public Object pluginAll(Object target) {
		// A null target comes back as null without any interceptor seeing it.
		if (target == null)
			return null;
		for (Interceptor interceptor : interceptors) {
			target = interceptor.plugin(target);
		}
		return target;
	}
}
