/*
 * Memory handler that works on the in-memory database connection held in the logic context,
 * opening it once and storing it there so later handlers reuse it. run checks that the database
 * accepts an Oracle-style query against DUAL. getConnection applies the stored dialect to the
 * current environment before handing the connection out.
 */
package com.zenronix.vds.logic.memory;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.VdsContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class HsqldbHandler implements MemoryHandler {

	private static Log log  = LogFactory.getLog(HsqldbHandler.class);
	
	private Environment.JdbcDialect dialect;
	private Connection connection;
	
	public Connection getConnection() throws SQLException{
		if(dialect != null){
			// Applied on every call, so the environment's dialect matches this handler's before
			// the caller uses the connection.
			Environment.getCurrentEnvironment().logic.setDialect(dialect,connection);
			log.debug("Dialect|"+dialect);
		}
		return connection;
	}

	@Override
	public void init(VdsContext.Logic context) {
		
		// Reuses the context's connection, or opens the memory database and stores it in the
		// context. If that fails, the error is logged and an IllegalStateException is thrown.
		connection = context.getHsqldbConnection();
		setDialect(context.getDialect());
		
		try {
			if(connection == null){
				connection = Environment.getCurrentEnvironment().logic.getMdbConnection();
				context.setHsqldbConnection(connection);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			log.error("Failed to open memory database connection", e);
			throw new IllegalStateException("Failed to open memory database connection", e);
		}
	}

	@Override
	public void run() throws Throwable {
		Statement stmt = null;
		ResultSet rest = null;

		try {
			stmt = connection.createStatement();
			rest = stmt.executeQuery("SELECT 1 FROM DUAL");
			rest.next();
			// The first column of the probe must read 1; any other value or a query error is
			// logged and rethrown.
			if (rest.getInt(1) != 1) {
				throw new SQLException("Oracle SQL syntax not Compatible");
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.error("兼容性测试失败",e);
			throw e;
		} finally {
			if (rest != null) {
				rest.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}

	}

	@Override
	public void close() {
	}

	public Environment.JdbcDialect getDialect() {
		return dialect;
	}

	public void setDialect(Environment.JdbcDialect dialect) {
		this.dialect = dialect;
	}

}
