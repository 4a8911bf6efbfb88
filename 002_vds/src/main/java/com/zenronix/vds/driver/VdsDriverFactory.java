/*
 * Builds an XA driver when an XADataSource class name is given, and a plain pooled JDBC driver
 * otherwise.
 */
package com.zenronix.vds.driver;

public class VdsDriverFactory {

    public static VdsDriver createVdsDriver(int id, String url,
            String user, String password, String xads) {
        if (xads != null) {
            return new JdbcXADriver(id, url, user, password, xads);
        } else {
            return new JdbcDriver(id, url, user, password);
        }
    }
}
