/*
 * Builds a Configuration from database tables, reached through a JDBC connection whose settings
 * come from a properties resource on the classpath. getConfiguration runs init, which checks the
 * LOADDB flag, reads the DBFILE resource name and opens a connection. It then fills the shared
 * configuration field in this order: drivers, driver actives, services, sharding. Drivers must
 * come before actives, because actives look each driver up by id in the map the driver step fills.
 * getConnection sets isOracle, which picks the quoted column names used by the later queries, so
 * it must run before any load method.
 */
package com.zenronix.vds.config;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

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

	/**
	 * Set once a load attempt that got a connection has finished. A null connection leaves it
	 * false, so the next call tries again.
	 */
	private boolean isFinshed = false;
	/**
	 * The load methods fill this object in place, and every call returns it. If loading was
	 * skipped or failed part way, it may be empty or only partly filled.
	 */
	private Configuration configuration = new Configuration();

	/**
	 * Classpath resource name of the connection properties, taken from DBFILE. getConnection()
	 * reads it, so it must be set before that call.
	 */
	private String resource;

	/**
	 * Set to true when the driver class name contains "oracle" in any case. Nothing here ever sets
	 * it back to false.
	 */
	private boolean isOracle;

	/**
	 * Any Throwable from init is discarded, so the caller gets the same configuration object
	 * whether or not loading worked.
	 */
	@Override
	public Configuration getConfiguration() {
		try {
			init();
		} catch (Throwable e) {
		}
		return configuration;
	}

	private void init() {
		Environment env = Environment.getCurrentEnvironment();
		// With LOADDB off, nothing is read and the configuration stays as it is.
		if (!env.getProperty(Boolean.class, Environment.VdsParameter.LOADDB))
			return;

		resource = env.getProperty(String.class, Environment.VdsParameter.DBFILE);

		// The resource name is refreshed before this check, but a finished load is never repeated.
		if (isFinshed)
			return;

		Connection conn = null;

		try {

			conn = getConnection();

			// A missing resource or a failed connect gives null. Returning here skips setting
			// isFinshed, so a later call retries.
			if (conn == null) {
				return;
			}

			// 加载各项配置
			loadVdsDriver(conn, configuration);

			// 用户和驱动ID的关系
			loadVdsDriverActives(conn, configuration);

			// 加载应用类配置
			loadVdsService(conn, configuration);

			// 表分配规则及限制条件
			loadVdsSharding(conn, configuration);
		} catch (Exception e) {
			// This also catches runtime errors thrown out of the load methods, such as a lookup of
			// an unknown driver id, so the steps after the failing one are skipped.
			log.error("加载数据库配置失败", e);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached even after a logged load failure, so a partial load is not retried.
		isFinshed = true;
	}

	/**
	 * Groups VDS_TAB_SHARDDING rows by owner and table, and each row adds one partition. For
	 * example, rows (A,T,1,x) and (A,T,2,y) give one table A.T with partitions 1 and 2.
	 */
	private void loadVdsSharding(Connection conn, Configuration config) {
		String sql = "SELECT\n" //
				+ "	OWNER_NAME,\n" //
				+ "	TABLE_NAME,\n" //
				+ "	PARTITION_ID,\n"//
				+ "	ACCEPT_CONSTRAINT\n"//
				+ "FROM\n"//
				+ "	VDS_TAB_SHARDDING";

		Statement stmt = null;
		ResultSet rest = null;

		try {
			stmt = conn.createStatement();
			rest = stmt.executeQuery(sql);

			Configuration.Sharding shard = new Configuration.Sharding();

			HashMap<String, Configuration.Sharding.Table> tables = new HashMap<String, Configuration.Sharding.Table>();

			while (rest.next()) {

				// Key of the form owner.table, so the same table name under two owners stays two
				// tables.
				String key = rest.getString(1) + "." + rest.getString(2);

				Configuration.Sharding.Table table = null;

				table = tables.get(key);

				if (table == null) {
					table = new Configuration.Sharding.Table();

					table.setSchema(rest.getString(1));// schema
					table.setName(rest.getString(2));// name

				}

				Configuration.Sharding.Table.Partition part = new Configuration.Sharding.Table.Partition();
				part.setId(rest.getInt(3));
				part.setAccept(rest.getString(4));// accept
				table.addPartition(part);
				// Putting the entry again on every row is harmless, since it is the same Table
				// object.
				tables.put(key, table);

			}
			// 设置表实例
			shard.setTables(tables.values());
			// 设置分配规则
			config.setSharding(shard);

		} catch (SQLException e) {
			// After an SQL error, sharding is never set on the configuration.
			e.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Attaches the schema and filter of each INFO_DRIVERS_ACTIVES row to the driver with that id
	 * in the config's driver map. If a row names an id with no loaded driver, get returns null and
	 * the call throws; init's catch then logs it.
	 */
	private void loadVdsDriverActives(Connection conn, Configuration config) {

		String sql = "SELECT  a.DRIVER_ID, a.SCHEMA, a.FILTER from INFO_DRIVERS_ACTIVES a ";

		// On Oracle the SCHEMA and FILTER columns are written in double quotes, which makes them
		// exact, case-sensitive identifiers.
		if (isOracle) {
			sql = "SELECT  a.DRIVER_ID, a.\"SCHEMA\", a.\"FILTER\" from INFO_DRIVERS_ACTIVES a ";
		}

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("load active tables").append("|sql=[").append(sql).append("]").toString());
		}

		Statement stmt = null;

		ResultSet rest = null;

		Map<Integer, Configuration.Driver> drivers = config.getDrivers();

		try {
			stmt = conn.createStatement();
			// 查询结果
			rest = stmt.executeQuery(sql);
			while (rest.next())

				// 添加活跃表配置
				drivers.get(rest.getInt(1)).addActives(rest.getString(2), rest.getString(3));

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Asks the JDBC metadata whether INFO_DRIVERS has an XADS column in any schema. If it does,
	 * the V2 query, which also reads xads, is used; if not, the V1 query is used.
	 */
	private void loadVdsDriver(Connection conn, Configuration config) {

		try {
			DatabaseMetaData meta = conn.getMetaData();

			ResultSet rest = meta.getColumns(null, "%", "INFO_DRIVERS", "XADS");

			if (rest.next())
				loadVdsDriverV2(conn, config);
			else
				loadVdsDriverV1(conn, config);

			rest.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void loadVdsDriverV2(Connection conn, Configuration config) {

		String sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.USER, a.PASSWORD, a.XADS from info_drivers a";

		// USER and PASSWORD are double-quoted on Oracle, so they are read as column names in
		// exactly that case.
		if (isOracle)
			sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.\"USER\", a.\"PASSWORD\", a.XADS  from info_drivers a";

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("load drivers").append("|sql=[").append(sql).append("]").toString());
		}

		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(sql);

			// 查询结果
			rest = stmt.executeQuery();

			String xads;

			// 加载驱动配置
			while (rest.next()) {
				xads = rest.getString(6);

				// A blank or whitespace-only XADS becomes null, so a driver has either a trimmed,
				// non-empty xads or none.
				if (xads != null) {
					xads = xads.trim();
					if (xads.isEmpty())
						xads = null;
				}
				// 添加驱动配置
				config.addDriver(//
						new Configuration.Driver(//
								rest.getInt(1)//
								, rest.getString(2)// DRIVER_CLASS
								, rest.getString(3)// URL
								, rest.getString(4)// USER
								, rest.getString(5)// PASSWORD
								, xads// xads
						));

			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same as V2 but without the XADS column, using the five-argument Driver constructor.
	 */
	private void loadVdsDriverV1(Connection conn, Configuration config) {

		String sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.USER, a.PASSWORD from info_drivers a";

		if (isOracle)
			sql = "SELECT a.DRIVER_ID, a.DRIVER_CLASS, a.URL, a.\"USER\", a.\"PASSWORD\" from info_drivers a";

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("load drivers").append("|sql=[").append(sql).append("]").toString());
		}

		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(sql);

			// 查询结果
			rest = stmt.executeQuery();

			// 加载驱动配置
			while (rest.next()) {
				// 添加驱动配置
				config.addDriver(//
						new Configuration.Driver(//
								rest.getInt(1)//
								, rest.getString(2)// DRIVER_CLASS
								, rest.getString(3)// URL
								, rest.getString(4)// USER
								, rest.getString(5)// PASSWORD
						));

			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads info_services rows. IS_QUERY is true only when its text equals "1". A null IS_QUERY
	 * throws a runtime error, which init's catch logs.
	 */
	private void loadVdsService(Connection conn, Configuration config) {

		String sql = "SELECT Service_Code, Class_Name, User_Script, Is_Query from info_services";

		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(sql);
			// 查询结果
			rest = stmt.executeQuery();
			// 加载APP配置
			while (rest.next()) {

				config.addService(
						new Configuration.Service(//
								rest.getString(1)// SERVICE_CODE
								, rest.getString(2)// CLASS_NAME
								, rest.getString(3)// SCRIPT
								, rest.getString(4).equals("1")// IS_QUERY
						));

			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (rest != null)
					rest.close();
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Overwrites resource with the DBFILE of the given environment, then connects exactly as
	 * getConnection() does.
	 */
	public Connection getConnection(Environment environment) {
		resource = environment.getProperty(String.class, Environment.VdsParameter.DBFILE);
		return getConnection();
	}

	/**
	 * Loads the driver, url, user and passwd keys from the properties resource, loads the driver
	 * class, and connects through DriverManager. I/O, SQL and class-loading failures are logged
	 * and give null.
	 */
	public Connection getConnection() {

		InputStream in = null;
		String url = null;
		String driver = null;

		Connection conn = null;
		try {
			in = this.getClass().getClassLoader().getResourceAsStream(resource);

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("ClassLoader|DB|").append(this.getClass().getClassLoader()).append("IN|").append(in).toString());
			}

			// A resource missing from the classpath is logged and gives null, with no exception.
			if (in == null) {
				log.error(new StringBuilder("文件").append(resource).append("不存在").toString());
				return null;
			}

			Properties props = new Properties();
			props.load(in);

			driver = props.getProperty("driver");

			// This flag changes the column quoting of every later load query.
			if (driver.toLowerCase().contains("oracle")) {
				isOracle = true;
			}

			url = props.getProperty("url");

			String user = props.getProperty("user");
			String password = props.getProperty("passwd");

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("get connection").append("|connectInfo=[").append("driver=").append(driver).append(", url=").append(url)
						.append(", user=").append(user).append("]").toString());
			}

			// 启动驱动
			Class.forName(driver);
			// 获得连接
			conn = DriverManager.getConnection(url, user, password);

		} catch (IOException e) {
			log.error(new StringBuilder("读取").append(resource).append("失败").toString(), e);
		} catch (SQLException e) {
			log.error("获取连接失败", e);
		} catch (ClassNotFoundException e) {
			log.error(new StringBuilder("invalid ").append(driver).toString(), e);
		} finally {
			// The properties stream is closed on every path, including the early return.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return conn;
	}


}
