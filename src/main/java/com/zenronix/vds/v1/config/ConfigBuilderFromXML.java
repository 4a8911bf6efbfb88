/*
 * Loads a Configuration from an XML resource with XStream, and can also write a Configuration back
 * out as XML. ConfigurationXML is the flat form that XStream maps to: a list of drivers, a list of
 * services and one sharding block, which getConfiguration turns into a Configuration. Loading runs
 * only when debug logging is on for Environment or the LOADXML property is true. The resource name
 * comes from the XMLFILE property of the current Environment and is looked up on the thread's
 * context class loader. Reading and writing both use getXStream with ConfigurationXML, so they use
 * the same element and attribute names.
 */
package com.zenronix.vds.v1.config;

import com.thoughtworks.xstream.XStream;
import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.v1.config.Configuration.Driver;
import com.zenronix.vds.v1.config.Configuration.Service;
import com.zenronix.vds.v1.config.Configuration.Sharding;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ConfigProvider creates this class through its no-arg constructor, so it reads all of its
 * settings from the current Environment.
 */
public class ConfigBuilderFromXML implements ConfigBuilder {
	private Log log = LogFactory.getLog(ConfigBuilderFromXML.class);

	/**
	 * XStream binds the vds root element to this class, and the field names drivers, services and
	 * sharding become its child elements. The copying constructor flattens the maps of a
	 * Configuration into lists for writing.
	 */
	public static class ConfigurationXML {
		private List<Driver> drivers = new ArrayList<Driver>();
		private List<Service> services = new ArrayList<Service>();
		private Sharding sharding;

		public ConfigurationXML() {
			super();
		}

		public ConfigurationXML(Configuration config) {
			drivers.addAll(config.getDrivers().values());
			services.addAll(config.getServices().values());
			sharding = config.getSharding();
		}

		/**
		 * addDriver and addService key entries by id and by code, so a later entry with the same
		 * key replaces an earlier one. Sharding is passed on as it is and may be null.
		 */
		public Configuration getConfiguration() {
			Configuration config = new Configuration();
			for (Driver driver : drivers) {
				config.addDriver(driver);
			}
			for (Service service : services) {
				config.addService(service);
			}
			config.setSharding(sharding);
			return config;
		}
	}

	@Override
	public Configuration getConfiguration() {
		// This returns null when loading is off or when the file cannot be read or parsed, and
		// ConfigProvider then skips this source.
		ConfigurationXML xml = this.getConfiguration(ConfigurationXML.class);
		if (xml != null) {
			return xml.getConfiguration();
		} else {
			return null;
		}
	}

	/**
	 * The class passed in sets the root type, and through getXStream it also chooses the attribute
	 * names used for driver and service classes.
	 */
	private <T> T getConfiguration(Class<T> templet) {
		Environment env = Environment.getCurrentEnvironment();
		// Debug logging on the Environment logger turns loading on even when LOADXML is false.
		if (LogFactory.getLog(Environment.class).isDebugEnabled() || env.getProperty(Boolean.class, Environment.VdsParameter.LOADXML)) {
			String xmlfile = env.getProperty(String.class, Environment.VdsParameter.XMLFILE);
			if (log.isDebugEnabled()) {
				log.debug("configuration file|" + xmlfile);
			}
			XStream xstream = getXStream(templet);

			InputStream in = null;
			try {
				log.info("use configuration:" + xmlfile);
				// The stream is assigned inside the call so that finally can close it. Any
				// exception from reading or parsing goes to the catch block and gives null.
				@SuppressWarnings("unchecked")
				T config = (T) xstream.fromXML(in = Thread.currentThread().getContextClassLoader().getResourceAsStream(xmlfile));
				return config;
			} catch (Exception e) {
				// The failure is logged only for ConfigurationXML; any other template class gets
				// null without a log entry.
				if (templet == ConfigurationXML.class) {
					log.error("读取" + xmlfile + "失败", e);
				}
				return null;
			} finally {
				// A failure to close is ignored, so it cannot replace the value already being
				// returned.
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
					}
			}
		}
		return null;
	}

	/**
	 * A new XStream is built on each call, and only types under com.zenronix.vds are allowed when
	 * reading.
	 */
	private static XStream getXStream(Class<?> templet) {
		XStream xstream = new XStream();
		xstream.allowTypesByWildcard(new String[] { "com.zenronix.vds.**" });
		xstream.alias("vds", templet);

		xstream.alias("driver", Driver.class);
		xstream.aliasAttribute(Driver.class, "id", "id");
		// For ConfigurationXML the class attribute is named clazz; for any other template it is
		// read from DriverClass.
		if (templet == ConfigurationXML.class) {
			xstream.aliasAttribute(Driver.class, "clazz", "clazz");
		} else {
			xstream.aliasAttribute(Driver.class, "clazz", "DriverClass");
		}
		xstream.aliasAttribute(Driver.class, "user", "user");
		xstream.aliasAttribute(Driver.class, "xads", "xads");
		xstream.aliasAttribute(Driver.class, "password", "password");
		xstream.aliasAttribute(Driver.class, "url", "url");
		// Each tables element becomes one Active rule. Its schema attribute fills user and its
		// filter attribute fills limit, and getActives later groups these rules by schema.
		xstream.alias("tables", Driver.Active.class);
		xstream.aliasAttribute(Driver.Active.class, "user", "schema");
		xstream.aliasAttribute(Driver.Active.class, "limit", "filter");

		xstream.alias("service", Service.class);
		xstream.aliasAttribute(Service.class, "code", "code");
		if (templet == ConfigurationXML.class) {
			xstream.aliasAttribute(Service.class, "clazz", "clazz");
		} else {
			// Other templates read the service class from ServiceClass, and for every template the
			// query flag comes from the isQuery attribute.
			xstream.aliasAttribute(Service.class, "clazz", "ServiceClass");
		}
		xstream.aliasAttribute(Service.class, "query", "isQuery");

		// Implicit collections let table elements sit directly inside sharding, and partition
		// elements directly inside each table, with no wrapping list element.
		xstream.addImplicitCollection(Sharding.class, "tables");
		xstream.alias("table", Sharding.Table.class);
		xstream.aliasAttribute(Sharding.Table.class, "schema", "schema");
		xstream.aliasAttribute(Sharding.Table.class, "name", "name");
		xstream.addImplicitCollection(Sharding.Table.class, "partitions");
		xstream.alias("partition", Sharding.Table.Partition.class);
		xstream.aliasAttribute(Sharding.Table.Partition.class, "id", "id");

		return xstream;
	}

	/**
	 * The output uses the ConfigurationXML names, so the driver and service class attributes are
	 * written as clazz.
	 */
	public static String getXmlString(Configuration conf) {
		XStream xstream = getXStream(ConfigurationXML.class);
		ConfigurationXML xml = new ConfigurationXML(conf);
		return xstream.toXML(xml);
	}
}
