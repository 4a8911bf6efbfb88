/*
 * Implements a JDBC Connection whose statements all share one VdsContext, which carries the
 * current Transaction. Creating a statement first checks the cursor options; checkTransaction then
 * opens a Transaction lazily if none is open. At that point it also refreshes the Environment from
 * the driver's per-URL cache if the cached one has been replaced. commit and rollback close and
 * clear the Transaction and return the connection to read-only mode. Metadata, catalog and
 * isolation calls go to a second Connection, taken lazily from the Environment's logic and kept
 * until close or a refresh.
 */
package com.zenronix.vds.jdbc.impl;

import com.zenronix.vds.Environment;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.jdbc.NonSupport;
import com.zenronix.vds.jdbc.VdsDriver;
import com.zenronix.vds.util.VdsContext;
import com.zenronix.vds.util.VdsXid;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Properties;

public class VdsConnection extends NonSupport.NConnection implements Connection {

	/**
	 * Starts true and is set back to true after every commit or rollback, so setReadOnly(false)
	 * must be called again for each transaction that updates.
	 */
	private boolean readOnly = true;

	private Properties properties;

	/**
	 * Only stored and returned by this class.
	 */
	private boolean autoCommit;

	private boolean closed;

	private SQLWarning warnnings;

	/**
	 * Passed to every statement this connection creates, so commit and rollback act on the same
	 * Transaction those statements use.
	 */
	protected final VdsContext context = new VdsContext(this);

	/**
	 * Second connection from environment.logic, opened on first use by getMdbConnection and
	 * released by close or an environment refresh.
	 */
	private Connection mdb;

	private VdsDriver driver;

	private Environment environment;
	
	private String url;

	public VdsConnection(VdsDriver vdsDriver, String url) {
		this.driver = vdsDriver;
		this.url = url;
		// Uses whatever the driver has cached for url at construction time, which is null if
		// nothing was cached.
		this.environment = driver.getEnvironment(url);
	}
	
	public VdsConnection(VdsDriver vdsDriver, String url, Environment env) {
		this.driver = vdsDriver;
		this.url = url;
		this.environment = env;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (iface.isInstance(this))
			return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (!iface.isInstance(this))
			throw new SQLException("Not a wrapper for " + iface.getName());
		return (T) this;
	}

	public void clearWarnings() throws SQLException {
		warnnings = null;
	}

	public void close() throws SQLException {
		try {
			// Any open transaction is rolled back first; the finally block still marks the
			// connection closed and releases mdb even if the rollback throws.
			rollback();
		} catch (SQLException e) {
			throw e;
		} finally {
			closed = true;
			if(mdb != null){
				mdb.close();
				mdb = null;
			}
		}
	}

	public void commit() throws SQLException {
		if (context.getTransaction() != null) {
			try {
				context.getTransaction().commit();
			} catch (Exception e) {
				// A failed commit is ignored while the connection is read-only, and is rethrown
				// wrapped in SQLException otherwise.
				if (!isReadOnly())
					throw new SQLException(e);
			} finally {
				// Runs whether or not the commit succeeded, so the next statement starts a fresh
				// Transaction.
				context.getTransaction().close();
				context.setTransaction(null);
				setReadOnly(true);
			}
		}
		setReadOnly(true);
	}

	public Statement createStatement() throws SQLException {
		return createStatement(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
	}

	public boolean getAutoCommit() throws SQLException {
		return autoCommit;
	}

	public Properties getClientInfo() throws SQLException {
		return properties;
	}

	/**
	 * Null until a property is set.
	 */
	public String getClientInfo(String name) throws SQLException {
		return properties == null ? null : properties.getProperty(name);
	}

	public SQLWarning getWarnings() throws SQLException {
		return warnnings;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean isReadOnly() throws SQLException {
		return readOnly;
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
	}

	public void rollback() throws SQLException {
		if (context.getTransaction() != null) {
			try {
				context.getTransaction().rollback();
			} catch (Exception e) {
				if (!isReadOnly())
					throw new SQLException(e);
			} finally {
				context.getTransaction().close();
				context.setTransaction(null);
				setReadOnly(true);
			}
		} else
			setReadOnly(true);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		this.autoCommit = autoCommit;
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		this.properties = properties;
	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		if (this.properties == null) {
			this.properties = new Properties();
		}
		this.properties.setProperty(name, value);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		this.readOnly = readOnly;
	}

	protected void checkCursor(int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY)
			throw new SQLException(
					"Vds only supports TYPE_FORWARD_ONLY cursors");
		if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("Vds only supports CONCUR_READ_ONLY cursors");
		// The two-argument create and prepare forms pass CLOSE_CURSORS_AT_COMMIT, so only an
		// explicit holdability argument can fail this check.
		if (resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT)
			throw new SQLException(
					"Vds only supports closing cursors at commit");
	}

	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		checkCursor(resultSetType, resultSetConcurrency, resultSetHoldability);
		checkTransaction(context);
		return new VdsStatement(context);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		checkCursor(resultSetType, resultSetConcurrency, resultSetHoldability);
		checkTransaction(context);
		return new VdsPreparedStatement(context, sql);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return prepareStatement(sql, resultSetType, resultSetConcurrency,
				ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		// The generated-keys flag is ignored; the statement is prepared with the default cursor
		// options.
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		return prepareStatement(sql);
	}

	public boolean isValid(int timeout) throws SQLException {
		/**
		 * 如果更新过环境，此链接将不可用
		 */
		if(environment == driver.getEnvironment(url))
			return true;
		
		return false;
	}

	protected void finalize() throws Throwable {
		// Closing here rolls back any transaction left open by a connection that was never closed.
		close();
		super.finalize();
	}

	protected void checkTransaction(VdsContext context) throws SQLException {
		Transaction tx = context.getTransaction();
		// The refresh happens only when no transaction is open, so a running transaction keeps the
		// Environment it started with.
		if (tx == null) {
			if(!isValid(0)){
				/**
				 * VdsConnection自动刷新
				 */
				this.environment = driver.getEnvironment(url);
				// Only an mdb that is already open is reopened against the new Environment; an
				// unopened one is created later on demand.
				if(mdb != null){
					mdb.close();
					mdb = null;
					mdb = getMdbConnection();
				}
			}
			
			// Stored in the shared context, where commit and rollback find it and close it.
			tx = new Transaction(new VdsXid());
			context.setTransaction(tx);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.zenronix.vds.jdbc.NonSupport.NConnection#getMetaData()
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		return getMdbConnection().getMetaData();
	}

	/**
	 * environment
	 * @return environment
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * environment
	 * @param environment environment to set
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/* (non-Javadoc)
	 * @see com.zenronix.vds.jdbc.NonSupport.NConnection#getTransactionIsolation()
	 */
	public int getTransactionIsolation() throws SQLException {
		return getMdbConnection().getTransactionIsolation();
	}

	private Connection getMdbConnection() throws SQLException {
		if(mdb == null){
			// Reused until close() or a refresh in checkTransaction sets it back to null.
			mdb = environment.logic.getMdbConnection();
		}
		return mdb;
	}

	/* (non-Javadoc)
	 * @see com.zenronix.vds.jdbc.NonSupport.NConnection#getCatalog()
	 */
	public String getCatalog() throws SQLException {
		return getMdbConnection().getCatalog();
	}

	/* (non-Javadoc)
	 * @see com.zenronix.vds.jdbc.NonSupport.NConnection#setTransactionIsolation(int)
	 */
	public void setTransactionIsolation(int level) throws SQLException {
		getMdbConnection().setTransactionIsolation(level);
	}

	/**
	 * url
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * driver
	 * @return driver
	 */
	public VdsDriver getDriver() {
		return driver;
	}
	
}
