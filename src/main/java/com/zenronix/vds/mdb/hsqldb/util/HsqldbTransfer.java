/*
 * Maps JDBC type codes to HSQLDB column type names for Transfer callers, using two static
 * Hashtables filled once when the class loads. getType looks a code up in stringJDBCtypes and
 * raises SQLException when the code is absent. intJDBCtypes holds a name-to-code mapping in the
 * other direction. Several codes map to a different type name, so a code does not always come back
 * to itself through both tables.
 */
package com.zenronix.vds.mdb.hsqldb.util;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

public class HsqldbTransfer implements Transfer {
	private static Log log = LogFactory.getLog(HsqldbTransfer.class);

	/**
	 * These values equal the java.sql.Types codes of the same names (JAVA_OBJECT 2000 through REF
	 * 2006).
	 */
	public static final int JAVA_OBJECT = 2000;
	public static final int DISTINCT = 2001;
	public static final int STRUCT = 2002;
	public static final int ARRAY = 2003;
	public static final int BLOB = 2004;
	public static final int CLOB = 2005;
	public static final int REF = 2006;
	/**
	 * DATE is 9, apart from Types.DATE (91), so getType accepts both codes and gives "DATE" for
	 * each.
	 */
	public static final int DATE = 9;

	// 默认精度
	public enum DefaultPrecision {
		/**
		 * SqlGenerator uses this length when a VARCHAR column has no precision and no display
		 * size, so it emits VARCHAR(1).
		 */
		VARCHAR(1);
		private int precision;

		DefaultPrecision(int precision) {
			this.precision = precision;
		}

		public int toInt() {
			return this.precision;
		}
	}

	/**
	 * Code-to-name table read by getType; a Hashtable rejects null keys and values, and a repeated
	 * code keeps only the last put.
	 */
	private static Hashtable<Integer, String> stringJDBCtypes = new Hashtable<Integer, String>();
	/**
	 * Unlike stringJDBCtypes, this keeps INTEGER and REAL under their own codes, maps "DATE" only
	 * to Types.DATE, and has no NCLOB or NVARCHAR entries.
	 */
	private static Hashtable<String, Integer> intJDBCtypes = new Hashtable<String, Integer>();

	static {
		// stringJDBCtypes
		stringJDBCtypes.put(DATE,"DATE");
		stringJDBCtypes.put(ARRAY, "ARRAY");
		stringJDBCtypes.put(BLOB, "BLOB");
		stringJDBCtypes.put(CLOB, "CLOB");
		stringJDBCtypes.put(DISTINCT, "DISTINCT");
		stringJDBCtypes.put(JAVA_OBJECT, "JAVA_OBJECT");
		stringJDBCtypes.put(REF, "REF");
		stringJDBCtypes.put(STRUCT, "STRUCT");
		stringJDBCtypes.put(Types.BIGINT, "BIGINT");
		stringJDBCtypes.put(Types.BINARY, "BINARY");
		stringJDBCtypes.put(Types.BIT, "BIT");
		stringJDBCtypes.put(Types.CHAR, "CHAR");
		stringJDBCtypes.put(Types.DATE, "DATE");
		stringJDBCtypes.put(Types.DECIMAL, "DECIMAL");
		stringJDBCtypes.put(Types.DOUBLE, "DOUBLE");
		stringJDBCtypes.put(Types.FLOAT, "FLOAT");
		// INTEGER is named DECIMAL, so getType(Types.INTEGER) returns "DECIMAL".
		stringJDBCtypes.put(Types.INTEGER, "DECIMAL");
		stringJDBCtypes.put(Types.LONGVARBINARY, "LONGVARBINARY");
		stringJDBCtypes.put(Types.LONGVARCHAR, "LONGVARCHAR");
		stringJDBCtypes.put(Types.NULL, "NULL");
		stringJDBCtypes.put(Types.NUMERIC, "NUMERIC");
		stringJDBCtypes.put(Types.OTHER, "OTHER");
		// REAL is named FLOAT, matching the FLOAT entry above.
		stringJDBCtypes.put(Types.REAL, "FLOAT");
		stringJDBCtypes.put(Types.SMALLINT, "SMALLINT");
		stringJDBCtypes.put(Types.TIME, "TIME");
		stringJDBCtypes.put(Types.TIMESTAMP, "TIMESTAMP");
		stringJDBCtypes.put(Types.TINYINT, "TINYINT");
		stringJDBCtypes.put(Types.VARBINARY, "VARBINARY");
		stringJDBCtypes.put(Types.VARCHAR, "VARCHAR");
		stringJDBCtypes.put(Types.BOOLEAN, "BOOLEAN");
		// NCLOB is named CLOB, while NVARCHAR keeps its own name.
		stringJDBCtypes.put(Types.NCLOB, "CLOB");
		stringJDBCtypes.put(Types.NVARCHAR, "NVARCHAR");

		// intJDBCtypes
		intJDBCtypes.put("ARRAY", ARRAY);
		intJDBCtypes.put("BLOB", BLOB);
		intJDBCtypes.put("CLOB", CLOB);
		intJDBCtypes.put("DISTINCT", DISTINCT);
		intJDBCtypes.put("JAVA_OBJECT", JAVA_OBJECT);
		intJDBCtypes.put("REF", REF);
		intJDBCtypes.put("STRUCT", STRUCT);

		intJDBCtypes.put("BIGINT", Types.BIGINT);
		intJDBCtypes.put("BINARY", Types.BINARY);
		intJDBCtypes.put("BIT", Types.BIT);
		intJDBCtypes.put("CHAR", Types.CHAR);
		intJDBCtypes.put("DATE", Types.DATE);
		intJDBCtypes.put("DECIMAL", Types.DECIMAL);
		intJDBCtypes.put("DOUBLE", Types.DOUBLE);
		intJDBCtypes.put("FLOAT", Types.FLOAT);
		intJDBCtypes.put("INTEGER", Types.INTEGER);
		intJDBCtypes.put("LONGVARBINARY", Types.LONGVARBINARY);
		intJDBCtypes.put("LONGVARCHAR", Types.LONGVARCHAR);
		intJDBCtypes.put("NULL", Types.NULL);
		intJDBCtypes.put("NUMERIC", Types.NUMERIC);
		intJDBCtypes.put("OTHER", Types.OTHER);
		intJDBCtypes.put("REAL", Types.REAL);
		intJDBCtypes.put("SMALLINT", Types.SMALLINT);
		intJDBCtypes.put("TIME", Types.TIME);
		intJDBCtypes.put("TIMESTAMP", Types.TIMESTAMP);
		intJDBCtypes.put("TINYINT", Types.TINYINT);
		intJDBCtypes.put("VARBINARY", Types.VARBINARY);
		intJDBCtypes.put("VARCHAR", Types.VARCHAR);

		intJDBCtypes.put("BOOLEAN", Types.BOOLEAN);
	}

	/**
	 * Returns the mapped name; for example Types.VARCHAR gives "VARCHAR", while a code not in the
	 * table, such as Types.NCHAR, raises SQLException tagged VDS-1020.
	 */
	@Override
	public String getType(int sqlType) throws SQLException{
		String type = stringJDBCtypes.get(sqlType);
		if (type == null) {
			throw new SQLException("[VDS-1020] unknow type jdbcType=["+sqlType+"]");

		}

		return type;
	}
}
