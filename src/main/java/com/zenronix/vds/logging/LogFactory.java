/*
 * Creates a Log over the JDK logger named by the class's full name.
 */
package com.zenronix.vds.logging;

import java.util.logging.Logger;

public class LogFactory {
	public static Log getLog(Class<?> clazz) {
		return new Log(Logger.getLogger(clazz.getName()));
	}
}
