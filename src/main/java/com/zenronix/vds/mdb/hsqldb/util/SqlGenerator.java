/*
 * Builds pieces of DDL text: a schema-qualified table name, and a column type string in which a
 * length or a precision and scale is appended to the name given by a Transfer, depending on the
 * JDBC type.
 */
package com.zenronix.vds.mdb.hsqldb.util;

import java.sql.SQLException;
import java.sql.Types;

public class SqlGenerator {

	public static String generateTableName(String schema, String table) throws SQLException {
		if (table == null || table.isEmpty()) {
			throw new SQLException("[VDS-1021] null table name");
		}
		StringBuilder fullTableName = new StringBuilder("");
		// A null schema leaves the name unqualified, but an empty schema still adds the dot,
		// giving ".T".
		if (schema != null) {
			fullTableName.append(schema).append(".");
		}
		fullTableName.append(table);

		return fullTableName.toString();
	}

	public static String getTypeWithPrecision(
			int precision, int scale,int displaySize,
			int columnType,Transfer transfer
	) throws SQLException, SQLException {

		// An unmapped type fails here, through the Transfer's SQLException, before any precision
		// handling.
		StringBuilder type = new StringBuilder(transfer.getType(columnType));

		if (precision < 0) {
			precision = 0;
		}

		if (scale < 0) {
			scale = 0;
		}

		// The display size stands in for a missing precision; precision 0, scale 0 and display
		// size 20 on VARCHAR give VARCHAR(20).
		if (precision == 0 && scale == 0) {
			precision = displaySize;
		}

		switch (columnType) {
			/*
			 * 没有精度和不需要指定精度的类型
			 */
			case Types.BIGINT:
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.DOUBLE:
			case HsqldbTransfer.DATE:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.NCLOB:
			case Types.BLOB:
			case Types.CLOB:
				break;
			case Types.DECIMAL:
				// This holds when either value is nonzero; precision 10 and scale 2 give
				// DECIMAL(10,2).
				if ((precision | scale) != 0) {
					type.append('(')
							.append(precision)
							.append(',')
							.append(scale)
							.append(')');
				}
				break;
			case Types.VARCHAR:
				if (precision == 0) {
					precision = HsqldbTransfer.DefaultPrecision.VARCHAR.toInt();
				}
				type.append('(').append(precision).append(')');
				break;
			// INTEGER falls here, so with the name DECIMAL and precision 10 it becomes
			// DECIMAL(10).
			default:
				if (precision != 0) {
					type.append('(').append(precision).append(')');
				}
				break;
		}
		return type.toString();
	}
}
