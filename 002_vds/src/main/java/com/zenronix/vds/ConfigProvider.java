/*
 * Builds one merged Configuration for an Environment. The constructor runs init, which creates the
 * database builder and then the XML builder, merges each configuration that comes back non-null,
 * and finally activates the result for the given environment.
 */
package com.zenronix.vds;

import com.zenronix.vds.config.ConfigBuilder;
import com.zenronix.vds.config.ConfigBuilderFromDB;
import com.zenronix.vds.config.ConfigBuilderFromXML;
import com.zenronix.vds.config.Configuration;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

/**
 * 提供独立环境的配置信息，每个环境都可根据情况重新列出配置信息。
 * 
 */
public class ConfigProvider {

	/** 日志管理对象 */
	private Log log = LogFactory.getLog(ConfigProvider.class);

	/** 合并后的配置信息 */
	private Configuration configuration = new Configuration();

	/** 独立运行环境封装 */
	private Environment environment;

	public ConfigProvider(Environment environment) {
		this.environment = environment;
		init();
	}

	/*
	 * 初始化配置信息
	 */
	public void init() {
		Configuration conf = null;
		// Database settings are merged before XML settings, and a builder that cannot be created
		// adds nothing.
		conf = init(ConfigBuilderFromDB.class);
		if (conf != null)
			this.configuration.merge(conf);

		conf = init(ConfigBuilderFromXML.class);
		if (conf != null)
			this.configuration.merge(conf);

		// 针对当前环境激活配置
		this.configuration.activate(environment);
	}

	public Configuration init(Class<? extends ConfigBuilder> build) {
		ConfigBuilder configBuilder = null;
		Configuration conf = null;
		if (log.isDebugEnabled()) {
			log.debug("load config|className=[" + build.getName() + "]");
		}
		try {
			configBuilder = build.newInstance();
		} catch (Exception e) {
			// Only failures to create the builder are caught and turned into null; exceptions from
			// getConfiguration reach the caller.
			log.error("load config|className=[" + build.getName() + "]", e);
			return null;
		}
		conf = configBuilder.getConfiguration();
		return conf;
	}

	/**
	 * 返回当前的配置信息
	 * 
	 * @return
	 */
	public Configuration getConfiguration() {
		return configuration;
	}

}
