/*
 * One processing step that receives the context and the chain it may continue.
 */
package com.zenronix.vds.core;

import com.zenronix.vds.Context;

public interface Filter {

	public void doFilter(Context context, FilterChain chain) throws Exception;

}
