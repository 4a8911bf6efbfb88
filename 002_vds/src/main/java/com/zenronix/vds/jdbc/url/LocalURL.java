/*
 * Parses a local-path URL into a home path and a set of query parameters.
 */
package com.zenronix.vds.jdbc.url;

import java.net.URL;
import java.util.Properties;

public class LocalURL {
	// jdbc:vds:local://local_path?attr1=value1&attr2=value2

	private String vdsHome;
	private Properties parameters;

	public String getVdsHome() {
		return vdsHome;
	}

	public Properties getParameters() {
		return parameters;
	}

	public String getParameterValue(String name) {
		Object value = parameters.get(name);

		if (value == null) {
			return null;
		} else if (value instanceof String) {
			return (String) value;
		} else {
			// Multi-valued parameters are joined with commas: {"a","b"} builds ",a,b" and returns
			// "a,b".
			String[] values = (String[]) value;

			String ret = "";
			for (String part : values) {
				ret += "," + part;
			}

			return ret.substring(1);
		}
	}

	public LocalURL(String url) throws Exception {

		if (!url.startsWith("jdbc:vds:local://")) {
			throw new Exception("无效的URL");
		}
		
		URL aurl = new URL(url.replace("jdbc:vds:local", "file"));

		String authority = aurl.getAuthority();
		this.vdsHome = (authority == null ? "" : authority) + aurl.getPath();
		
		parameters = new Properties();
		UrlHelper.parseParameters(parameters, aurl.getQuery());

	}

}
