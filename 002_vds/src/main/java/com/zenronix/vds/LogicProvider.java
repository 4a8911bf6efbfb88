/*
 * Gives each Environment its own in-memory HSQLDB database for the logical data model. create
 * stores the environment, runs DataModelCreator and registers extension functions;
 * getMdbConnection then opens connections to that database with autocommit off and an optional SQL
 * syntax mode. The database name comes from the environment's string form, so create must run
 * before any connection is asked for. finalize opens one last connection to shut the database
 * down.
 */
package com.zenronix.vds;

import com.zenronix.vds.Environment.JdbcDialect;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.memory.hsqldb.DataModelCreator;
import com.zenronix.vds.logic.memory.hsqldb.extend.Functions;
import com.zenronix.vds.logic.model.VdsModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import net.sf.jsqlparser.schema.Table;

/**
 * 根据配置信息，提供独立环境的加工链逻辑，但不包含内容加工过程。
 * 
 */
public class LogicProvider {

	static {
		try {
			// Loading the class registers HSQLDB with DriverManager; a failure is only printed and
			// shows up later, when getConnection finds no suitable driver.
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 日志管理对象 */
	private static Log log = LogFactory.getLog(LogicProvider.class);

	/** 存放独立运行环境的数据库逻辑结构 */
	private VdsModel model = new VdsModel();

	/** 临时存放正在关注的表，便于处理。 */
	private Table currentConcernedTable;

	/** 存放构建器对象 */
	private DataModelCreator creator;

	/** 独立运行环境封装 */
	private Environment environment;

	private static String SET_ORA_SYNTAX = "SET DATABASE SQL SYNTAX ORA TRUE";

	private static String SET_MYS_SYNTAX = "SET DATABASE SQL SYNTAX MYS TRUE";

	public void create(Environment environment) {
		this.environment = environment;
		creator = new DataModelCreator(environment);
		creator.create();

		try {
			// An SQLException from function registration is printed and ignored, and the created
			// model stays in place.
			Functions.reg(this);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回当前的数据库逻辑模型
	 * 
	 * @return
	 */
	public VdsModel getModel() {
		return model;
	}

	/**
	 * 获得数据映射逻辑库的连接<br>
	 * 注意: 返回的连接已经设定了autocommit(false)<br>
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Connection getMdbConnection() throws SQLException {

		Connection connection = DriverManager.getConnection(this.getUrl(),
				this.getUser(), this.getPassword());
		
		connection.setAutoCommit(false);

		JdbcDialect dialect = environment.getDialect();

		// With no dialect set on the environment, the connection keeps HSQLDB's default syntax.
		if (dialect != null) {

			setDialect(dialect, connection);
		}
		return connection;
	}

	/**
	 * 获得数据映射逻辑库的连接<br>
	 * 注意: 返回的连接已经设定了autocommit(false)<br>
	 * 
	 * @return
	 * @throws SQLException
	 */
	public Connection getMdbConnection(JdbcDialect dialect)
			throws SQLException {

		Connection connection = DriverManager.getConnection(this.getUrl(),
				this.getUser(), this.getPassword());

		connection.setAutoCommit(false);
		// dialect must be non-null here, because a switch on a null enum throws
		// NullPointerException.
		setDialect(dialect, connection);
		return connection;
	}

	public void setDialect(JdbcDialect dialect, Connection connection)
			throws SQLException {
		String sql = null;

		switch (dialect) {
		case ORACLE:
			sql = SET_ORA_SYNTAX;
			break;
		case MYSQL:
			sql = SET_MYS_SYNTAX;
			break;
		default:
			break;
		}
		// UNKOWN leaves sql null, so nothing runs.
		if (sql == null) {
			return;
		}
		log.debug(sql);

		Statement stmt = null;

		try {
			stmt = connection.createStatement();

			stmt.executeUpdate(sql);

		} catch (SQLException e) {
			// The statement is closed in finally in either case; the SQLException goes to the
			// caller, who still owns the connection.
			throw e;
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * 返回当前逻辑模型指代的实际数据库的url
	 * 
	 * @return
	 */
	public String getUrl() {
		// Before create runs, environment is null and the URL ends in "null".
		return "jdbc:hsqldb:mem:temp#" + this.environment;
	}

	/**
	 * 返回当前逻辑模型指代的实际数据库的登录用户
	 * 
	 * @return
	 */
	public String getUser() {
		return "vds";
	}

	/**
	 * 返回当前逻辑模型指代的实际数据库的登录口令
	 * 
	 * @return
	 */
	public String getPassword() {
		return "vds";
	}

	/**
	 * 返回当前正在关注的表
	 */
	public Table getCurrentConcernedTable() {
		return currentConcernedTable;
	}

	/**
	 * 设置当前关注的表
	 * 
	 * @param currentConcernedTable
	 */
	public void setCurrentConcernedTable(Table currentConcernedTable) {
		this.currentConcernedTable = currentConcernedTable;
	}

	@Override
	protected void finalize() throws Throwable {

		Connection conn = this.getMdbConnection();
		Statement stmt = conn.createStatement();
		// HSQLDB's SHUTDOWN closes the in-memory database and discards its contents.
		stmt.execute("shutdown");
		stmt.close();
		conn.close();

		super.finalize();
	}

}
