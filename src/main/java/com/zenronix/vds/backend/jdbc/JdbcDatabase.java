/*
 * Runs SQL queries and updates against an injected DataSource, keeping at most one auto-commit-off
 * connection per transaction Xid in the shared connections map. executeQuery first asks
 * tryTempConnection for a fresh connection, used when the transaction is empty or has nothing
 * bound yet, and hands it to the result set to close; otherwise it reuses the connection already
 * bound to the Xid. executeUpdate marks the transaction writable and binds a connection through
 * createJdbcConnection, which enlists a handler so commit, rollback and close act on that
 * connection and drop it from the map. setDataSource reads the URL to choose the dialect that
 * doQuery checks.
 */
package com.zenronix.vds.backend.jdbc;

import com.sun.rowset.CachedRowSetImpl;
import com.zenronix.vds.Environment;
import com.zenronix.vds.Environment.JdbcDialect;
import com.zenronix.vds.StatementConfig;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.jdbc.impl.VdsResultSet;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;
import javax.transaction.xa.Xid;

/**
 * JdbcDatabase
 *
 * overview:encapsulates datasource
 *
 */
public class JdbcDatabase implements Database {
    /**
     * Used in debug logs as driverId and as the first field of toString.
     */
    private int id;
    /**
     * dataSource, injection
     */
    private DataSource dataSource;

    /**
     * transaction xid - connection
     */
    protected Map<Xid, Connection> connections = new ConcurrentHashMap<>();

    /**
     * Shared by every instance and by the subclasses through the inherited helpers.
     */
    private static Log log = LogFactory.getLog(JdbcDatabase.class);

    /**
     * Chosen in setType: the Oracle row set class for Oracle URLs, otherwise CachedRowSetImpl;
     * left null if setType fails.
     */
    private Class<? extends CachedRowSet> cachedClazz;

    public static final String MYSQLURLFEATURE = "mysql";

    public static final String ORACLEURLFEATURE = "oracle";

    public static final String DB2URLFEATURE = "db2";

    public static final String ALTIBASEURLFEATURE = "Altibase";

    /**
     * Set by setType or setDialect; doQuery switches to streaming fetches only when it is MYSQL.
     */
    private Environment.JdbcDialect dialect;

    /**
     * Cached by the first toString call and never reset, so a later setId or setDataSource does
     * not change the text.
     */
    private String desc;

    /**
     * execute query
     *
     * @param transaction the transaction-parameters
     * @param cmd         execute sql
     * @param parameters  params
     * @return result
     * @throws Exception
     */
    @Override
    public Object executeQuery(Transaction transaction, String cmd, Object[] parameters) throws Exception {
        // A null config makes setStatementProperties return at once, so the statement keeps driver
        // defaults.
        return executeQuery(transaction, cmd, parameters, null);
    }

    /**
     * 判断是不是可以创建temp datasource,在临时DataSource情况下, 事务不存在，
     * 也不可能有其他类型的
     *
     * @param transaction
     * @return Connection
     * @throws SQLException
     */
    private Connection tryTempConnection(Transaction transaction) throws SQLException {
        // 事务为空，可以创建
        if (transaction.isEmpty()) {
            // An empty transaction gets a connection that is not put in the map; executeQuery
            // passes it to the result set or closes it, and auto-commit is left as the pool hands
            // it out.
            return dataSource.getConnection();
        }
        // 事务存在
        Xid xid = transaction.getXid();
        if (connections.containsKey(xid)) {
            // Null tells executeQuery that the Xid already owns a connection, which must be reused
            // and not closed after the query.
            return null;
        } else {
            // The Xid has no bound connection yet, so reads made before its first update run on a
            // separate connection instead of creating and enlisting one.
            return dataSource.getConnection();
        }
    }

    /**
     * 获取JDBC链接
     *
     * @param transaction
     * @return Connection
     * @throws SQLException
     */
    public Connection getConnection(Transaction transaction) throws SQLException {
        Xid xid = transaction.getXid();
        Connection conn = connections.get(xid);
        if (conn != null) {
            return conn;
        } else {
            // First use for this Xid: createJdbcConnection binds the connection and enlists the
            // handler that later commits or rolls it back.
            return createJdbcConnection(transaction);
        }
    }

    /**
     * Opens a forward-only, read-only statement. On success the statement's ownership passes to
     * the returned VdsResultSet, which closes it with the results; on any failure the finally
     * block closes it here.
     */
    protected ResultSet doQuery(Connection conn, String cmd, Object[] parameters,
                                StatementConfig statementConfig) throws SQLException {
        PreparedStatement stmt = null;
        VdsResultSet rest = null;
        try {
            stmt = conn.prepareStatement(cmd, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            setStatementProperties(stmt, statementConfig);

            //TODO:只适用与类似mysql的database,更好的方式是通过setting来实现
            if (dialect == JdbcDialect.MYSQL) {
                // Integer.MIN_VALUE is the MySQL driver's signal to stream rows one by one instead
                // of loading the whole result into memory; it overrides any fetch size set from
                // the config just above.
                stmt.setFetchSize(Integer.MIN_VALUE);
            }

            if (parameters != null && parameters.length > 0) {
                int count = stmt.getParameterMetaData().getParameterCount();
                // Values per placeholder count: 3 values for 3 placeholders gives 1 and runs, 6
                // values for 3 gives 2 and is rejected, since one query cannot return several
                // batches.
                int iteration = parameters.length / count;

                if (iteration > 1) {
                    throw new SQLException("[VDS-e0001] 暂不支持批量查询");
                }

                setParameters(stmt, parameters);
                beforeExecuteLog(cmd, parameters);
                rest = new VdsResultSet(stmt.executeQuery());

            } else {
                beforeExecuteLog(cmd, parameters);
                rest = new VdsResultSet(stmt.executeQuery());
            }

            if (log.isDebugEnabled()) {
                log.debug("executed|sql=[" + cmd + "], driverId=[" + getId() + "]"
                    + ", datasourceinfo:[" + getDataSourceInfo() + "]");
            }

            return rest;

        } catch (SQLException e) {
            throw e;
        } catch (Exception e) {
            // Non-SQL failures, such as runtime errors from the driver, are wrapped so callers
            // only see SQLException.
            throw new SQLException("[VDS-e0002] " + e);
        } finally {
            // rest is non-null only after a successful executeQuery, so this decides whether the
            // result set or this method owns the statement.
            if (rest != null) {
                rest.setAutoClosedStatement(stmt);
            } else {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Reflectively calls getUrl, getNumActive and getNumIdle, which pooled data sources commonly
     * expose. If any call fails, a warning is logged and the text gathered so far is returned, so
     * a source without getNumIdle still reports its url and numActive.
     */
    public String getDataSourceInfo() {
        Class<? extends DataSource> clazz = dataSource.getClass();
        StringBuilder stringBuilder = new StringBuilder(dataSource.toString() + "|");
        String url;
        int numActive = -1;
        int numIdle = -1;
        try {
            Method getUrl = clazz.getMethod("getUrl");
            getUrl.setAccessible(true);
            url = (String) getUrl.invoke(dataSource);
            stringBuilder.append(" url=[" + url + "]");

            Method getNumActive = clazz.getMethod("getNumActive");
            getNumActive.setAccessible(true);
            numActive = (Integer) getNumActive.invoke(dataSource);
            stringBuilder.append(", numActive=[" + numActive + "]");

            Method getNumIdle = clazz.getMethod("getNumIdle");
            getNumIdle.setAccessible(true);
            numIdle = (Integer) getNumIdle.invoke(dataSource);
            stringBuilder.append(", numIdle=[" + numIdle + "] ");

            return stringBuilder.toString();

        } catch (Exception e) {
            log.warn("[VDS-0011][Can not get DataSource info]" + e);
            return stringBuilder.toString();
        }

    }

    /**
     * Builds the comma-joined parameter list only when debug is on, so normal runs pay nothing for
     * it.
     */
    private void beforeExecuteLog(String cmd, Object[] parameters) {
        if (log.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder("sql=[" + cmd + "], parameters=[");
            if (parameters != null) {
                for (int i = 0; i < parameters.length; i++) {
                    if (i == 0) {
                        sb.append(parameters[i]);
                    } else {
                        sb.append("," + parameters[i]);
                    }
                }
            }

            sb.append("], driverId=[" + getId() + "]");

            log.debug(sb.toString());
        }
    }

    /**
     * jdbc creates the connection
     * loads handler to transaction
     *
     * @param transaction the transaction-parameters
     * @return Connection jdbc connection
     * @throws SQLException
     */
    private Connection createJdbcConnection(Transaction transaction) throws SQLException {
        // Turns auto-commit off so every statement on this Xid stays pending until the enlisted
        // handler commits or rolls back. The map entry is removed by commit, rollback or a
        // successful close; if close throws, the entry remains.
        Connection conn = dataSource.getConnection();
        conn.setAutoCommit(false);
        connections.put(transaction.getXid(), conn);
        transaction.enlistHandler(new Transaction.Handler() {
            @Override
            public void rollback() throws Exception {
                conn.rollback();
                connections.remove(transaction.getXid());
            }

            @Override
            public int prapare() throws Exception {
                // 本地事务默认都是一阶段提交
                return 0;
            }

            @Override
            public void commit(boolean onePhase) throws Exception {
                // The onePhase flag is ignored because a local connection can only commit in one
                // step.
                conn.commit();
                connections.remove(transaction.getXid());
            }

            @Override
            public void close() {
                try {
                    conn.close();
                    connections.remove(transaction.getXid());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isTowPhase() {
                return false;
            }

            @Override
            public String toString() {
                // The L prefix marks a local handler, while the XA subclass uses X, so logs of
                // enlisted handlers show which kind each is.
                return "L|" + JdbcDatabase.this;
            }
        });
        return conn;
    }

    @Override
    public Object executeUpdate(Transaction transaction, String cmd, Object[] parameters) throws Exception {
        return executeUpdate(transaction, cmd, parameters, null);
    }

    /**
     * Null parameters run the statement with nothing bound. Otherwise the values-per-placeholder
     * ratio picks the mode: 3 values for 3 placeholders runs one update, while 6 values for 3
     * placeholders adds two batch rows and sums their counts. The statement is always closed in
     * finally because nothing outlives the call.
     */
    protected Object doUpdate(Connection conn, String cmd, Object[] parameters,
                              StatementConfig statementConfig) throws SQLException {
        PreparedStatement stmt = null;
        int updateCount = 0;
        try {
            stmt = conn.prepareStatement(cmd);
            setStatementProperties(stmt, statementConfig);
            if (parameters == null) {
                return stmt.executeUpdate();
            }
            int count = stmt.getParameterMetaData().getParameterCount();
            int iteration = parameters.length / count;
            if (iteration <= 1) {
                setParameters(stmt, parameters);
                beforeExecuteLog(cmd, parameters);
                updateCount = stmt.executeUpdate();
                if (log.isDebugEnabled()) {
                    log.debug("updated|sql=[" + cmd + "], updateCount=[" + updateCount + "], driverId=[" + getId() + "]"
                        + ", datasourceinfo:[" + getDataSourceInfo() + "]");
                }
                return updateCount;

            } else {
                setParameters(stmt, parameters, iteration);
                beforeExecuteLog(cmd, parameters);
                for (int cnt : stmt.executeBatch()) {
                    // A negative batch entry, such as JDBC's SUCCESS_NO_INFO (-2) or
                    // EXECUTE_FAILED (-3), is returned at once instead of a total, because no sum
                    // can be formed from it.
                    if (cnt < 0) {
                        return cnt;
                    }
                    updateCount += cnt;
                }
                if (log.isDebugEnabled()) {
                    log.debug("updated|sql=[" + cmd + "], updateCount=[" + updateCount + "], driverId=[" + getId() + "]"
                        + ", datasourceinfo:[" + getDataSourceInfo() + "]");
                }
                return updateCount;
            }
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * For optimize jdbc driver
     *
     * @param stmt            SQLStatement
     * @param statementConfig config parameter for JDBC Statement
     * @throws SQLException
     */
    public void setStatementProperties(Statement stmt, StatementConfig statementConfig) throws SQLException {
        // Only positive values are applied; a timeout or fetch size of 0 leaves the driver's
        // default in place.
        if (statementConfig == null) {
            return;
        }
        int timeout = statementConfig.getTimeout();
        if (timeout > 0) {
            stmt.setQueryTimeout(timeout);
        }
        int fetchSize = statementConfig.getFetchSize();
        if (fetchSize > 0) {
            stmt.setFetchSize(fetchSize);
        }
        if (log.isDebugEnabled()) {
            log.debug("set statement config|stmt=[" + stmt + "] config=[" + statementConfig + "]");
        }
    }

    /**
     * Splits the flat array into iteration rows of parameters.length / iteration values each: 7
     * values with iteration 2 gives rows 0–2 and 3–5, and value 6 is not bound. The ps buffer is
     * reused because each row is copied into the statement before addBatch.
     */
    protected void setParameters(PreparedStatement stmt, Object[] parameters, int iteration) throws SQLException {
        int length = parameters.length / iteration;
        Object[] ps = new Object[length];
        for (int count = 0; count < iteration; count++) {
            System.arraycopy(parameters, length * count, ps, 0, length);
            setParameters(stmt, ps);
            stmt.addBatch();
        }
    }

    /**
     * Binds by 1-based index. The Environment.NULL marker binds SQL NULL; Clob and Blob values are
     * read whole into a String or byte array, with their length cast to int; Strings and Integers
     * use typed setters; everything else goes through setObject.
     */
    protected void setParameters(PreparedStatement stmt, Object[] parameters) throws SQLException {

        if (parameters == null) {
            return;
        }
        for (int idx = 0; idx < parameters.length; idx++) {
            Object value = parameters[idx];
            if (value == Environment.NULL) {
                stmt.setObject(idx + 1, null);
            } else if (value instanceof Clob) {
                stmt.setString(idx + 1, ((Clob) value).getSubString(1, (int) ((Clob) value).length()));
            } else if (value instanceof Blob) {
                stmt.setBytes(idx + 1, ((Blob) value).getBytes(1, (int) ((Blob) value).length()));
            } else if (value instanceof String) {
                stmt.setString(idx + 1, (String) value);
            } else if (value instanceof Integer) {
                stmt.setInt(idx + 1, (int) value);
            } else {
                stmt.setObject(idx + 1, value);
            }
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Setting the data source also derives the dialect from its URL.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        setType();

    }

    public void setType() {
        Class<? extends DataSource> clazz = dataSource.getClass();
        String url;
        Method method = null;
        try {
            method = clazz.getMethod("getUrl");
            url = (String) method.invoke(dataSource);
            String type = url.split(":")[1];
            if (type.equalsIgnoreCase(ORACLEURLFEATURE)) {
                cachedClazz = (Class<? extends CachedRowSet>) Class.forName("oracle.jdbc.rowset.OracleCachedRowSet");
                this.dialect = JdbcDialect.ORACLE;
            } else if (type.equalsIgnoreCase(MYSQLURLFEATURE)) {
                this.dialect = JdbcDialect.MYSQL;
            } else if (type.equalsIgnoreCase(DB2URLFEATURE)) {
                this.dialect = JdbcDialect.DB2;
            } else {
                this.dialect = JdbcDialect.UNKOWN;
            }

            if (cachedClazz == null) {
                cachedClazz = CachedRowSetImpl.class;
            }
            return;
        } catch (Exception e) {
            this.dialect = JdbcDialect.UNKOWN;
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        if (desc != null) {
            return desc;
        }
        String user = null;
        String url = null;

        Class<? extends DataSource> clazz = dataSource.getClass();

        for (Method method : clazz.getMethods()) {
            if (method.getName().equalsIgnoreCase("getUrl")) {
                try {
                    url = (String) method.invoke(dataSource);
                } catch (Exception ignore) {
                }
            } else if (method.getName().equalsIgnoreCase("getUser") || method.getName().equalsIgnoreCase("getUserName")) {
                try {
                    user = (String) method.invoke(dataSource);
                } catch (Exception ignore) {
                }
            }
        }
        desc = this.id + "|" + user + "|" + url;
        return desc;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public Object executeQuery(Transaction transaction, String cmd, Object[] parameters, StatementConfig statementConfig) throws Exception {
        // Null means a connection is already bound to the Xid: the query runs on it, and the
        // result set is not told to close it because the transaction handler owns it. A temporary
        // connection instead goes to the result set on success or is closed here when doQuery
        // fails.
        Connection conn = tryTempConnection(transaction);
        VdsResultSet rest = null;
        if (conn == null) {
            conn = getConnection(transaction);
            rest = (VdsResultSet) doQuery(conn, cmd, parameters, statementConfig);
        } else {
            try {
                rest = (VdsResultSet) doQuery(conn, cmd, parameters, statementConfig);
            } finally {
                if (rest != null) {
                    rest.setAutoClosedConnection(conn);
                } else {
                    conn.close();
                }

            }
        }
        return rest;
    }

    @Override
    public Object executeUpdate(Transaction transaction, String cmd, Object[] parameters,
                                StatementConfig statementConfig) throws Exception {
        // Marks the transaction writable before binding a connection; the XA subclass consults
        // isReadOnly to decide whether later queries join the XA branch.
        transaction.setReadOnly(false);
        Connection conn = getConnection(transaction);
        return doUpdate(conn, cmd, parameters, statementConfig);
    }

    public JdbcDialect getDialect() {
        return dialect;
    }

    public void setDialect(JdbcDialect dialect) {
        this.dialect = dialect;
    }

}
