/*
 * Runs the second phase of a console command. It reads the ConsoleFilterMessage from the context
 * and calls endProcess on its command; it never calls the chain, so it ends processing.
 */
package com.zenronix.vds.console.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.console.console.ConsoleFilterMessage;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;

/**
 * ├console├filter├consoleFilterEnd读取context中的ConsoleFilterMessage，
 * 并执行其中命令的后续操作
 */
public class ConsoleFilterEnd implements Filter{

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		ConsoleFilterMessage filterMessage=context.getConsoleFilterMessage();
		// A null message means there is nothing to finish, so the filter returns without doing
		// anything.
		if(filterMessage!=null)
			filterMessage.getCmd().endProcess(context);//执行ConsoleFilterMessage中的CMD对象的后续操作
	}
}
