package com.zenronix.vt.sqljep;

/**
 * An expression that cannot be parsed.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
