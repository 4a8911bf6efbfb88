/*
 * Registers the vds_hash SQL function on the given connection by executing the CREATE FUNCTION
 * text from UniversalFunctions, closing the statement even if execution fails.
 */
package com.zenronix.vds.mdb.hsqldb.extend;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Functions {
	public static void reg(Connection c) throws SQLException {
		Statement stmt = null;
		try {
			stmt = c.createStatement();
			stmt.execute(UniversalFunctions.HASH);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}
}
