/*
 * Copies the configuration read from XML into database tables: drivers, each driver's active
 * schemas, services and sharding partitions. merge builds an Environment with loadxml set, loads
 * the Configuration and opens a connection. For each item it deletes the row by key and inserts
 * the new one, all in one transaction committed at the end. The driver and sharding writers roll
 * back and throw IllegalStateException on failure. The actives and service writers only print
 * their SQLException and let the run continue.
 */
package com.zenronix.vds.tools;

import com.zenronix.vds.Environment;
import com.zenronix.vds.v1.config.ConfigBuilderFromDB;
import com.zenronix.vds.v1.config.ConfigProvider;
import com.zenronix.vds.v1.config.Configuration;
import com.zenronix.vds.v1.config.Configuration.Driver;
import com.zenronix.vds.v1.config.Configuration.Service;
import com.zenronix.vds.v1.config.Configuration.Sharding;
import com.zenronix.vds.v1.config.Configuration.Sharding.Table;
import com.zenronix.vds.v1.config.Configuration.Sharding.Table.Partition;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

public class Config2DB {
	/**
	 * On MySQL, merge rewrites the double quotes in this string and in the other quoted ones to
	 * backticks, changing the static field itself.
	 */
	private static String driver_insert_v1 = "INSERT INTO INFO_DRIVERS(DRIVER_ID,URL,\"USER\",\"PASSWORD\",DRIVER_CLASS)VALUES(?,?,?,?,?)";
	/**
	 * Used instead of the five-column insert when addDriver finds an XADS column on INFO_DRIVERS.
	 */
	private static String driver_insert_v2 = "INSERT INTO INFO_DRIVERS(DRIVER_ID,URL,\"USER\",\"PASSWORD\",DRIVER_CLASS, XADS)VALUES(?,?,?,?,?,?)";
	private static String driver_delete = "DELETE FROM INFO_DRIVERS WHERE DRIVER_ID = ?";
	private static String service_insert = "INSERT INTO INFO_SERVICES(SERVICE_CODE,CLASS_NAME,USER_SCRIPT,IS_QUERY)VALUES(?,?,?,?)";
	private static String service_delete = "DELETE FROM INFO_SERVICES WHERE SERVICE_CODE = ?";
	private static String actives_delete = "DELETE FROM INFO_DRIVERS_ACTIVES WHERE DRIVER_ID = ? AND \"SCHEMA\" = ?";
	private static String actives_insert = "INSERT INTO INFO_DRIVERS_ACTIVES(DRIVER_ID, \"SCHEMA\", \"FILTER\") VALUES (?,?,?)";
	/**
	 * The sharding statements quote no identifiers, so the MySQL rewrite leaves them as they are.
	 */
	private static String sharding_delete = "DELETE\nFROM\n	VDS_TAB_SHARDDING WHERE OWNER_NAME = ?\nAND TABLE_NAME = ?\nAND PARTITION_ID = ?";
	private static String sharding_insert = "INSERT INTO VDS_TAB_SHARDDING (\n	OWNER_NAME,\n	TABLE_NAME,\n	PARTITION_ID,\n	ACCEPT_CONSTRAINT\n)\nVALUES\n	(?,?,?,?)";
	
	public static void main(String[] args) throws SQLException {
		Config2DB.merge();
	}
	
	public static void merge() throws SQLException {
		// The XML configuration is read only with loadxml=true.
		Properties properties = new Properties();
		properties.setProperty("loadxml", "true");
		Environment env = Environment.createEnvironment(properties);
		// The configuration builders read the thread's current environment.
		Environment.setCurrentEnvironment(env);
		Configuration config = new ConfigProvider(env).getConfiguration();
		Connection conn = new ConfigBuilderFromDB().getConnection(env);
		// A null connection ends the run with nothing written, after printing Connection=null.
		if(conn == null){
			System.out.println("Connection=" + conn);
			return;
		}
		try {
			DatabaseMetaData meta = conn.getMetaData();
			String vendor = meta.getDatabaseProductName();
			// MySQL quotes identifiers with backticks
			if(vendor.equalsIgnoreCase("mysql")){
				// The fields keep their backticks after this, so a second merge in the same JVM
				// finds no double quotes and the replace changes nothing more.
				driver_insert_v1 = driver_insert_v1.replace('"', '`');
				driver_insert_v2 = driver_insert_v2.replace('"', '`');
				actives_delete = actives_delete.replace('"', '`');
				actives_insert = actives_insert.replace('"', '`');
			}
			// Every delete and insert below is committed together. The helpers catch their own
			// SQLExceptions; only a failure raised directly in this block, or a failure in
			// addSharding, addDriverV1 or addDriverV2 (which roll back and throw), skips the commit.
			conn.setAutoCommit(false);
			// Each driver row is written before its active schemas. An IllegalStateException from
			// addDriver is not caught by the SQLException handler below, so it leaves merge with
			// no commit, and the finally still closes the connection.
			for(Driver dr : config.getDrivers().values()){
				System.out.println("updating info_drivers : driver_id = " + dr.getId());
				addDriver(conn, dr);
				addDriverActives(conn, dr);
			}
			for(Service s : config.getServices().values()){
				System.out.println("updating info_services : service_code = " + s.getCode());
				addService(conn, s);
			}
			addSharding(conn, config.getSharding());
			conn.commit();
			System.out.println("update done!");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Deletes every configured schema, table and partition key in one batch, then inserts all rows
	 * in a second batch. A partition in the database but absent from the configuration is
	 * therefore kept.
	 */
	private static void addSharding(Connection conn, Sharding shard) {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sharding_delete);
			for(Table tab : shard.getTables()){
				for(Partition part : tab.getPartitions()){
					// Schema and table are upper-cased and then trimmed, the same way in both
					// batches. For example " app " and "Orders" become "APP" and "ORDERS", so the
					// delete hits the keys the insert writes.
					stmt.setString(1, tab.getSchema().toUpperCase().trim());
					stmt.setString(2, tab.getName().toUpperCase().trim());
					stmt.setInt(3, part.getId());
					stmt.addBatch();
				}
			}
			stmt.executeBatch();
			// The delete statement is closed before the variable is reused for the insert;
			// otherwise only the last statement would be closed by the finally.
			stmt.close();
			stmt = conn.prepareStatement(sharding_insert);
			for(Table tab : shard.getTables()){
				for(Partition part : tab.getPartitions()){
					stmt.setString(1, tab.getSchema().toUpperCase().trim());
					stmt.setString(2, tab.getName().toUpperCase().trim());
					stmt.setInt(3, part.getId());
					// The accept constraint is only trimmed, so its case is kept.
					stmt.setString(4, part.getAccept().trim());
					stmt.addBatch();
				}
			}
			stmt.executeBatch();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			// The thrown exception skips merge's commit, and the finally below still closes the
			// statement.
			throw rollback(conn, e);
		} finally{
			// On success stmt is already closed here; closing a closed JDBC Statement has no
			// effect.
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * For each schema key of the driver's actives map, this replaces the INFO_DRIVERS_ACTIVES row
	 * and writes the map value as FILTER. Schemas in the database but not in the map are left as
	 * they are.
	 */
	private static void addDriverActives(Connection conn, Driver dr) {
		PreparedStatement stmt = null;
		// A null or empty map writes nothing, so earlier active rows for this driver stay.
		if(dr.getActives() == null || dr.getActives().isEmpty())
			return;
		try {
			stmt = conn.prepareStatement(actives_delete);
			// Schema keys go in exactly as the map holds them, without the trimming and
			// upper-casing that sharding keys get.
			for(String schema : dr.getActives().keySet()){
				stmt.setInt(1, dr.getId());
				stmt.setString(2, schema);
				stmt.addBatch();
				System.out.println("delete driver_id = " + dr.getId() + ", schema = " + schema);
			}
			stmt.executeBatch();
			stmt.close();
			stmt = conn.prepareStatement(actives_insert);
			for(Map.Entry<String, String> e : dr.getActives().entrySet()){
				stmt.setInt(1, dr.getId());
				stmt.setString(2, e.getKey());
				stmt.setString(3, e.getValue());
				stmt.addBatch();
				System.out.println("insert driver_id = " + dr.getId() + ", schema = " + e.getKey());
			}
			stmt.executeBatch();
			stmt.close();
		} catch (SQLException e) {
			// The failure is only printed, with no rollback, so merge still commits. If the delete
			// batch ran but the insert failed, that driver's active rows end up removed.
			e.printStackTrace();
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		}
	}

	/**
	 * The delete and the insert both use the trimmed code. A null class or
	 * script throws NullPointerException at trim, and that exception is not caught here.
	 */
	private static void addService(Connection conn, Service s) {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(service_delete);
			stmt.setString(1, s.getCode().trim());
			// The delete runs first so an existing SERVICE_CODE row is replaced rather than
			// duplicated.
			stmt.execute();
			stmt.close();
			stmt = conn.prepareStatement(service_insert);
			stmt.setString(1, s.getCode().trim());
			stmt.setString(2, s.getClazz().trim());
			stmt.setString(3, s.getScript().trim());
			stmt.setBoolean(4, s.isQuery());
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			// The failure is only printed, so merge still commits. A failed insert after a
			// successful delete leaves the service removed.
			e.printStackTrace();
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		}
	}

	/**
	 * Chooses the insert layout for each driver by asking the metadata for an XADS column on
	 * INFO_DRIVERS in any schema. Any match selects addDriverV2. The table name is matched as
	 * written, so a database that reports it in another case finds no match and gets addDriverV1.
	 */
	private static void addDriver(Connection conn, Driver d) {
		DatabaseMetaData meta = null;
		ResultSet resultSet = null;
		try {
			meta = conn.getMetaData();
			// the XADS column only exists in the newer table layout
			resultSet = meta.getColumns(null, "%", "INFO_DRIVERS", "XADS");
			boolean v2 = resultSet.next();
			if(v2){
				addDriverV2(conn, d);
			}else{
				addDriverV1(conn, d);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			if(resultSet != null)
				try {
					resultSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Replaces the INFO_DRIVERS row keyed by driver id, with XADS as the sixth column. The values
	 * are written untrimmed, unlike in the service and sharding writers.
	 */
	private static void addDriverV2(Connection conn, Driver d) {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(driver_delete);
			stmt.setInt(1, d.getId());
			stmt.execute();
			stmt.close();
			stmt = conn.prepareStatement(driver_insert_v2);
			stmt.setInt(1, d.getId());
			stmt.setString(2, d.getUrl());
			stmt.setString(3, d.getUser());
			stmt.setString(4, d.getPassword());
			stmt.setString(5, d.getClazz());
			stmt.setString(6, d.getXads());
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			// The statement is closed before the rollback, and the returned exception is thrown so
			// merge never reaches its commit.
			throw rollback(conn, e);
		}
	}

	/**
	 * Same delete-then-insert as addDriverV2, but without the XADS column, for tables where
	 * addDriver found none.
	 */
	private static void addDriverV1(Connection conn, Driver d) {
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(driver_delete);
			stmt.setInt(1, d.getId());
			stmt.execute();
			stmt.close();
			stmt = conn.prepareStatement(driver_insert_v1);
			stmt.setInt(1, d.getId());
			stmt.setString(2, d.getUrl());
			stmt.setString(3, d.getUser());
			stmt.setString(4, d.getPassword());
			stmt.setString(5, d.getClazz());
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			throw rollback(conn, e);
		}
	}

	/**
	 * Rolls back every delete and insert made so far, and gives the failure to throw, so that
	 * merge skips the commit.
	 */
	private static IllegalStateException rollback(Connection conn, SQLException e) {
		try {
			conn.rollback();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return new IllegalStateException(e);
	}
}
