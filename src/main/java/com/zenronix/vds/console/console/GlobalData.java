/*
 * Holds static lookup tables for the console. consoleArray is scanned in order by
 * ConsoleFilterBegin, and the first regex that matches the whole normalised command picks the
 * class to load by reflection, so patterns must be lowercase with single spaces. Two further
 * tables map java.sql.Types codes to names: one to MySQL-style type names and one to the JDBC
 * constant names. jdbcTypeToString reads the JDBC-name table and logs each lookup.
 */
package com.zenronix.vds.console.console;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.util.Hashtable;

/**
 * GlobalData 存储<consoleArray> <stringMysqlJDBCtypes> <stringJdbcTypes> 。并且具有一个将
 * jdbc数字类型转化为字符串类型的方法
 * 
 */
public class GlobalData {
	private static Log log = LogFactory.getLog(GlobalData.class);

	/**
	 * consoleArray中存储的是命令行匹配正则表达式和对应的命令类
	 */
	public static String[][] consoleArray = {
			{ "show databases", "com.zenronix.vds.console.cmd.ShowDatabases" },
			{ "show tables", "com.zenronix.vds.console.cmd.ShowTables" },
			{ "show table status", "com.zenronix.vds.console.cmd.ShowTableStatus" },
			{ "show columns from [^ ]+", "com.zenronix.vds.console.cmd.ShowColumns" },
			{ "help me", "com.zenronix.vds.console.cmd.HelpMe" },
			{ "explain [\\s|\\S]+", "com.zenronix.vds.console.cmd.Explain" },
			{ "show create table [^ ]+", "com.zenronix.vds.console.cmd.ShowCreateTable" },
			{ "route [\\s|\\S]+", "com.zenronix.vds.console.cmd.Route" },
			{ "show table status", "com.zenronix.vds.console.cmd.ShowTableStatus" }};

	/**
	 * stringMysqlJDBCtypes中存储的是jdbc数字代表类型和对应的mysql字符串类型
	 */
	public static Hashtable<Integer, String> stringMysqlJDBCtypes = new Hashtable<Integer, String>();

	/**
	 * java.sql.Types.TYPE_NAME.
	 * stringJdbcTypes里存的是java.sql.Types中的jdbc数字代表类型和对应的字符串类型
	 */
	public static Hashtable<Integer, String> stringJdbcTypes;
	static {
		// stringMysqlJDBCtypes is created by its field initializer, which runs before this static
		// block because it is declared earlier, so these puts always find a map. Keys are
		// java.sql.Types codes, e.g. -5 is BIGINT.
		GlobalData.stringMysqlJDBCtypes.put(-5, "BIGINT");
		GlobalData.stringMysqlJDBCtypes.put(-2, "TINYBLOB");
		GlobalData.stringMysqlJDBCtypes.put(-7, "BIT");
		GlobalData.stringMysqlJDBCtypes.put(1, "CHAR");
		GlobalData.stringMysqlJDBCtypes.put(91, "DATE");
		GlobalData.stringMysqlJDBCtypes.put(3, "DECIMAL");
		GlobalData.stringMysqlJDBCtypes.put(8, "DOUBLE");
		GlobalData.stringMysqlJDBCtypes.put(4, "INT");
		GlobalData.stringMysqlJDBCtypes.put(2004, "BLOB");
		GlobalData.stringMysqlJDBCtypes.put(7, "FLOAT");
		GlobalData.stringMysqlJDBCtypes.put(5, "SMALLINT");
		GlobalData.stringMysqlJDBCtypes.put(92, "TIME");
		GlobalData.stringMysqlJDBCtypes.put(93, "TIMESTAMP");
		GlobalData.stringMysqlJDBCtypes.put(-6, "TINYINT");
		GlobalData.stringMysqlJDBCtypes.put(-3, "VARBINARY");
		GlobalData.stringMysqlJDBCtypes.put(12, "VARCHAR");
		// Several codes share one MySQL name: 2 and 3 both give DECIMAL, 12 and -9 both give
		// VARCHAR, and 2005 and 2011 both give TEXT, so a reverse lookup by name is not unique.
		GlobalData.stringMysqlJDBCtypes.put(2, "DECIMAL");
		GlobalData.stringMysqlJDBCtypes.put(2005, "TEXT");
		GlobalData.stringMysqlJDBCtypes.put(-9, "VARCHAR");
		GlobalData.stringMysqlJDBCtypes.put(2011, "TEXT");

		// Unlike the other table, this one is created inside the static block, so this assignment
		// has to come before the puts below.
		stringJdbcTypes = new Hashtable<Integer, String>();
		GlobalData.stringJdbcTypes.put(-16, "LONGNVARCHAR");
		GlobalData.stringJdbcTypes.put(-15, "NCHAR");
		GlobalData.stringJdbcTypes.put(-9, "NVARCHAR");
		GlobalData.stringJdbcTypes.put(-8, "ROWID");
		GlobalData.stringJdbcTypes.put(-7, "BIT");
		GlobalData.stringJdbcTypes.put(-6, "TINYINT");
		GlobalData.stringJdbcTypes.put(-5, "BIGINT");
		GlobalData.stringJdbcTypes.put(-4, "LONGVARBINARY");
		GlobalData.stringJdbcTypes.put(-3, "VARBINARY");
		GlobalData.stringJdbcTypes.put(-2, "BINARY");
		GlobalData.stringJdbcTypes.put(-1, "LONGVARCHAR");
		GlobalData.stringJdbcTypes.put(1, "CHAR");
		GlobalData.stringJdbcTypes.put(2, "NUMERIC");
		GlobalData.stringJdbcTypes.put(3, "DECIMAL");
		GlobalData.stringJdbcTypes.put(4, "INTEGER");
		GlobalData.stringJdbcTypes.put(5, "SMALLINT");
		GlobalData.stringJdbcTypes.put(6, "FLOAT");
		GlobalData.stringJdbcTypes.put(7, "REAL");
		GlobalData.stringJdbcTypes.put(8, "DOUBLE");
		GlobalData.stringJdbcTypes.put(12, "VARCHAR");
		GlobalData.stringJdbcTypes.put(16, "BOOLEAN");
		GlobalData.stringJdbcTypes.put(91, "DATE");
		GlobalData.stringJdbcTypes.put(92, "TIME");
		GlobalData.stringJdbcTypes.put(93, "TIMESTAMP");
		GlobalData.stringJdbcTypes.put(1111, "OTHER");
		GlobalData.stringJdbcTypes.put(2004, "BLOB");
		GlobalData.stringJdbcTypes.put(2005, "CLOB");
		GlobalData.stringJdbcTypes.put(2011, "NCLOB");
	}

	/**
	 * 将jdbc数字类型转化为字符串类型，未知类型返回null并记录错误日志
	 */
	public static String jdbcTypeToString(int jdbcType) {
		// The int key is autoboxed. For example, 4 returns "INTEGER", while 9 has no entry, so the
		// method returns null and logs "jdbcType|9|null" at error level.
		String type = stringJdbcTypes.get(jdbcType);
		if (type == null) {
			log.error("jdbcType|" + jdbcType + "|" + type);
		} else {
			// The guard skips building the message string when debug logging is off.
			if (log.isDebugEnabled()) {
				log.debug("jdbcType|" + jdbcType + "|" + type);
			}
		}
		return type;
	}
}
