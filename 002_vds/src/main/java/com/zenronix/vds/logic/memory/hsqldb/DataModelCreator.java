/*
 * Builds the in-memory data model and its HSQLDB backing. create() runs three steps in order: it
 * makes the VDS schema, loads and registers the tables named by each driver's actives, then
 * records the sharding partitions in VDS.VDS_TAB_SHARDDING. The sharding table lives in the VDS
 * schema, so the schema must come first. Table loading goes to a TableStructureJdbcLoader that
 * shares this creator's Environment. The loader builds each source schema and temporary table in
 * the memory database and returns Table objects, which are registered here.
 */
package com.zenronix.vds.logic.memory.hsqldb;

import com.zenronix.vds.Environment;
import com.zenronix.vds.config.Configuration;
import com.zenronix.vds.logic.model.Schema;
import com.zenronix.vds.logic.model.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * 数据模型构建器
 * 
 */
public class DataModelCreator {

	/**
	 * Receives the environment in the constructor; it needs it both for source connections and for
	 * the memory database.
	 */
	private TableStructureLoader loader = new TableStructureJdbcLoader();
	private Environment environment;
	

	public DataModelCreator(Environment env){
		loader.setEnvironment(env);
		environment = env;
	}

	public void create(){
		Configuration config = environment.config;
		createSchema(config);
		createTables(config);
		createSharding(config);
	}
	
	
	/**
	 * Each table found for a driver is marked non-sharded and tagged with that driver's id. When
	 * the schema already holds a table of the same name, only that entry's columns are replaced,
	 * so the earlier Table object stays registered.
	 */
	public void createTables(Configuration config){
		for(Configuration.Driver dr : config.getDrivers().values()){
			if(dr.getActives()==null) continue;
			
			// Drivers without actives are skipped. The loader returns null for non-JDBC drivers,
			// and those are skipped as well.
			List<Table> tables = loader.load(environment.driver.getDriver(dr.getId()), dr.getActives().entrySet());
			
			if(tables==null) continue;
			
			for(Table table: tables){
				table.setSharding(false);
				table.setDriverId(dr.getId());
				Schema schema = table.getSchema();
				if(schema.getTable(table.getName())==null) schema.addTable(table);
				else{
					schema.getTable(table.getName()).setColumns(table.getColumns());
				}
			}
		}
	}

	/**
	 * Any SQLException is printed and not rethrown, so create() still goes on to the later steps.
	 * The finally block closes the statement and connection in every case.
	 */
	public void createSchema(Configuration config) {
		final String sql = "CREATE SCHEMA VDS";
		Connection conn =null;
		Statement stmt=null;
		try {
			try {
				conn = environment.logic.getMdbConnection();
				stmt = conn.createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
				return ;
			} 
		}finally{
			if(stmt!=null) try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(conn != null) try{
				conn.close();
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private static final String create_sharding = 
			"CREATE TABLE VDS.\"VDS_TAB_SHARDDING\" (\n"+
			"\t\"OWNER_NAME\" VARCHAR2 (30) NOT NULL,\n"+
			"\t\"TABLE_NAME\" VARCHAR2 (30) NOT NULL,\n"+
			"\t\"PARTITION_ID\" NUMBER NOT NULL,\n"+
			"\t\"ACCEPT_CONSTRAINT\" VARCHAR2 (512) NOT NULL,\n"+
			"\tPRIMARY KEY(\"OWNER_NAME\",\"TABLE_NAME\",\"PARTITION_ID\")\n"+
			")";
	
	private static final String insert_sharding = 
			"INSERT INTO VDS.VDS_TAB_SHARDDING (\n"+
				"\tOWNER_NAME,\n"+
				"\tTABLE_NAME,\n"+
				"\tPARTITION_ID,\n"+
				"\tACCEPT_CONSTRAINT\n"+
			")\n"+
			"VALUES\n"+
				"\t(?,?,?,?)";
		
	/**
	 * Returns without touching the database when no sharding tables are configured. Each partition
	 * of each table becomes one batched row of owner, table name, partition id and accept text;
	 * for example, two tables with three partitions each give six rows. Any SQLException is
	 * printed, and the commit is then skipped.
	 */
	public void createSharding(Configuration config) {
		Configuration.Sharding sharding = config.getSharding();
		if(sharding==null||sharding.getTables()==null) return;
		
		Connection conn =null;
		Statement stmt_cr=null;
		PreparedStatement stmt_in=null;
		try {
			try {
				conn = environment.logic.getMdbConnection();
				stmt_cr = conn.createStatement();
				// Switches HSQLDB to Oracle syntax compatibility, so the VARCHAR2 and NUMBER types
				// in the DDL are accepted.
				stmt_cr.executeUpdate("SET DATABASE SQL SYNTAX ORA TRUE");
				stmt_cr.executeUpdate(create_sharding);
				stmt_cr.close();
				// Setting it to null after closing keeps the finally block from closing it a
				// second time.
				stmt_cr=null;

				stmt_in = conn.prepareStatement(insert_sharding);
				boolean exeable=false;
				for(Configuration.Sharding.Table tab : sharding.getTables()){
					for(Configuration.Sharding.Table.Partition part : tab.getPartitions()){
						stmt_in.setString(1,tab.getSchema());
						stmt_in.setString(2, tab.getName());
						stmt_in.setInt(3,part.getId());
						stmt_in.setString(4, part.getAccept());
						stmt_in.addBatch();
						exeable = true;
					}
				}
				// The batch runs only when at least one row was added, so tables without
				// partitions leave an empty batch unsent.
				if(exeable) stmt_in.executeBatch();
				stmt_in.close();
				stmt_in = null;
				conn.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				return ;
			} 
		}finally{
			if(stmt_in!=null){ 
				try {
					stmt_in.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(stmt_cr!=null) try {
				stmt_cr.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			if(conn != null) try{
				conn.close();
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
