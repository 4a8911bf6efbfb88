/*
 * Runs one SQL call in four stages: a before-processor, the default filter chain, the
 * interceptor-wrapped execution processor, and an after-processor. The after-processor sits in the
 * finally block, so it runs even when an earlier step throws. When the executor returns null, the
 * result stored on the context is returned instead. The processors are static and shared by every
 * Main instance.
 */
package com.zenronix.vds.core;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.processor.AfterAllProcessor;
import com.zenronix.vds.processor.BeforeAllProcessor;
import com.zenronix.vds.processor.ExecutionProcessor;

public class Main {

	private final Environment environment;
	private final Context context;

	private static final VdsProcessor BEFORE = new BeforeAllProcessor();
	private static final VdsProcessor AFTER = new AfterAllProcessor();
	private static final VdsProcessor EXECUTOR = new ExecutionProcessor();

	public Main(Environment environment, Context context) {
		this.environment = environment;
		this.context = context;
	}

	public Object execute(String sql, Object[] parameters, int iteration) throws Exception {
		try {
			BEFORE.process(environment, context, sql, parameters, iteration);
			// A fresh chain is built on each call because its position lives in the instance.
			FilterChain chain = new DefaultFilterChain();
			chain.doFilter(context);
			// Wrapped on every call and not stored, like the filter slots.
			VdsProcessor newExecutor = (VdsProcessor)context.getConnection().getEnvironment().getInterceptorChain().pluginAll(EXECUTOR);
			Object ret = newExecutor.process(environment, context, sql, parameters, iteration);
			if (ret == null) {
				ret = context.getResult();
			}
			return ret;
		} finally {
			AFTER.process(environment, context, sql, parameters, iteration);
		}
	}

}
