/*
 * Appends the value of each SQL_APPEND option to the amended command, in option-list order and
 * with a space before each.
 */
package com.zenronix.vds.filter.option;

import com.zenronix.vds.Context;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;

/**
 * SQL追加处理
 */
public class SQLAppendFilter implements Filter{

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		StringBuilder builder = new StringBuilder(context.getAmendedCommand());
		
		for (Object[] option : context.getOptionList()) {
			// option[0] holds the OptionType. option[1] is appended in its string form, so "SELECT
			// 1" with value "FOR UPDATE" becomes "SELECT 1 FOR UPDATE".
			if(!option[0].equals(OptionType.SQL_APPEND)) continue;
			builder.append(' ');
			builder.append(option[1]);
		}
		
		context.setAmendedCommand(builder.toString());
		
		chain.doFilter(context);
	}

	@Override
	public String toString() {
		return "SQLAppendFilter []SQL追加处理";
	}

}
