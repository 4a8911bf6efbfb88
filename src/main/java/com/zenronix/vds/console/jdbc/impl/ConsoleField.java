/*
 * Describes one result column for the console's JDBC metadata. It holds two codes: sql_type,
 * looked up in javaISMap to get a Java class name, and dataBase_type, looked up in dbISMap to get
 * a database type name. Both lookups throw SQLException for codes missing from their tables. Bit 0
 * of colFlag marks the column as nullable.
 */
package com.zenronix.vds.console.jdbc.impl;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 * 存储结果集中一列的字段信息
 */
public class ConsoleField {

	int length;
	String name;// 这一列的名字
	String tableName;
	String schemaName;
	int sql_type;
	int dataBase_type;
	/**
	 * Only bit 0 is read here, by isNull.
	 */
	short colFlag;
	int colDecimals;

	/**
	 * Keyed by dataBase_type, using the console's own numbering (0 to 18) rather than
	 * java.sql.Types codes.
	 */
	static Map<Integer, String> dbISMap = new Hashtable<Integer, String>();
	/**
	 * Keyed by sql_type (0 to 12); code 1 means java.lang.Integer, the only code that
	 * isDecimalType treats as numeric.
	 */
	static Map<Integer, String> javaISMap = null;
	static {
		dbISMap.put(0, "VARCHAR");
		dbISMap.put(1, "DECIMAL");
		dbISMap.put(2, "TEXT");
		dbISMap.put(3, "DATE");
		dbISMap.put(4, "BOOL");
		dbISMap.put(5, "BIGINT");
		dbISMap.put(6, "TINYBLOB");
		dbISMap.put(7, "BIT");
		dbISMap.put(8, "CHAR");
		dbISMap.put(9, "DATE");
		dbISMap.put(10, "DOUBLE");
		dbISMap.put(11, "INT");
		dbISMap.put(12, "BLOB");
		dbISMap.put(13, "FLOAT");
		dbISMap.put(14, "SMALLINT");
		dbISMap.put(15, "TIME");
		dbISMap.put(16, "TIMESTAMP");
		dbISMap.put(17, "TINYINT");
		dbISMap.put(18, "VARBINARY");
		javaISMap = new Hashtable<Integer, String>();
		javaISMap.put(0, "java.lang.String");
		javaISMap.put(1, "java.lang.Integer");
		javaISMap.put(2, "java.lang.Boolean");
		javaISMap.put(3, "java.lang.Byte");
		javaISMap.put(4, "java.lang.Short");
		javaISMap.put(5, "java.lang.Float");
		javaISMap.put(6, "java.lang.Double");
		javaISMap.put(7, "java.lang.Long");
		javaISMap.put(8, "java.sql.Date");
		javaISMap.put(9, "java.sql.NClob");
		javaISMap.put(10, "java.sql.Blob");
		javaISMap.put(11, "java.sql.Time");
		javaISMap.put(12, "java.sql.Timestamp");
	}

	/**
	 * 构造方法，保存一列的全部字段信息
	 */
	public ConsoleField(int length, String name, String tableName, String schemaName, int sql_type, int dataBase_type, short colFlag,
			int colDecimals) {
		super();
		this.length = length;
		this.name = name;
		this.tableName = tableName;
		this.schemaName = schemaName;
		this.sql_type = sql_type;
		this.dataBase_type = dataBase_type;
		this.colFlag = colFlag;
		this.colDecimals = colDecimals;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * No separate label is kept, so the label is always the column name.
	 */
	public String getLabel() {
		return name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public int getSql_type() {
		return sql_type;
	}

	public void setSql_type(int sql_type) {
		this.sql_type = sql_type;
	}

	public int getDataBase_type() {
		return dataBase_type;
	}

	public void setDataBase_type(int dataBase_type) {
		this.dataBase_type = dataBase_type;
	}

	public short getColFlag() {
		return colFlag;
	}

	public void setColFlag(short colFlag) {
		this.colFlag = colFlag;
	}

	public int getColDecimals() {
		return colDecimals;
	}

	public void setColDecimals(int colDecimals) {
		this.colDecimals = colDecimals;
	}

	/**
	 * isNull看字段标志位的最低位。0为不可为null，1为可为null
	 */
	public boolean isNull() {
		// Example: colFlag 3 gives 3 & 1 = 1, so the column is nullable; colFlag 2 gives 0, so it
		// is not.
		return (colFlag & 1) > 0;
	}

	/**
	 * getSTClassName根据sql_type返回对应的java类名
	 */
	public String getSTClassName() throws SQLException {

		// Example: sql_type 13 has no entry, so this throws rather than returning null.
		String ISType = javaISMap.get(sql_type);
		if (ISType == null) {
			throw new SQLException("Sql_type is unknown!");
		}
		return ISType;
	}

	public String getDTName() throws SQLException {
		// Any dataBase_type outside 0 to 18 falls into this branch.
		String DT = dbISMap.get(dataBase_type);
		if (DT == null) {//在HashTable中没找到对应的DB类型名
			throw new SQLException("DataBase_type is unknown!");
		}
		return DT;
	}

	/**
	 * 只有sql_type为1时视为数值类型
	 */
	public static boolean isDecimalType(int sql_type) {
		// Only code 1 (Integer in javaISMap) counts as numeric; codes 5 and 6 (Float, Double) do
		// not, so they get precision and scale of 0.
		switch (sql_type) {
		case 1:
			return true;
		}
		return false;
	}
}
