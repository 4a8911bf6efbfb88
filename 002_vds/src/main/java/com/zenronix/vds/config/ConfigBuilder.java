/*
 * Defines the one call through which a configuration source returns its Configuration.
 */
package com.zenronix.vds.config;

/**
 * getConfiguration-接口
 */
public interface ConfigBuilder {
	public Configuration getConfiguration();
}
