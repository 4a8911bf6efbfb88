/*
 * Builds HSQLDB CREATE TABLE and parameterized INSERT statements from the column metadata of a
 * JDBC result set. A caller supplies metadata through setResultSet or setMetaData and may set a
 * user, a table name and a table type. It then calls getCreateCommand and getInsertCommand, which
 * build the SQL on first use and cache it. Both statements use the same qualified table name. Each
 * column definition comes from the static getColumnDefine, which looks up type names in a static
 * map keyed by JDBC type code. reset clears the caches and settings so one instance can serve
 * another result set.
 */
package com.zenronix.vds.transfer;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;

/**
 * Transfer ResultSet to Data Definition Language of HSQLDB
 *
 */
public class HsqldbTransfer implements Transfer {
	/**
	 * Written to only by getHsqldbType, when a type code has no mapped name.
	 */
	private static Log log = LogFactory.getLog(HsqldbTransfer.class);

	/**
	 * These codes equal the matching java.sql.Types values (2000 to 2006), so the switch in
	 * getColumnDefine treats them the same.
	 */
	public final static int JAVA_OBJECT = 2000;
	public final static int DISTINCT = 2001;
	public final static int STRUCT = 2002;
	public final static int ARRAY = 2003;
	public final static int BLOB = 2004;
	public final static int CLOB = 2005;
	public final static int REF = 2006;
	/**
	 * DATE = 9 is a separate code from Types.DATE. Both map to the name DATE and both take the
	 * no-size branch in getColumnDefine.
	 */
	public final static int DATE = 9;

	/**
	 * Maps a JDBC type code to the type name written into the DDL. Several codes share a name, for
	 * example REAL is written as FLOAT.
	 */
	private static Hashtable<Integer, String> stringJDBCtypes;
	/**
	 * Reverse lookup from a type name back to its java.sql.Types code.
	 */
	private static Hashtable<String, Integer> intJDBCtypes;

	/**
	 * Public and mutable. generateTableName reads it at call time whenever no target table is set.
	 */
	public static String default_table;
	static {
		stringJDBCtypes = new Hashtable<Integer, String>();
		stringJDBCtypes.put(new Integer(DATE), "DATE");
		stringJDBCtypes.put(new Integer(Types.ARRAY), "ARRAY");
		stringJDBCtypes.put(new Integer(Types.BLOB), "BLOB");
		stringJDBCtypes.put(new Integer(Types.CLOB), "CLOB");
		stringJDBCtypes.put(new Integer(Types.DISTINCT), "DISTINCT");
		stringJDBCtypes.put(new Integer(Types.JAVA_OBJECT), "JAVA_OBJECT");
		stringJDBCtypes.put(new Integer(Types.REF), "REF");
		stringJDBCtypes.put(new Integer(Types.STRUCT), "STRUCT");
		stringJDBCtypes.put(new Integer(Types.BIGINT), "BIGINT");
		stringJDBCtypes.put(new Integer(Types.BINARY), "BINARY");
		stringJDBCtypes.put(new Integer(Types.BIT), "BIT");
		stringJDBCtypes.put(new Integer(Types.CHAR), "CHAR");
		stringJDBCtypes.put(new Integer(Types.DATE), "DATE");
		stringJDBCtypes.put(new Integer(Types.DECIMAL), "DECIMAL");
		stringJDBCtypes.put(new Integer(Types.DOUBLE), "DOUBLE");
		stringJDBCtypes.put(new Integer(Types.FLOAT), "FLOAT");
		stringJDBCtypes.put(new Integer(Types.INTEGER), "DECIMAL");
		stringJDBCtypes.put(new Integer(Types.LONGVARBINARY), "LONGVARBINARY");
		stringJDBCtypes.put(new Integer(Types.LONGVARCHAR), "LONGVARCHAR");
		stringJDBCtypes.put(new Integer(Types.NULL), "NULL");
		stringJDBCtypes.put(new Integer(Types.NUMERIC), "NUMERIC");
		stringJDBCtypes.put(new Integer(Types.OTHER), "OTHER");
		stringJDBCtypes.put(new Integer(Types.REAL), "FLOAT");
		stringJDBCtypes.put(new Integer(Types.SMALLINT), "SMALLINT");
		stringJDBCtypes.put(new Integer(Types.TIME), "TIME");
		stringJDBCtypes.put(new Integer(Types.TIMESTAMP), "TIMESTAMP");
		stringJDBCtypes.put(new Integer(Types.TINYINT), "TINYINT");
		stringJDBCtypes.put(new Integer(Types.VARBINARY), "VARBINARY");
		stringJDBCtypes.put(new Integer(Types.VARCHAR), "VARCHAR");
		stringJDBCtypes.put(new Integer(Types.BOOLEAN), "BOOLEAN");

		intJDBCtypes = new Hashtable<String, Integer>();
		intJDBCtypes.put("ARRAY", new Integer(Types.ARRAY));
		intJDBCtypes.put("BLOB", new Integer(Types.BLOB));
		intJDBCtypes.put("CLOB", new Integer(Types.CLOB));
		intJDBCtypes.put("DISTINCT", new Integer(Types.DISTINCT));
		intJDBCtypes.put("JAVA_OBJECT", new Integer(Types.JAVA_OBJECT));
		intJDBCtypes.put("REF", new Integer(Types.REF));
		intJDBCtypes.put("STRUCT", new Integer(Types.STRUCT));
		intJDBCtypes.put("BIGINT", new Integer(Types.BIGINT));
		intJDBCtypes.put("BINARY", new Integer(Types.BINARY));
		intJDBCtypes.put("BIT", new Integer(Types.BIT));
		intJDBCtypes.put("CHAR", new Integer(Types.CHAR));
		intJDBCtypes.put("DATE", new Integer(Types.DATE));
		intJDBCtypes.put("DECIMAL", new Integer(Types.DECIMAL));
		intJDBCtypes.put("DOUBLE", new Integer(Types.DOUBLE));
		intJDBCtypes.put("FLOAT", new Integer(Types.FLOAT));
		intJDBCtypes.put("INTEGER", new Integer(Types.INTEGER));
		intJDBCtypes.put("LONGVARBINARY", new Integer(Types.LONGVARBINARY));
		intJDBCtypes.put("LONGVARCHAR", new Integer(Types.LONGVARCHAR));
		intJDBCtypes.put("NULL", new Integer(Types.NULL));
		intJDBCtypes.put("NUMERIC", new Integer(Types.NUMERIC));
		intJDBCtypes.put("OTHER", new Integer(Types.OTHER));
		intJDBCtypes.put("REAL", new Integer(Types.REAL));
		intJDBCtypes.put("SMALLINT", new Integer(Types.SMALLINT));
		intJDBCtypes.put("TIME", new Integer(Types.TIME));
		intJDBCtypes.put("TIMESTAMP", new Integer(Types.TIMESTAMP));
		intJDBCtypes.put("TINYINT", new Integer(Types.TINYINT));
		intJDBCtypes.put("VARBINARY", new Integer(Types.VARBINARY));
		intJDBCtypes.put("VARCHAR", new Integer(Types.VARCHAR));
		intJDBCtypes.put("BOOLEAN", new Integer(Types.BOOLEAN));

		default_table = "HSQLDB_TEMP_TABLE";
	}

	private String targetUser;

	private String targetTable;
	/**
	 * createSql and insertSql cache the generated SQL until reset. Setters called after the first
	 * get do not change what the getters return.
	 */
	private String createSql;

	private String insertSql;
	private TableType tableType = TableType.DEFAULT;

	private ResultSetMetaData rsmd;

	@Override
	public void setResultSet(ResultSet resultSet) throws SQLException {
		// Only the metadata is kept, not the result set itself.
		rsmd = resultSet.getMetaData();
	}

	public String getTargetUser() {
		return targetUser;
	}

	public void setTargetUser(String user) {
		targetUser = user;
	}

	public String getTargetTable() {
		return targetTable;
	}

	public void setTargetTable(String table) {
		targetTable = table;
	}

	public String getCreateCommand() {
		// A failed generation returns null, which is not treated as cached, so the next call tries
		// again.
		if (createSql == null || createSql.isEmpty())
			createSql = generateCreateSql();
		return createSql;
	}

	/**
	 * Get SQL for insert ResultSet to table of the database
	 * 
	 * @return SQL for insert
	 */
	public String getInsertCommand() {
		if (insertSql == null || insertSql.isEmpty())
			insertSql = generateInsertSql();
		return insertSql;
	}

	/**
	 * Generate the name of temporary table
	 * 
	 * @return table name
	 */
	private String generateTableName() {
		// For example, user "SA" with no table gives "SA.HSQLDB_TEMP_TABLE". With no user and
		// table "T" it gives "T".
		String table = "";
		if (targetUser != null)
			table += targetUser + ".";
		if (targetTable == null || targetTable.isEmpty())
			table += default_table;
		else
			table += targetTable;
		return table;
	}

	/**
	 * Generate a SQL for create table
	 * 
	 * @return SQL for create table
	 */
	private String generateCreateSql() {
		// Metadata must be set through setResultSet or setMetaData first. A SQLException is
		// printed and null is returned.
		StringBuilder sql = new StringBuilder();
		// A local temporary table uses DECLARE rather than CREATE, and that type also raises short
		// VARCHAR precisions below.
		switch (tableType) {
		case GLOBAL_TEMPORARY:
			sql.append("CREATE GLOBAL TEMPORARY TABLE ");
			break;
		case LOCAL_TEMPORARY:
			sql.append("DECLARE LOCAL TEMPORARY TABLE ");
			break;
		case DEFAULT:
		default:
			sql.append("CREATE TABLE ");
		}
		try {
			sql.append(generateTableName()).append(" (\n");
			int col = rsmd.getColumnCount();
			for (int idx = 1; idx <= col; ++idx) {
				String col_name = rsmd.getColumnName(idx);
				int sqlType = rsmd.getColumnType(idx);
				int precision = rsmd.getPrecision(idx);
				int scale = rsmd.getScale(idx);
				// For example, a VARCHAR of precision 10 becomes VARCHAR(32) in a local temporary
				// table but stays VARCHAR(10) otherwise.
				if (tableType == TableType.LOCAL_TEMPORARY
						&& sqlType == java.sql.Types.VARCHAR && precision < 32)
					precision = 32; // Update for precision of local_temporary
									// table is too small
				String column_define = getColumnDefine(col_name, sqlType,
						precision, scale);
				sql.append(column_define);
				// A comma follows every column but the last, giving e.g. "CREATE TABLE T (\nID
				// BIGINT,\nNAME VARCHAR(20)\n)".
				if (idx != col)
					sql.append(',');
				sql.append('\n');
			}
			sql.append(')');
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return sql.toString();
	}

	/**
	 * Generate a SQL for insert
	 * 
	 * @return SQL for insert
	 */
	private String generateInsertSql() {
		try {
			StringBuilder sql = new StringBuilder(512);
			// Column names and the "?" placeholders are built in parallel, and both lists are
			// closed only in the last iteration. For columns ID and NAME this yields "INSERT INTO
			// T(ID,NAME)\nVALUES (?,?)".
			sql.append("INSERT INTO ").append(generateTableName()).append('(');
			int cols = rsmd.getColumnCount();
			StringBuilder vlist = new StringBuilder("VALUES (");
			for (int idx = 1; idx <= cols; ++idx) {
				sql.append(rsmd.getColumnName(idx));
				vlist.append('?');
				if (idx != cols) {
					sql.append(',');
					vlist.append(',');
				} else {
					vlist.append(')');
					sql.append(')').append('\n').append(vlist);
				}
			}
			return sql.toString();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String toString(int type) {
		return stringJDBCtypes.get(new Integer(type));
	}

	/**
	 * Returns null for a code with no entry and logs the code at error level.
	 */
	public static String getHsqldbType(int jdbcType) {
		String type = stringJDBCtypes.get(new Integer(jdbcType));
		if (type == null)
			log.error("jdbcType|" + jdbcType + "|" + type);
		return type;
	}

	@Override
	public void reset() {
		// Clears both caches, the target names, the metadata and the table type, so everything
		// must be set again before the next getter call.
		createSql = null;
		insertSql = null;
		targetTable = null;
		targetUser = null;
		rsmd = null;
		tableType = TableType.DEFAULT;
	}

	@Override
	public void setTableType(TableType type) {
		tableType = type;
	}

	/**
	 * Set the metadata to be transferred directly
	 * 
	 * @param rsmd
	 *            a {@link java.sql.ResultSetMetaData}
	 */
	@Override
	public void setMetaData(ResultSetMetaData rsmd) {
		this.rsmd = rsmd;
	}

	/**
	 * Get define of a column
	 * 
	 * @param col_name
	 *            column name
	 * @param sqlType
	 *            column type
	 * @param precision
	 *            column precision
	 * @param scale
	 *            column scale
	 * @return column define
	 */
	public static String getColumnDefine(String col_name, int sqlType,
			int precision, int scale) {
		StringBuilder column_define = new StringBuilder();
		String col_type = getHsqldbType(sqlType);
		column_define.append(col_name).append(' ').append(col_type);
		// Negative precision or scale is treated as 0, so it never reaches the size suffix.
		if (precision < 0)
			precision = 0;
		if (scale < 0)
			scale = 0;
		// BIGINT, DOUBLE, FLOAT, the date/time types, BLOB, CLOB and TINYINT never get a size. For
		// example, DECIMAL with precision 10 and scale 2 gives "AMT DECIMAL(10,2)", and with both
		// 0 gives "AMT DECIMAL". VARCHAR always gets one, so precision 0 gives VARCHAR(1024). Any
		// other type, e.g. CHAR with precision 5, gives CHAR(5), or no suffix when the precision
		// is 0.
		switch (sqlType) {
		case Types.BIGINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case DATE:
		case Types.TIMESTAMP:
		case Types.TIME:
		case Types.DATE:
		case Types.BLOB:
		case Types.CLOB:
		case Types.TINYINT:
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			if ((precision | scale) != 0) { // either is non-zero
				column_define.append('(').append(precision).append(',')
						.append(scale).append(')');
			}
			break;
		case Types.VARCHAR:
			if (precision == 0)
				precision = DefaultPrecision.VARCHAR.toInt();
			column_define.append('(').append(precision).append(')');
			break;
		default:
			if (precision != 0) { // not zero
				column_define.append('(').append(precision).append(')');
			}
		}
		return column_define.toString();
	}

	/**
	 * Fallback sizes used when the metadata reports precision 0.
	 */
	public enum DefaultPrecision {
		VARCHAR(1024);

		private int precision;

		private DefaultPrecision(int precision) {
			this.precision = precision;
		}

		public int toInt() {
			return precision;
		}
	}
}
