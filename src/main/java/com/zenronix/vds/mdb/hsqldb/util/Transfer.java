/*
 * Contract for turning a JDBC type code into a column type name, with SQLException for unsupported
 * codes.
 */
package com.zenronix.vds.mdb.hsqldb.util;

import java.sql.SQLException;

public interface Transfer {
	public abstract String getType(int sqlType) throws SQLException;
}
