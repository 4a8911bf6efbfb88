/*
 * Adapts java.util.logging to debug, info, warn and error calls, which map to FINE, INFO, WARNING
 * and SEVERE. Each message goes through String.valueOf, so a null message logs as "null".
 */
package com.zenronix.vds.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging facade of vds over java.util.logging.
 */
public class Log {
	private final Logger logger;

	/**
	 * Package-private, so only code in this package, such as LogFactory, can create one.
	 */
	Log(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Lets callers skip building debug text when FINE is not loggable.
	 */
	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}

	public void info(Object message) {
		logger.info(String.valueOf(message));
	}

	public void warn(Object message) {
		logger.warning(String.valueOf(message));
	}

	public void error(Object message) {
		logger.severe(String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}
}
