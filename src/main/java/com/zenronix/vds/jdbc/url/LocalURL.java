package com.zenronix.vds.jdbc.url;

import java.net.URL;
import java.util.Locale;
import java.util.Properties;

public class LocalURL {

	private String vdsHome;
	private Properties parameters;
	private String url;

	public LocalURL(String url) throws Exception {
		if (!url.startsWith("jdbc:vds:local://")) {
			throw new Exception("无效的URL");
		}
		this.url = url;

		URL aurl = new URL(url.replace("jdbc:vds:local", "file"));
		vdsHome = aurl.getHost() + aurl.getPath();
		parameters = new Properties();
		UrlHelper.parseParameters(parameters, aurl.getQuery());
	}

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
		}
		if (value instanceof String) {
			return (String) value;
		}
		// Multi-valued parameters are stored as String[] and joined with commas: {"a","b"} first
		// builds ",a,b", and dropping the first character gives "a,b".
		String[] values = (String[]) value;
		String ret = "";
		for (String part : values) {
			ret += "," + part;
		}
		return ret.substring(1);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LocalURL)) {
			return false;
		}
		LocalURL other = (LocalURL) obj;
		// Identical text is enough; otherwise the homes must match and this side must have a sid
		// that equals the other's.
		if (url.equalsIgnoreCase(other.url)) {
			return true;
		}
		if (!vdsHome.equalsIgnoreCase(other.vdsHome)) {
			return false;
		}
		String sid = parameters.getProperty("sid");
		if (sid == null) {
			return false;
		}
		return sid.equalsIgnoreCase(other.parameters.getProperty("sid"));
	}

	@Override
	public int hashCode() {
		// The hash is home plus sid when sid is set, and otherwise the whole URL, both lower-cased.
		if (parameters.getProperty("sid") == null) {
			return url.toLowerCase(Locale.ROOT).hashCode();
		}
		return (vdsHome + parameters.getProperty("sid")).toLowerCase(Locale.ROOT).hashCode();
	}

}
