package com.zenronix.vds.jdbc.url;

import java.util.Properties;

public class UrlHelper {

	/**
	 * Splits a query such as {@code a=b&c=d} into the properties. A key given more than once gets
	 * a String[] of its values; a key without '=' gets "".
	 */
	public static void parseParameters(Properties parameters, String query) {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			Object old = parameters.get(key);
			if (old == null) {
				parameters.put(key, value);
			} else if (old instanceof String) {
				parameters.put(key, new String[] { (String) old, value });
			} else {
				String[] olds = (String[]) old;
				String[] values = new String[olds.length + 1];
				System.arraycopy(olds, 0, values, 0, olds.length);
				values[olds.length] = value;
				parameters.put(key, values);
			}
		}
	}
}
