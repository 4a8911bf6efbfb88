/*
 * Contract for producing a Configuration; ConfigBuilderFromDB loads one from database tables.
 */
package com.zenronix.vds.v1.config;

public interface ConfigBuilder {
	public Configuration getConfiguration();
}
