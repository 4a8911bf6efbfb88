/*
 * Reads a Configuration from an XML resource with XStream, and writes one back out as XML.
 * getConfiguration checks the flags and parses the XMLFILE resource into a ConfigurationXML
 * holder. The holder then adds its drivers and services one by one into a new Configuration and
 * sets its sharding. getXStream sets the element and attribute names once, so reading and
 * getXmlString share the same mapping.
 */
package com.zenronix.vds.config;

import com.thoughtworks.xstream.XStream;
import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ConfigBuilderFromXML implements ConfigBuilder {

	private Log log = LogFactory.getLog(ConfigBuilderFromXML.class);

	/**
	 * Flat holder shaped like the XML: drivers and services are plain lists, copied from the
	 * values of the Configuration's collections.
	 */
	static public class ConfigurationXML {
		private List<Configuration.Driver> drivers = new ArrayList<>();
		private List<Configuration.Service> services = new ArrayList<>();
		private Configuration.Sharding sharding;

		public ConfigurationXML() {
		}

		public ConfigurationXML(Configuration config) {
			drivers.addAll(config.getDrivers().values());
			services.addAll(config.getServices().values());
			sharding = config.getSharding();
		}

		/**
		 * Rebuilds through addDriver and addService so Configuration stores them its own way.
		 * Sharding is null if the XML has none.
		 */
		public Configuration getConfiguration() {
			Configuration config = new Configuration();
			for (Configuration.Driver e : drivers) {
				config.addDriver(e);
			}
			for (Configuration.Service e : services) {
				config.addService(e);
			}
			config.setSharding(sharding);
			return config;
		}

	}

	@Override
	public Configuration getConfiguration() {
		ConfigurationXML xml = getConfiguration(ConfigurationXML.class);
		if (xml != null) {
			return xml.getConfiguration();
		}
		return null;
	}

	private <T> T getConfiguration(Class<T> templet) {
		Environment env = Environment.getCurrentEnvironment();
		// Returns null only when debug logging for Environment is off and LOADXML is false, so
		// debug logging alone is enough to turn XML loading on.
		if (!LogFactory.getLog(Environment.class).isDebugEnabled()
				&& !env.getProperty(Boolean.class, 
						Environment.VdsParameter.LOADXML
						))
			return null;

		String xmlfile = env.getProperty(String.class, 
				Environment.VdsParameter.XMLFILE
				);

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("configuration file|").append(xmlfile).toString());
		}

		XStream xstream = getXStream(templet);

		InputStream in = null;

		try {

			// For a missing file getResource returns null and getPath throws. The catch then
			// returns null, and logs only when the target is ConfigurationXML.
			log.info(new StringBuilder("use configuration:").append(this.getClass().getClassLoader().getResource(xmlfile).getPath()).toString());

			in = this.getClass().getClassLoader().getResourceAsStream(xmlfile);

			// The cast is unchecked. A root element of another type would only fail later, where T
			// is used.
			return (T) xstream.fromXML(in);

		} catch (Exception e) {
			if (templet == ConfigurationXML.class) {
				log.error(new StringBuilder("读取").append(xmlfile).append("失败").toString(), e);
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return null;
	}

	private static XStream getXStream(Class<?> templet) {
		XStream xstream = new XStream();

		// 根元素
		xstream.alias("vds", templet);

		// 驱动配置
		xstream.alias("driver", Configuration.Driver.class);
		xstream.aliasAttribute(Configuration.Driver.class, "id", "id");

		// For ConfigurationXML the class attribute is named clazz. For any other root type it is
		// read as DriverClass, and likewise ServiceClass for services.
		if (templet == ConfigurationXML.class)
			xstream.aliasAttribute(Configuration.Driver.class, "clazz", "clazz");
		else
			xstream.aliasAttribute(Configuration.Driver.class, "clazz", "DriverClass");

		xstream.aliasAttribute(Configuration.Driver.class, "user", "user");
		xstream.aliasAttribute(Configuration.Driver.class, "xads", "xads");
		xstream.aliasAttribute(Configuration.Driver.class, "password", "password");
		xstream.aliasAttribute(Configuration.Driver.class, "url", "url");

		// 驱动的用户和表配置
		xstream.alias("tables", Configuration.Driver.Active.class);
		xstream.aliasAttribute(Configuration.Driver.Active.class, "user", "schema");
		xstream.aliasAttribute(Configuration.Driver.Active.class, "limit", "filter");

		// 应用配置
		xstream.alias("service", Configuration.Service.class);
		xstream.aliasAttribute(Configuration.Service.class, "code", "code");

		if (templet == ConfigurationXML.class)
			xstream.aliasAttribute(Configuration.Service.class, "clazz", "clazz");
		else
			xstream.aliasAttribute(Configuration.Service.class, "clazz", "ServiceClass");

		xstream.aliasAttribute(Configuration.Service.class, "query", "isQuery");

		// 分区配置
		xstream.addImplicitCollection(Configuration.Sharding.class, "tables");

		// 分区表
		xstream.alias("table", Configuration.Sharding.Table.class);
		xstream.aliasAttribute(Configuration.Sharding.Table.class, "schema", "schema");
		xstream.aliasAttribute(Configuration.Sharding.Table.class, "name", "name");

		// 分区
		xstream.addImplicitCollection(Configuration.Sharding.Table.class, "partitions");

		// 分区
		xstream.alias("partition", Configuration.Sharding.Table.Partition.class);
		xstream.aliasAttribute(Configuration.Sharding.Table.Partition.class, "id", "id");

		return xstream;
	}

	/**
	 * Uses the ConfigurationXML mapping, so this output can be read back by getConfiguration.
	 */
	public static String getXmlString(Configuration conf) {
		XStream xstream = getXStream(ConfigurationXML.class);

		ConfigurationXML xml = new ConfigurationXML(conf);

		return xstream.toXML(xml);
	}

}
