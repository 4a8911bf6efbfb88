/*
 * Contract for running a query that yields a ResultSet, used as CachedService's loader.
 */
package com.zenronix.vds.service.base;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface Queryable {
	public abstract ResultSet doQuery() throws SQLException;
}
