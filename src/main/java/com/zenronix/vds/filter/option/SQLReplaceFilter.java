/*
 * Replaces each "#name#" placeholder in the amended command with the value of the matching
 * SQL_REPLACE option, applying the options in list order.
 */
package com.zenronix.vds.filter.option;

import com.zenronix.vds.Context;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;

/**
 * SQL局部替换处理
 */
public class SQLReplaceFilter implements Filter{

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		String builder = context.getAmendedCommand();
		
		for (Object[] option : context.getOptionList()) {
			if(!option[0].equals(OptionType.SQL_REPLACE)) continue;
			// option[1] is the placeholder name and option[2] must be a String. Name "t" with
			// value "ORDERS" turns every "#t#" into "ORDERS", and later options see earlier
			// results.
			builder = builder.replace("#"+option[1]+"#", (String)option[2]);
		}
		
		context.setAmendedCommand(builder);
		
		chain.doFilter(context);
	}

	@Override
	public String toString() {
		return "SQLReplaceFilter []SQL局部替换处理";
	}
	
}
