package com.zenronix.vds.transfer;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Transfer ResultSet to Data Definition Language
 *
 */
public interface Transfer {
	/**
	 * Set the ResultSet to be transfer
	 * 
	 * @param resultSet
	 *            ResultSet
	 */
	void setResultSet(ResultSet resultSet) throws SQLException;

	/**
	 * Get target user
	 * 
	 * @return target user
	 */
	String getTargetUser();

	/**
	 * Set target user when you create a table or insert to a table
	 * 
	 * @param user
	 *            username of database user
	 */
	void setTargetUser(String user);

	/**
	 * Get target table
	 * 
	 * @return target table
	 */
	String getTargetTable();

	/**
	 * Set target table
	 * 
	 * @param table
	 *            target table name
	 */
	void setTargetTable(String table);

	/**
	 * Set the type of table
	 * 
	 * @param type
	 *            somethings like DEFAULT, LOCAL TEMPORARY or GLOBAL TEMPORARY
	 */
	void setTableType(TableType type);

	/**
	 * Get SQL for create table
	 * 
	 * @return SQL for create table
	 */
	String getCreateCommand();

	/**
	 * Get SQL for insert ResultSet to table of the database
	 * 
	 * @return SQL for insert
	 */
	String getInsertCommand();

	/**
	 * Reset the state of this transfer
	 */
	void reset();

	/**
	 * Set the metadata to be transferred directly
	 * 
	 * @param rsmd
	 *            a {@link java.sql.ResultSetMetaData}
	 */
	void setMetaData(ResultSetMetaData rsmd);

	/**
	 * HsqldbTransfer emits CREATE TABLE for DEFAULT, CREATE GLOBAL TEMPORARY TABLE for
	 * GLOBAL_TEMPORARY and DECLARE LOCAL TEMPORARY TABLE for LOCAL_TEMPORARY.
	 */
	public enum TableType {
		GLOBAL_TEMPORARY, LOCAL_TEMPORARY, DEFAULT
	}
}
