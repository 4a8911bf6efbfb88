/*
 * Reports calls to JDBC methods that are not implemented and traces the current method to the
 * debug log. Both act only while a static switch, set by open and cleared by close, is on.
 */
package com.zenronix.vds.util;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLClientInfoException;

public class Report 
{
	private static Log log = LogFactory.getLog(Report.class);
	/**
	 * Element 2 of the current thread's stack trace is the caller of the reporting method. Element
	 * 0 is getStackTrace itself and element 1 is the reporting method.
	 */
	private static final int idx = 2;
	private static boolean isOpen = false;
	
	public static void unSupportJdbcMethod() throws SQLClientInfoException
	{
		// While closed, this returns without throwing, so the unimplemented call silently does
		// nothing.
		if (! isOpen)
			return;
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		StringBuilder method = new StringBuilder();
		method.append(eles[idx].getFileName()).append(":")
				.append(eles[idx].getLineNumber()).append(":")
				.append(eles[idx].getClassName()).append("#")
				.append(eles[idx].getMethodName()).append("()").append('\t');
		
		// Prints the caller's file, line, class and method, then throws SQLClientInfoException
		// with a null map of failed properties.
		System.out.println("Method " + method + " is not implemented! by dev@vendor.example");
		throw new SQLClientInfoException("Method is not implemented! by dev@vendor.example", null);
	}

	public static void close()
	{
		isOpen = false;
	}
	
	public static void open()
	{
		isOpen = true;
	}
	

	public static void printCurrentMethod()
	{
		if (isOpen)
		{
			if (log.isDebugEnabled())
			{
				StackTraceElement[] eles = Thread.currentThread().getStackTrace();
				if (log.isDebugEnabled())
					log.debug(new StringBuilder().append(eles[idx]).toString());
			}
		}
	}
}
