/*
 * Reads table structures from a JDBC source and mirrors them in the HSQLDB memory database. For
 * each (schema, filter) pair it lists the schema's tables, views, synonyms and aliases. It narrows
 * that list by writing it into TMP_VDS_TABLES and querying it with the filter. It then creates the
 * schema in memory and one global temporary table per match from its column metadata. Each match
 * is returned as a Table linked to a model Schema; adding the table to that schema is left to the
 * caller. setEnvironment must be called before any load.
 */
package com.zenronix.vds.logic.memory.hsqldb;

import com.zenronix.vds.Environment;
import com.zenronix.vds.driver.JdbcDriver;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.model.Schema;
import com.zenronix.vds.logic.model.Table;
import com.zenronix.vds.transfer.HsqldbTransfer;
import com.zenronix.vds.util.VdsContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TableStructureJdbcLoader implements TableStructureLoader{
	private static Log log = LogFactory.getLog(TableStructureJdbcLoader.class);
	private Environment environment;
	
	public TableStructureJdbcLoader(){
		
	}
	
	/**
	 * Returns null for non-JDBC drivers. One connection serves every entry, where the key is a
	 * schema and the value a filter. On an SQLException it returns the tables gathered so far.
	 */
	public List<Table> load(VdsDriver driver, Collection<Map.Entry<String, String>> conds){
		if(driver.getMajorType()!=VdsDriver.MajorType.JDBC) return null;
		
		List<Table> tables=new ArrayList<Table>();
		
		Connection conn = null;
		try{
			try {
				conn = getJdbcConnection(driver);
				for(Map.Entry<String, String> cond: conds){
					tables.addAll(load(conn,cond.getKey(),cond.getValue()));
				}
			} catch (SQLException e) {
				e.printStackTrace();
				return tables;
			}
		}finally{
			if(conn!=null)
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		
		return tables;
	}
	
	/**
	 * The filter is SQL text placed after WHERE; for example, TABLE_NAME LIKE 'ORD%' keeps only
	 * names starting with ORD. If creating the schema fails, the filtered rows are closed and the
	 * error is rethrown. An error while walking the rows keeps the tables already built.
	 */
	public Collection<? extends Table> load(Connection conn,
			String schema, String filter) throws SQLException {
		List<Table> tables=new ArrayList<Table>();
		ResultSet realSet=null;
		conn.setCatalog(schema);
		DatabaseMetaData meta = conn.getMetaData();
		ResultSet tableSet = meta.getTables(null, schema, "%", new String[]{"TABLE","VIEW","SYNONYM","ALIAS"});
		
		// The environment is current only while the filtering runs. getTableSet catches every
		// Throwable, so the clear that follows is always reached.
		Environment.setCurrentEnvironment(environment);
		realSet = getTableSet(tableSet, filter);
		if(log.isDebugEnabled()) log.debug(new StringBuilder(
				"TableSet|").append(realSet).toString());
		Environment.setCurrentEnvironment(null);
		tableSet.close();
		
		try {
			createSchema(schema);
		} catch (SQLException e) {
			if(realSet!=null) realSet.close();
			throw e;
		}
		
		if(realSet!=null){
			try {
				while(realSet.next()){
					String tableName = realSet.getString("TABLE_NAME");
					Table table  = createTable(meta,schema,tableName);
					tables.add(table);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}finally{
				realSet.close();
			}
		}
		
		return tables;
	}
	
	/**
	 * An SQLException with error code -5504 is swallowed; any other is rethrown after the
	 * statement and connection are closed.
	 */
	private void createSchema(String schema) throws SQLException {
		Connection mconn=null;
		Statement stmt =null;
		try {
			try {
				mconn = environment.logic.getMdbConnection();
				stmt = mconn.createStatement();
				stmt.executeUpdate(new StringBuilder("CREATE SCHEMA ").append(schema).toString());
			} catch (SQLException e) {
				if(-5504!=e.getErrorCode()){
					throw e;
				}
			}
		} finally{
			if(stmt!=null){
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(mconn!=null){
				try {
					mconn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Column names are uppercased into a set, so names that differ only by case count once. A DDL
	 * failure is only logged, and the table is still returned.
	 */
	private Table createTable(DatabaseMetaData meta, String schema,String tableName) throws SQLException{
		ResultSet colSet=null;
		String ddl =null;
		Collection<String> columns = new HashSet<String>();
		try{
			colSet = meta.getColumns(null, schema, tableName, "%");
			ddl = getDDL(colSet,schema, tableName, columns);
		}finally{
			if(colSet!=null) colSet.close();
		}
		
		if(log.isDebugEnabled()) log.debug(new StringBuilder(
				"DDL|").append(ddl).toString());
		
		try{
			createTableInMem(ddl);
		}catch(SQLException e){
			log.error(new StringBuilder("创建").append(schema).append(".").append(tableName).append("出错").toString(),e);
		}
		
		// 添加表数据结构定义
		return addTable(schema, tableName, columns);
	}
	
	private void createTableInMem(String ddl) throws SQLException{
		Connection mconn=null;
		Statement stmt =null;
		try {
			try {
				mconn = environment.logic.getMdbConnection();
				stmt = mconn.createStatement();
				stmt.executeUpdate(ddl);
			} catch (SQLException e) {
				if(-5504!=e.getErrorCode()){
					throw e;
				}
			}
		} finally{
			if(stmt!=null){
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(mconn!=null){
				try {
					mconn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 登记表结构信息到数据模型
	 * @param owner
	 * @param table
	 * @param columns
	 */
	private Table addTable(String owner, String table, Collection<String> columns){
		// Reuses the model's schema for this owner, or creates and registers one; the table itself
		// is not added to the schema here.
		Table tab = new Table(table);
		Schema schema = environment.logic.getModel().getSchema(owner);
		if(schema==null){
			schema = new Schema(owner);
			environment.logic.getModel().addSchema(schema);
		}
		tab.setColumns(columns);
		tab.setSchema(schema);
		return tab;
	}
	
	
	/**
	 * 生成创建临时表ddl
	 * @param colsRest
	 * @param schema
	 * @param tableName
	 * @param columns
	 * @return
	 * @throws SQLException
	 */
	private String getDDL(ResultSet colsRest, String schema,String tableName,Collection<String> columns) throws SQLException{
		// For example, schema S and table T with columns id and name give CREATE GLOBAL TEMPORARY
		// TABLE S.T(ID ..., NAME ...). Each definition comes from HsqldbTransfer using the JDBC
		// type, size and decimal digits.
		final String head="CREATE GLOBAL TEMPORARY TABLE ";
		StringBuilder ddl = new StringBuilder(head);
		ddl.append(schema).append('.').append(tableName).append('(');
		boolean isFirst = true;
		while(colsRest.next()){
			if(!isFirst) ddl.append(',');
			else isFirst = false;
			String col_name = colsRest.getString("COLUMN_NAME").toUpperCase();
			columns.add(col_name );
			int sqlType = colsRest.getInt("DATA_TYPE");
			int precision = colsRest.getInt("COLUMN_SIZE");
			int scale = colsRest.getInt("DECIMAL_DIGITS");
				
			ddl.append(HsqldbTransfer.getColumnDefine(col_name, sqlType, precision, scale));
		}
		ddl.append(')');
		return ddl.toString();
	}

	
	/**
	 * Any failure is printed and yields null, which load treats as no matching tables.
	 */
	private ResultSet getTableSet(ResultSet tableSet, String filter){
		VdsContext ctx = new VdsContext(null);
		
		ResultSetWriter writer = new ResultSetWriter();
		writer.init(ctx.getLogic());
		writer.setResultSet(tableSet);
		writer.setTableName("TMP_VDS_TABLES");
		
		ResultSetReader reader = new ResultSetReader();
		reader.init(ctx.getLogic());
		reader.setCommand(new StringBuilder("SELECT * FROM TMP_VDS_TABLES WHERE ").append(filter).toString());
			
		try {
			writer.run();
			reader.run();
			return reader.getResultSet();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * JdbcDriver instances open their own connections; other drivers go through DriverManager
	 * using their URL.
	 */
	private Connection getJdbcConnection(VdsDriver driver) throws SQLException{
		if(driver instanceof JdbcDriver){
			JdbcDriver dr = (JdbcDriver) driver;
			return dr.getConnection(driver.getUser(), driver.getPassword());
		}else{
			return DriverManager.getConnection(driver.getUrl(), driver.getUser(), driver.getPassword());			
		}
	}

	public void setEnvironment(Environment env) {
		this.environment= env;
	}
}
