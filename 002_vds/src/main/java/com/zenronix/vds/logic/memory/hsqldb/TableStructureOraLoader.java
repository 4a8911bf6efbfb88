/*
 * Reads column definitions of Oracle source tables and recreates them as global temporary tables
 * in the memory database. load opens a source connection, and for each owner/filter condition
 * getDDL queries ALL_TAB_COLUMNS and folds the ordered rows into one CREATE statement per table.
 * While doing so, addTable records each table in the tables field and registers its schema in the
 * environment's model. load then closes the source connection, switches the memory database to
 * Oracle syntax, creates each owner schema and runs the statements. setEnvironment must be called
 * before load.
 */
package com.zenronix.vds.logic.memory.hsqldb;

import com.zenronix.vds.Environment;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.model.Schema;
import com.zenronix.vds.logic.model.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TableStructureOraLoader implements TableStructureLoader {

	private static Log log = LogFactory.getLog(TableStructureOraLoader.class);
	
	/**
	 * getLoadSql appends the owner bind, the filter and an ORDER BY owner, table, column id;
	 * getDDL(ResultSet) relies on that ordering to group rows per table.
	 */
	private static final String load_sql = "SELECT OWNER,TABLE_NAME,COLUMN_ID,COLUMN_NAME,DATA_TYPE,DATA_LENGTH,DATA_PRECISION,DATA_SCALE,NULLABLE FROM ALL_TAB_COLUMNS";
	/**
	 * Reset at each load and appended to by addTable while statements are built; load returns this
	 * same list.
	 */
	private List<Table> tables;
	
	/**
	 * Read by addTable and by load for the memory connection, so it must be set before load runs.
	 */
	private Environment environment;
	
	public Collection<String> getDDL(DatabaseMetaData meta,String user,String filter) {
		return null;
	}

	@Override
	public List<Table> load(VdsDriver driver,Collection<Map.Entry<String,String>> conds) {
		// Any driver other than JDBC Oracle yields null, not an empty list.
		if(driver.getMajorType()!=VdsDriver.MajorType.JDBC)
			return null;
		if(driver.getMinorType()!=VdsDriver.MinorType.ORACLE)
			return null;
		Connection bconn = null;
		try {
			bconn = DriverManager.getConnection(driver.getUrl(),driver.getUser(),driver.getPassword());
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		Collection<String> ddls = null; 
		// Cleared before querying because getDDL appends to it through addTable.
		this.tables = new ArrayList<Table>();
		try {
			for(Map.Entry<String,String> cond : conds){
				// A condition whose query failed returns null, so the next successful result
				// becomes the base collection that later results are added to.
				if(ddls==null){
					ddls = this.getDDL(bconn,cond.getKey(),cond.getValue());
				}else{
					Collection<String> more = this.getDDL(bconn,cond.getKey(),cond.getValue());
					if(more!=null)
						ddls.addAll(more);
				}
			}
		} finally {
			// The source connection is closed before any memory-database work begins.
			if(bconn!=null) 
				try {
					bconn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		// Null when conds is empty or every query failed; a query that matched no rows gives an
		// empty list and load continues.
		if(ddls==null)
			return null;
		Connection mconn = null;
		Statement stmt = null;
		try{
			mconn =  environment.logic.getMdbConnection();
			stmt = mconn.createStatement();
			// HSQLDB's Oracle syntax mode lets the Oracle type names written by getDDL, such as
			// VARCHAR2 and NUMBER, be accepted.
			stmt.executeUpdate("SET DATABASE SQL SYNTAX ORA TRUE");
			for(Map.Entry<String,String> cond : conds){
				// One CREATE SCHEMA per condition key, so a key repeated in conds is tried again;
				// error code -5504 is ignored without logging.
				String create  = new StringBuilder("CREATE SCHEMA ").append(cond.getKey()).toString();
				try{
					stmt.executeUpdate(create);
				}catch(SQLException e){
					if(-5504!=e.getErrorCode()){
			   			log.warn(new StringBuilder("Create Schema Fail :").append(cond.getKey()).toString());
			   			e.printStackTrace();
					}
				}
			}
			// Each statement runs on its own, so one failure is logged and the rest still run; the
			// code treats -5504 as the table already existing and logs it only at debug.
			for(String ddl : ddls){
				try{
					stmt.executeUpdate(ddl);
					if(log.isDebugEnabled())
						log.debug(new StringBuilder("load table structure|sourceDriver=[driverid=").append(driver.getId())
							.append(", url=").append(driver.getUrl()).append("] DDL=").append(ddl).toString());
				}catch(SQLException e){
					if(-5504!=e.getErrorCode()){
						log.warn(new StringBuilder("Create Table Fail :").append(ddl).toString());
						e.printStackTrace();
					}else{
						if(log.isDebugEnabled()){
							log.debug(new StringBuilder("table already exists|sourceDriver=[driverid=").append(driver.getId())
							.append(", url=").append(driver.getUrl()).append("] DDL=").append(ddl).toString());
						}
					}
				}
			}
		}catch(SQLException e){
			// Tables and schemas recorded by getDDL stay in the model even when this path returns
			// null.
			e.printStackTrace();
			return null;
		}finally{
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
		return this.tables;
	}
	
	/**
	 * The owner is bound as the statement parameter, while the filter text goes into the SQL as
	 * written; any SQLException gives null after the result set and statement are closed.
	 */
	public Collection<String> getDDL(Connection conn,String user,String filter) {
		String sql = getLoadSql(user,filter);
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, user);
			rest = stmt.executeQuery();
			return getDDL(rest);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}finally{
			if(rest!=null){
				try {
					rest.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(stmt!=null){
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Example: filter "TABLE_NAME LIKE 'EMP%'" gives "...ALL_TAB_COLUMNS WHERE OWNER = ? AND
	 * (TABLE_NAME LIKE 'EMP%') ORDER BY OWNER, TABLE_NAME, COLUMN_ID ASC".
	 */
	private String getLoadSql(String user,String filter){
		String sql = TableStructureOraLoader.load_sql;
			sql += " WHERE OWNER = ? AND (" + filter + ") ORDER BY OWNER, TABLE_NAME, COLUMN_ID ASC";
		return sql;
	}
	
	/**
	 * Each table's first row must carry COLUMN_ID 1, because a new builder starts only there and
	 * other ids append a comma to the current one.
	 */
	private Collection<String> getDDL(ResultSet rest) throws SQLException{
		if(this.tables==null)
			this.tables = new ArrayList<Table>();
		String head = "CREATE GLOBAL TEMPORARY TABLE ";
		String owner = null,table = null;
        StringBuilder ddl = null;
        List<String> sqllist = new ArrayList<String>();
		while(rest.next()){
			if(ddl==null){
				owner = rest.getString(1);
				table = rest.getString(2);
			}else{
				// A change of owner or table finishes the previous statement and records that
				// table before the new one starts.
				if(!rest.getString(1).equals(owner) || !rest.getString(2).equals(table)){
					if(ddl.length()>0){
						ddl.append(')');
						sqllist.add(ddl.toString());
						this.addTable(owner,table);
					}
					ddl = null;
					owner = rest.getString(1);
					table = rest.getString(2);
				}
			}
			if(rest.getInt(3)!=1){
				ddl.append(',');
			}else{
				ddl  = new StringBuilder(head);
				ddl.append(owner).append('.').append(table).append('(');
			}
			//4.COLUMN_NAME;5.DATA_TYPE;6.DATA_LENGTH;7.DATA_PRECISION;8.DATA_SCALE
			String col_name = rest.getString(4);
			String col_type = rest.getString(5);
			int length = rest.getInt(6);
			int precision = rest.getInt(7);
			int scale = rest.getInt(8);
			ddl.append(col_name).append(' ').append(col_type);
			// Character types take the length, e.g. VARCHAR2 with length 30 becomes "NAME
			// VARCHAR2(30)".
			if(col_type.equals("VARCHAR2") || col_type.equals("CHAR") || col_type.equals("VARCHAR")){
				ddl.append('(').append(length).append(')');
			}else if(col_type.equals("NUMBER")){
				// getInt reads SQL NULL as 0: precision 10 and scale 2 give NUMBER(10,2), both 0
				// gives plain NUMBER, and precision 0 with scale 2 gives NUMBER(*,2); other types
				// such as DATE get no suffix.
				if(precision>0){
					ddl.append('(').append(precision);
					if(scale>0){
						ddl.append(',').append(scale);
					}
					ddl.append(')');
				}else if(scale > 0){
					ddl.append('(').append('*').append(',').append(scale).append(')');
				}
			}
		}
		// Closes the last table left open when the rows run out; an empty result leaves an empty
		// list.
		if(ddl!=null && ddl.length()>0){
			ddl.append(')');
			sqllist.add(ddl.toString());
			this.addTable(owner, table);
		}
		return sqllist;
	}
	
	/**
	 * VdsModel.getSchema upper-cases the owner for lookup, while addSchema keys by the new
	 * schema's own name.
	 */
	private void addTable(String owner,String table){
		Table tab = new Table(table);
		Schema schema = this.environment.logic.getModel().getSchema(owner);
		if(schema==null){
			schema = new Schema(owner);
			this.environment.logic.getModel().addSchema(schema);
		}
		tab.setSchema(schema);
		this.tables.add(tab);
	}

	@Override
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

}
