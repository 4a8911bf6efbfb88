/*
 * Reports calls to unimplemented JDBC methods behind a static switch that starts off and is
 * flipped by open and close. When the switch is on, unSupportJdbcMethod prints the caller's
 * location and throws SQLClientInfoException, and printCurrentMethod logs the caller at debug
 * level.
 */
package com.zenronix.vds.util;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLClientInfoException;

public class Report {
	private static Log log = LogFactory.getLog(Report.class);
	/**
	 * Stack index 2 skips Thread.getStackTrace and the reporting method itself, so it normally
	 * points at the method that called it.
	 */
	private static final int idx = 2;
	private static boolean isOpen = false;

	public static void unSupportJdbcMethod() throws SQLClientInfoException {
		if (!isOpen) {
			return;
		}
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();

		String method = eles[idx].getFileName() + ":" + 
		eles[idx].getLineNumber() + ":" + 
		eles[idx].getClassName() + "#" + 
		eles[idx].getMethodName() + 
		"()" + "\t";
		System.out.println("Method " + method + " is not implemented! by dev@vendor.example");
		throw new SQLClientInfoException("Method is not implemented! by dev@vendor.example", null);
	}


	public static void close(){
		isOpen = false;
	}

	public static void open(){
		isOpen = true;
	}

	public static void printCurrentMethod() {
		if (!isOpen) {
			return;
		}
		if (!log.isDebugEnabled()) {
			return;
		}
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();

		if (log.isDebugEnabled()) {
			log.debug("" + eles[idx]);
		}
	}
}
