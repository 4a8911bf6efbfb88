package com.zenronix.vds.tools;

import com.zenronix.vds.Environment;
import com.zenronix.vds.config.ConfigBuilderFromXML;
import com.zenronix.vds.config.Configuration;

public class Config2XML {

	public static void main(String[] args) {
		System.out.println(Config2XML.getXmlAsString());
	}
	
	/**
	 * Builds a fresh environment and renders its configuration as XML.
	 */
	public static String getXmlAsString() {
		Environment env = Environment.createEnvironment();
		Configuration config = env.config;
		// 导出
		String xml = ConfigBuilderFromXML.getXmlString(config);
		return xml;
	}
	
}
