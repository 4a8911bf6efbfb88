/*
 * Moves execution on to the next filter for the given context.
 */
package com.zenronix.vds.core;

import com.zenronix.vds.Context;

public interface FilterChain {

	public void doFilter(Context context) throws Exception;

}
