package com.zenronix.vds.mdb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * 数据模型|快速创建临时表和插入数据
 *
 */
public interface DataModel {

	/**
	 * 表结构
	 * 
	 *
	 */
	public interface TableStruct {

        /**
         * 列精度
         * 
         * @param column
         * @return
         * @throws SQLException
         */
        int getPrecision(int column) throws SQLException;

        /**
         * 列小数位
         * 
         * @param column
         * @return
         * @throws SQLException
         */
        int getScale(int column) throws SQLException;

        /**
         * 列类型
         * 
         * @param column
         * @return
         * @throws SQLException
         */
        int getColumnType(final int column) throws SQLException;

        /**
         * 列名称
         * 
         * @param column
         * @return
         * @throws SQLException
         */
        String getColumnName(final int column) throws SQLException;

        /**
         * 列总数
         * 
         * @return
         * @throws SQLException
         */
        int getColumnCount() throws SQLException;

        /**
         * 列显示尺寸
         * 
         * @param column
         * @return
         * @throws SQLException
         */
        int getColumnDisplaySize(int column) throws SQLException;
    }

    /**
     * TableType
     *
     *
     */
    enum TableType {
        /** GLOBAL TEMPORARY */
        GLOBAL_TEMPORARY,
        /** LOCAL TEMPORARY */
        LOCAL_TEMPORARY,
        /** DEFAULT */
        DEFAULT
    }

    /**
     * create schema command
     *
     * @param hsqldbConn
     * @param schema
     * @throws SQLException
     */
   void createSchema(Connection hsqldbConn, String schema) throws SQLException;

    /**
     * 以Connection的DatabaseMetaData为模板创建临时表
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param conn
     * @throws SQLException
     */
	void createTable(Connection hsqldbConn, String schema, String tableName, TableType tableType,
			Connection conn) throws SQLException;

    /**
     * 以DatabaseMetaData为模板创建临时表
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param meta
     * @throws SQLException
     */
	void createTable(Connection hsqldbConn, String schema, String tableName, TableType tableType,
			DatabaseMetaData meta) throws SQLException;

    /**
     * 以ResultSet为模板创建临时表
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param resultSet
     * @throws SQLException
     */
	void createTable(Connection hsqldbConn, String schema, String tableName, TableType tableType,
			ResultSet resultSet) throws SQLException;

    /**
     * 以ResultSetMetaData为模板创建临时表
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param rsmd
     * @throws SQLException
     */
	void createTable(Connection hsqldbConn, String schema, String tableName, TableType tableType,
			ResultSetMetaData rsmd) throws SQLException;

    /**
     * 以自定义的TableStruct为模板创建临时表
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param tableStruct
     * @throws SQLException
     */
	void createTable(Connection hsqldbConn, String schema, String tableName, TableType tableType,
			TableStruct tableStruct) throws SQLException;

    /**
     * 以ResultSet为模板创建临时表，并插入数据
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param rest
     * @throws SQLException
     */
	void write(Connection hsqldbConn, String schema, String tableName, ResultSet rest)
			throws SQLException;

}
