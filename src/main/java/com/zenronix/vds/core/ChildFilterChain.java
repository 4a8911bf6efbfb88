/*
 * Runs a fixed group of filters as a nested chain inside one slot of an outer chain, then
 * continues the outer chain. Each call builds a fresh inner chain whose position starts before the
 * first filter, so repeated calls never share a position.
 */
package com.zenronix.vds.core;

import com.zenronix.vds.Context;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.util.Arrays;

public class ChildFilterChain implements Filter {

	private static Log log = LogFactory.getLog(ChildFilterChain.class);

	private final Filter[] filters;

	/**
	 * The varargs array is stored as given, with no copy made.
	 */
	public ChildFilterChain(Filter... filters) {
		this.filters = filters;
	}

	public void doFilter(final Context context, FilterChain chain) throws Exception {
		new FilterChain() {
			private int offset = -1;

			public void doFilter(Context context) throws Exception {
				offset++;
				if (offset < filters.length) {
					if (log.isDebugEnabled()) {
						log.debug("Use " + filters[offset]);
					}
					// The environment's interceptors wrap the filter for this execution, as in DefaultFilterChain.
					((Filter)context.getConnection().getEnvironment().getInterceptorChain().pluginAll(filters[offset])).doFilter(context, this);
				}
			}
		}.doFilter(context);
		// This runs after the inner chain returns, even when an inner filter stopped it by not
		// calling its chain, so the outer chain goes on unless an exception was thrown.
		chain.doFilter(context);
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ChildFilterChain [filters=");
		builder.append(Arrays.toString(filters));
		builder.append("]");
		return builder.toString();
	}

}
