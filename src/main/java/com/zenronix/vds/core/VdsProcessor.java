/*
 * A processing stage given the environment, context, SQL text, parameters and an iteration number;
 * it returns a result.
 */
package com.zenronix.vds.core;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;

public interface VdsProcessor {

	public Object process(Environment environment, Context context, String sql, Object[] parameters, int iteration) throws Exception;

}
