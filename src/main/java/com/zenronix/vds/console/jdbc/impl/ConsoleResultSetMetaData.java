/*
 * Serves ResultSetMetaData queries from a list of ConsoleField objects, where column n is element
 * n-1. Per-column methods that check the index throw SQLException for out-of-range columns. Type
 * names and class names come from ConsoleField's lookup tables, and precision and scale are
 * non-zero only for decimal-type columns.
 */
package com.zenronix.vds.console.jdbc.impl;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 数据库结果metadata信息。
 * 
 */
public class ConsoleResultSetMetaData implements ResultSetMetaData{
	/**
	 * The list is stored as given, not copied, so changes made to it by the caller show up here.
	 */
	Vector<ConsoleField> fields = null;
	public ConsoleResultSetMetaData(Vector<ConsoleField> fields){
		super();
		this.fields=fields;
	}
	//内部：field检查
	void checkOverFlow(int column)throws SQLException{
		// Columns are 1-based: with 3 fields, columns 1 to 3 pass and 0 or 4 throw. The methods
		// that return constants skip this check and accept any index.
		if( (column>fields.size())||(column<1) )
			throw new SQLException("column overflows!");
	}
	
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Returns null rather than throwing for any interface.
		return null;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	@Override
	public int getColumnCount() throws SQLException {
		return fields.size();
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		return true;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	@Override
	public int isNullable(int column) throws SQLException {
		checkOverFlow(column);
		return fields.get(column-1).isNull()? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls ;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		checkOverFlow(column);
		ConsoleField field=fields.get(column-1);
		int sql_type=field.getSql_type();
		//只有sql_type为1(java.lang.Integer)时有符号
		switch (sql_type) {
		case 1:
			return true;
		}
		return false;
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		checkOverFlow(column);
		return fields.get(column-1).getLength();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		checkOverFlow(column);
		return fields.get(column-1).getName();
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		checkOverFlow(column);
		return fields.get(column-1).getName();
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		checkOverFlow(column);
		return fields.get(column-1).getSchemaName();
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		checkOverFlow(column);
		ConsoleField field=fields.get(column-1);
		if( ConsoleField.isDecimalType(field.getSql_type())){
			// One length position is taken as the decimal point. Example: length 10 with 2
			// decimals gives precision 9 and scale 2; with 0 decimals, precision stays 10.
			if(field.getColDecimals()>0)
				return field.getLength()-1;
			else
				return field.getLength();
		}
		return 0;
	}

	@Override
	public int getScale(int column) throws SQLException {
		checkOverFlow(column);
		ConsoleField field=fields.get(column-1);
		if( ConsoleField.isDecimalType(field.getSql_type())){
			return field.getColDecimals();
		}
		return 0;
	}

	@Override
	public String getTableName(int column) throws SQLException {
		checkOverFlow(column);
		return fields.get(column-1).getTableName();
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		return null;
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		checkOverFlow(column);
		return fields.get(column-1).getSql_type();
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		checkOverFlow(column);
		// Throws SQLException when the column's dataBase_type has no name in ConsoleField's table.
		return fields.get(column-1).getDTName();
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		checkOverFlow(column);
		return true;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		checkOverFlow(column);
		// Throws SQLException when the column's sql_type has no class name in ConsoleField's
		// table.
		return fields.get(column-1).getSTClassName();
	}
}
