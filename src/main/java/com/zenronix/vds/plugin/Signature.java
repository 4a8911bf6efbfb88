package com.zenronix.vds.plugin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One intercepted method: the interface, the method name and its parameter types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Signature {
	Class<?> type();

	String method();

	Class<?>[] args();
}
