/*
 * Builds the active configuration during construction. The database builder runs first and the XML
 * builder second, and each non-null result is merged into one Configuration. Because merge lets
 * later entries replace earlier ones with the same key, XML settings override database settings.
 * The merged result is then activated against the Environment.
 */
package com.zenronix.vds.v1.config;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLException;

public class ConfigProvider {
	private Log log = LogFactory.getLog(ConfigProvider.class);
	private Configuration configuration = new Configuration();
	private Environment environment;

	public Configuration getConfiguration() {
		return configuration;
	}

	public ConfigProvider(Environment environment) throws SQLException {
		this.environment = environment;
		init();
	}

	public void init() throws SQLException {
		Configuration conf = init(ConfigBuilderFromDB.class);
		if (conf != null)
			configuration.merge(conf);
		conf = init(ConfigBuilderFromXML.class);
		if (conf != null)
			configuration.merge(conf);

		// activate still runs when both builders return null, and it then works on the empty
		// configuration.
		configuration.activate(environment);
	}

	/**
	 * 用指定的构建器加载配置，构建器无法创建时返回null
	 */
	public Configuration init(Class<? extends ConfigBuilder> build) {
		if (log.isDebugEnabled()) {
			log.debug("load config|className=[" + build.getName() + "]");
		}

		ConfigBuilder configBuilder;
		try {
			// newInstance needs a public no-arg constructor; if the builder cannot be created, the
			// error is logged and the source is treated as missing.
			configBuilder = build.newInstance();
		} catch (Exception e) {
			log.error("load config|className=[" + build.getName() + "]", e);
			return null;
		}

		Configuration conf = configBuilder.getConfiguration();
		return conf;
	}

}
