/*
 * Loads the configuration through ConfigProvider and returns it as an XML string, which main
 * prints. The Environment is made without the loadxml property that Config2DB sets.
 */
package com.zenronix.vds.tools;

import com.zenronix.vds.Environment;
import com.zenronix.vds.v1.config.ConfigBuilderFromXML;
import com.zenronix.vds.v1.config.ConfigProvider;
import com.zenronix.vds.v1.config.Configuration;

import java.sql.SQLException;

public class Config2XML {

	public static void main(String[] args) throws SQLException {
		System.out.println(Config2XML.getXmlAsString());
	}
	
	public static String getXmlAsString() throws SQLException {
		Environment env = Environment.createEnvironment();
		// The configuration builders read the thread's current environment.
		Environment.setCurrentEnvironment(env);
		Configuration config = new ConfigProvider(env).getConfiguration();
		// 导出
		String xml = ConfigBuilderFromXML.getXmlString(config);
		return xml;
	}
	
}
