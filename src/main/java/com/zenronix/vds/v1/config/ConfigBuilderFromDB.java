/*
 * Fills a Configuration from database tables when the LOADDB setting is on. init reads the
 * properties file named by DBFILE and opens a JDBC connection from it. It then loads drivers, each
 * driver's active schemas and filters, services and table sharding, in that order, before closing
 * the connection. getConnection also records whether the driver is Oracle, and the later queries
 * read that flag to quote column names. Each loader catches its own SQLException, prints the stack
 * trace and returns, so a failed table leaves only that part of the Configuration empty.
 */
package com.zenronix.vds.v1.config;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.Encode;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigBuilderFromDB implements ConfigBuilder {
	private Log log = LogFactory.getLog(ConfigBuilderFromDB.class);
	private boolean isFinshed = false;
	/**
	 * Filled in place by the loaders and handed out by getConfiguration, so repeated calls return
	 * the same object.
	 */
	private Configuration configuration = new Configuration();

	private String resource;
	private boolean isOracle;

	@Override
	public Configuration getConfiguration() {
		// Any Throwable from loading, including runtime errors, is swallowed, and the
		// configuration is returned as far as it was filled.
		try {
			init();
		} catch (Throwable throwable) {
			return configuration;
		}
		return configuration;
	}

	private void init() {
		Environment env = Environment.getCurrentEnvironment();
		if (!env.getProperty(Boolean.class, Environment.VdsParameter.LOADDB)) {
			return;
		}
		resource = env.getProperty(String.class, Environment.VdsParameter.DBFILE);
		resource = Encode.decodeWithPreffix(resource);
		// The guard sits after resource is read, so later calls still refresh resource but skip
		// reloading. isFinshed is set even if a load step threw. Only a missing connection leaves
		// it false, so a later call tries again.
		if (isFinshed) {
			return;
		}
		Connection conn = null;
		try {
			conn = getConnection();
			if (conn == null) {
				return;
			}
			// Drivers load first because loadVdsDriverActives looks up each active row's driver in
			// config.getDrivers(); rows for drivers not yet loaded would be dropped.
			loadVdsDriver(conn, configuration);
			loadVdsDriverActives(conn, configuration);
			loadVdsService(conn, configuration);
			loadVdsSharding(conn, configuration);
		} catch (Exception e) {
			log.error("加载数据库配置失败", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException throwables) {
					throwables.printStackTrace();
				}
			}

		}

		isFinshed = true;
	}

	private void loadVdsSharding(Connection conn, Configuration config) {
		String sql = "SELECT\n" +
		        "	OWNER_NAME,\n" +
		        "	TABLE_NAME,\n" +
		        "	PARTITION_ID,\n" +
		        "	ACCEPT_CONSTRAINT\n" +
		        "FROM\n" +
		        "	VDS_TAB_SHARDDING";
		Statement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.createStatement();
			rest = stmt.executeQuery(sql);
			Configuration.Sharding shard = new Configuration.Sharding();
			Map<String, Configuration.Sharding.Table> tables = new HashMap<String, Configuration.Sharding.Table>();
			while (rest.next()) {
				// Rows are grouped by owner.table: rows (S, T, 1, a) and (S, T, 2, b) yield one
				// table S.T with partitions 1 and 2. Tables come out in HashMap order.
				String key = rest.getString(1) + "." + rest.getString(2);
				Configuration.Sharding.Table table = tables.get(key);
				if (table == null) {
					table = new Configuration.Sharding.Table();
					table.setSchema(rest.getString(1));
					table.setName(rest.getString(2));
				}
				Configuration.Sharding.Table.Partition part = new Configuration.Sharding.Table.Partition();
				part.setId(rest.getInt(3));
				part.setAccept(rest.getString(4));
				table.addPartition(part);
				tables.put(key, table);
			}
			shard.setTables(tables.values());
			config.setSharding(shard);
		} catch (SQLException throwables) {
			throwables.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException throwables) {
				throwables.printStackTrace();
			}
		}
	}

	private void loadVdsDriverActives(Connection conn, Configuration config) {
		String sql = "SELECT  a.DRIVER_ID, a.SCHEMA, a.FILTER from INFO_DRIVERS_ACTIVES a ";
		// For Oracle the column names are quoted, so Oracle matches them exactly as written, in
		// upper case.
		if (isOracle) {
			sql = "SELECT  a.DRIVER_ID, a.\"SCHEMA\", a.\"FILTER\" from INFO_DRIVERS_ACTIVES a ";
		}
		if (log.isDebugEnabled()) {
			log.debug("load active tables|sql=[" + sql + "]");
		}
		Statement stmt = null;
		ResultSet rest = null;
		Map<Integer, Configuration.Driver> drivers = config.getDrivers();
		try {
			stmt = conn.createStatement();
			rest = stmt.executeQuery(sql);
			while (rest.next()) {
				Configuration.Driver dr = drivers.get(rest.getInt(1));
				// Active rows whose DRIVER_ID has no loaded driver are skipped without notice.
				if (dr != null)
					dr.addActives(rest.getString(2), rest.getString(3));
			}
		} catch (SQLException throwables) {
			throwables.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException throwables) {
				throwables.printStackTrace();
			}
		}
	}

	private void loadVdsDriver(Connection conn, Configuration config) {
		try {
			DatabaseMetaData meta = conn.getMetaData();
			// Probes metadata for an XADS column on INFO_DRIVERS in any schema. If it is present,
			// the six-column query with XADS is used; otherwise the five-column one is used.
			ResultSet rest = meta.getColumns(null, "%", "INFO_DRIVERS", "XADS");
			if (rest.next()) {
				loadVdsDriverV2(conn, config);
			} else {
				loadVdsDriverV1(conn, config);
			}
			rest.close();
		} catch (SQLException throwables) {
			throwables.printStackTrace();
		}
	}

	private void loadVdsDriverV2(Connection conn, Configuration config) {
		String sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.USER, a.PASSWORD, a.XADS from info_drivers a";
		if (isOracle) {
			sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.\"USER\", a.\"PASSWORD\", a.XADS  from info_drivers a";
		}
		if (log.isDebugEnabled()) {
			log.debug("load drivers|sql=[" + sql + "]");
		}
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(sql);
			rest = stmt.executeQuery();
			while (rest.next()) {
				String xads = rest.getString(6);
				// A blank or whitespace-only XADS is stored as null, so the Driver sees the same
				// value for an empty entry and a missing one.
				if (xads != null) {
					xads = xads.trim();
					if (xads.isEmpty()) {
						xads = null;
					}
				}
				config.addDriver(new Configuration.Driver(rest.getInt(1), rest.getString(2),
				        rest.getString(3), rest.getString(4), rest.getString(5), xads));
			}
		} catch (SQLException throwables) {
			throwables.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException throwables) {
				throwables.printStackTrace();
			}
		}
	}

	private void loadVdsDriverV1(Connection conn, Configuration config) {
		String sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.USER, a.PASSWORD from info_drivers a";
		if (isOracle) {
			sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.\"USER\", a.\"PASSWORD\" from info_drivers a";
		}
		if (log.isDebugEnabled()) {
			log.debug("load drivers|sql=[" + sql + "]");
		}
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(sql);
			rest = stmt.executeQuery();
			while (rest.next()) {
				config.addDriver(new Configuration.Driver(rest.getInt(1), rest.getString(2),
				        rest.getString(3), rest.getString(4), rest.getString(5)));
			}
		} catch (SQLException throwables) {
			throwables.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException throwables) {
				throwables.printStackTrace();
			}
		}
	}

	private void loadVdsService(Connection conn, Configuration config) {
		String sql = "SELECT Service_Code, Class_Name, User_Script, Is_Query from info_services";
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(sql);
			rest = stmt.executeQuery();
			while (rest.next()) {
				// Is_Query counts as true only when it is exactly the string 1; null, 0 or
				// anything else gives false.
				config.addService(new Configuration.Service(rest.getString(1),
				        rest.getString(2), rest.getString(3),
				        "1".equals(rest.getString(4))));
			}
		} catch (SQLException throwables) {
			throwables.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException throwables) {
				throwables.printStackTrace();
			}
		}
	}

	public Connection getConnection(Environment environment) {
		// Sets resource from DBFILE as read, without the Encode.decodeWithPreffix step that init
		// applies.
		resource = environment.getProperty(String.class, Environment.VdsParameter.DBFILE);
		return getConnection();
	}

	public Connection getConnection() {
		InputStream in = null;
		String driver = null;
		Connection conn = null;
		try {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
			if (log.isDebugEnabled()) {
				log.debug("ClassLoader|DB|" + this.getClass().getClassLoader() + "IN|" + in);
			}
			// A resource that the context class loader cannot find is logged and yields null,
			// which init treats as nothing to load.
			if (in == null) {
				log.error("文件" + resource + "不存在");
				return null;
			}
			Properties props = new Properties();
			props.load(in);

			driver = props.getProperty("driver");
			driver = Encode.decodeWithPreffix(driver);
			// isOracle is only ever set to true here, and the query builders depend on
			// getConnection having run before them.
			if (driver.toLowerCase().contains("oracle")) {
				isOracle = true;
			}
			String url = props.getProperty("url");
			url = Encode.decodeWithPreffix(url);
			String user = props.getProperty("user");
			user = Encode.decodeWithPreffix(user);
			// The password comes from the key passwd and, unlike driver, url and user, is left out
			// of the debug line.
			String password = props.getProperty("passwd");
			password = Encode.decodeWithPreffix(password);
			if (log.isDebugEnabled()) {
				log.debug("get connection|connectInfo=[driver=" + driver +
				        ", url=" + url + ", user=" + user + "]");
			}
			// Class.forName loads the driver class so DriverManager can find it. An IOException,
			// an SQLException or a missing class is logged, and the method then returns null.
			Class.forName(driver);
			conn = DriverManager.getConnection(url, user, password);
		} catch (IOException e) {
			log.error("读取" + resource + "失败", e);
		} catch (SQLException e) {
			log.error("获取连接失败", e);
		} catch (ClassNotFoundException e) {
			log.error("invalid " + driver, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return conn;
	}
}
