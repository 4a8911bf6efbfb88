/*
 * Runs SQL through the connection's Environment and exposes the outcome through the JDBC Statement
 * interface. The execute, executeQuery and executeUpdate methods all go through callVdsService. It
 * closes earlier results, lets the connection attach any transaction to the shared Context, calls
 * env.execute, and stores either a ResultSet or an update count. When the environment returns an
 * Object[], its elements are queued in moreResults: the first becomes the current result and
 * getMoreResults takes the rest in order, closing each result set it replaces. The constructor
 * registers this statement on the Context and takes the connection from it.
 */
package com.zenronix.vds.jdbc.impl;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.jdbc.NonSupport;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.Queue;

public class VdsStatement extends NonSupport.NStatement implements Statement {

	private int queryTimeout;
	private int maxRows;
	private int maxFieldSize;
	private int fetchSize;
	private boolean closed;
	private int updateCount;
	private boolean poolable;
	protected ResultSet resultSet;
	protected VdsConnection connection;
	private boolean hasMoreResults;
	private final Context context;
	private Queue<Object> moreResults;
	private static Log log = LogFactory.getLog(VdsStatement.class);

	/**
	 * The context is told about this statement before the connection is read from it, so the
	 * context must already carry its connection.
	 */
	public VdsStatement(Context context) {
		this.context = context;
		this.context.setStatement(this);
		this.queryTimeout = 0;
		this.connection = context.getConnection();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True for any class or interface this object is an instance of, such as Statement or
		// VdsStatement.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return (T) this;
	}

	@Override
	public void close() throws SQLException {
		// The current result set is closed, then every queued result set, and only then is the
		// statement marked closed; the closed flag is read only by isClosed.
		if (resultSet != null) {
			resultSet.close();
		}
		closeMoreResults();
		closed = true;
	}

	/**
	 * Closes the result sets still queued; queued update counts are simply dropped.
	 */
	private void closeMoreResults() throws SQLException {
		if (moreResults != null && !moreResults.isEmpty()) {
			// Polling until null empties the queue, so nothing from an earlier execution can be
			// handed out later by getMoreResults.
			while (true) {
				Object ret = moreResults.poll();
				if (ret == null) {
					break;
				}
				if (ret instanceof ResultSet) {
					((ResultSet) ret).close();
				}
			}
		}
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		return callVdsService(sql, null, 1);
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		// A false return means the SQL produced an update count, which is reported as error e0045
		// rather than returned as a null result set.
		if (execute(sql)) {
			return resultSet;
		}
		throw new SQLException("[VDS-e0045] update but use query sql=[" + sql + "]");
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		// Read-only connections are rejected before anything runs; SQL that yields a result set
		// still runs but gives -1 instead of an update count.
		if (connection.isReadOnly()) {
			throw new SQLException("[VDS-e0046] 当前连接已经设置为只读模式,不允许Update操作");
		}
		if (execute(sql)) {
			return -1;
		}
		return updateCount;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		// Worked case: the environment returns {rs1, rs2, 5}; execute gives true with rs1, the
		// first call here closes rs1 and gives true with rs2, the second closes rs2 and gives
		// false with getUpdateCount 5, and the third gives false with -1, the JDBC end-of-results
		// signal.
		if (!hasMoreResults || moreResults == null || moreResults.isEmpty()) {
			updateCount = -1;
			return false;
		}
		Object result = moreResults.poll();
		// The current result set is closed even when the next queued item is an update count.
		if (resultSet != null) {
			resultSet.close();
			resultSet = null;
		}
		if (result instanceof ResultSet) {
			resultSet = ((ResultSet) result);
			updateCount = -1;
			return true;
		} else {
			// Any queued element that is not a ResultSet must be an Integer.
			updateCount = (Integer) result;
			return false;
		}
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		return queryTimeout;
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return resultSet;
	}

	@Override
	public int getResultSetType() throws SQLException {
		// Always forward-only, whatever result set the environment produced.
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public boolean isPoolable() throws SQLException {
		return poolable;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		this.fetchSize = rows;
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		this.maxFieldSize = max;
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		this.maxRows = max;
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		this.poolable = poolable;
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		this.queryTimeout = seconds;
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		return maxFieldSize;
	}

	@Override
	public int getMaxRows() throws SQLException {
		return maxRows;
	}

	/**
	 * The setting is accepted and ignored.
	 */
	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		// No warnings are kept, so there are never any to report.
		return null;
	}

	/**
	 * Shared execution path: execute passes null parameters and iteration 1, and both reach
	 * env.execute unchanged. Returns true when the current result is a ResultSet and false when it
	 * is an update count.
	 */
	protected boolean callVdsService(String sql, Object[] parameters, int iteration) throws SQLException {
		// State is reset first, so a failed execution leaves resultSet null and updateCount -1
		// rather than the previous run's result.
		if (resultSet != null) {
			resultSet.close();
		}
		resultSet = null;
		updateCount = -1;
		hasMoreResults = false;

		// Result sets still queued from the previous execution are closed before the new one runs.
		closeMoreResults();

		// 检查事务
		connection.checkTransaction(context);
		// The environment is read after checkTransaction has set the context's transaction, so it
		// runs inside the current XA transaction, if any.
		Environment env = connection.getEnvironment();
		if (log.isDebugEnabled()) {
			log.debug("Environment|" + env);
		}

		// 执行过程
		Object ret;
		// Any non-SQL exception becomes SQLException e0043 whose message holds the exception's
		// toString.
		try {
			ret = env.execute(context, sql, parameters, iteration);
		} catch (SQLException e) {
			throw e; // 不再次包装, 否则重复
		} catch (Exception e) {
			throw new SQLException("[VDS-e0043] " + e);
		}

		// A null outcome counts as "not executed" and becomes error e0044 naming the SQL.
		if (ret == null) {
			throw new SQLException("[VDS-e0044] sql not executed" + " | sql=[" + sql + "]");
		}
		if (log.isDebugEnabled()) {
			log.debug("Environment|" + ret.getClass());
		}
		// Object[](resultSet,resultSet,updateCount)
		if (ret instanceof Object[]) {
			// Only array outcomes set this flag, so after a single result getMoreResults returns
			// false at once.
			hasMoreResults = true;
			if (log.isDebugEnabled()) {
				log.debug("Environment|" + ((Object[]) ret).length);
			}
			// The queue is created once per statement and reused; clearing it drops any update
			// counts left from the previous run.
			if (moreResults == null) {
				moreResults = new LinkedList<Object>();
			} else {
				moreResults.clear();
			}
			for (Object obj : (Object[]) ret) {
				moreResults.add(obj);
			}
			// The first array element becomes the current result and is handled below exactly like
			// a single outcome.
			ret = moreResults.poll();
		}

		// ResultSet
		if (ret instanceof ResultSet) {
			resultSet = ((ResultSet) ret);
			// A VdsResultSet is linked back to this statement; queued result sets are not linked
			// at this point.
			if (ret instanceof VdsResultSet) {
				((VdsResultSet) ret).setStatement(this);
			}
			return true;
		}
		// UpdateCount Integer
		updateCount = (Integer) ret;
		return false;
	}

	@Override
	public int[] executeBatch() throws SQLException {
		// Batches are not run; the exception built by NonSupport.unrealized is thrown.
		throw NonSupport.unrealized();
	}

}
