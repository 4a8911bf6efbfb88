/*
 * Runs one SQL command with bound parameters on the JDBC connection that the current transaction
 * holds for the driver, borrowing and enlisting a pooled connection when the transaction has none.
 * Callers either pass context, command and parameters to execute directly, or set them through the
 * setters and call the no-argument execute, which clears them afterwards. A query's rows are
 * copied into a CachedRowSet kept until close, and an update count is kept in a field, so both
 * outlive the statement. Read-only transactions get up to three reconnect-and-retry attempts when
 * the connection proves dead.
 */
package com.zenronix.vds.driver;

import com.sun.rowset.CachedRowSetImpl;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.VdsContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;

import javax.sql.rowset.CachedRowSet;

public class JdbcExecutor implements VdsExecutor {
    private static Log log = LogFactory.getLog(JdbcExecutor.class);

    private JdbcDriver driver;

    protected String user;

    protected String password;

    protected Connection conn;

    protected VdsContext.Driver context;

    private String command;

    private AbstractParameters parameters;

    private boolean isBatch;

    private int updateCount;

    private ResultSet rest;

    /**
     * Counts reconnect attempts across the recursive calls in execute. It returns to zero once a
     * retried call succeeds or retrying is given up.
     */
    private int retry = 0;

    public JdbcExecutor(JdbcDriver jdbcDriver, String user, String password) {
        this.driver = jdbcDriver;
        this.user = user;
        this.password = password;
    }

    public JdbcExecutor() {
    }

    public JdbcExecutor(JdbcDriver jdbcDriver) {
        this.driver = jdbcDriver;
        this.user = jdbcDriver.getUser();
        this.password = jdbcDriver.getPassword();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;
    }

    /*
     * 连接约束：1.driver与user，password，_id等字段必须一致（对于连接池） 2.保证直连与XA不重复 3.一个线程内，同一连接约束下的连接，不能重复获取（!!!XA资源除外）
     */
    @Override
    public Status execute(VdsContext.Driver context, String command, AbstractParameters parameters) throws Exception {
        try {
            // Stored in the field because the two-argument execute and isValid both read it.
            conn = getJdbcConnection(context);
            return this.execute(command, parameters);
        } catch (Exception e) {
            log.error("获取连接异常", e);
            // Retries only when the connection fails a 10-second validity check and fewer than 3
            // retries have been made. If the connection still passes the check, the exception is
            // rethrown unchanged.
            if (!isValid(10) && retry < 3) {
                retry++;
                if (conn != null)
                    conn.close();
                conn = null;
                // 判断是否为只读事务，否则不可再次执行
                if (context.getVdsContext().getTransaction().isReadOnly()) {
                    log.warn("后端异常，本事务目前为只读，重连后再次尝试执行|" + e.getMessage());
                    conn = this.getJdbcConnection(context);
                    // Example: a first failure on a dead connection sets retry to 1 and recurses.
                    // Each further failure adds 1 until the count reaches 3, and after that the
                    // exception propagates.
                    Status status = execute(context, command, parameters);
                    retry = 0;
                    return status;
                }
            } else {
                retry = 0;
            }
            throw e;
        }
    }

    private Connection getJdbcConnection(VdsContext.Driver context) throws SQLException {
        Transaction transaction = context.getVdsContext().getTransaction();
        Connection connection = transaction.getJdbcConnection(this.driver.getId());
        // A closed connection held by the transaction counts as missing and is replaced with a
        // fresh one from the driver's pool.
        if (connection == null || connection.isClosed()) {
            connection = this.driver.getConnection(this.user, this.password);
            // Auto-commit is turned off so that statements are not committed one by one.
            connection.setAutoCommit(false);
            // 加到事务中，以备复用
            if (!transaction.enlistJdbcConnection(driver.getId(), connection)) {
                // If the transaction refuses the connection, it is closed here rather than left
                // open, and the call fails.
                connection.close();
                throw new SQLException("事务内部分连接已关闭2");
            }
        }
        return connection;
    }

    @Override
    public void setContext(VdsContext.Driver context) {
        this.context = context;
    }

    @Override
    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public void setParameters(AbstractParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public Status execute() throws Exception {
        double start = System.currentTimeMillis();
        Status status = null;
        try {
            status = execute(context, command, parameters);
        } catch (Exception e) {
            throw e;
        } finally {
            // 清除上文，用于复合事务的后续操作
            this.context = null;
            this.command = null;
            this.parameters = null;

            double end = System.currentTimeMillis();
            if (log.isDebugEnabled()) {
                log.debug("execute() costs " + (end - start) + "ms");
            }
        }

        return status;
    }

    @Override
    public ResultSet getResultSet() {
        return rest;
    }

    @Override
    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public void close() {
        try {
            if (rest != null) {
                rest.close();
                rest = null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Hands the executor back to its driver; in JdbcDriver releaseExecutor has an empty body.
        driver.releaseExecutor(this);
    }

    protected Status execute(String command, AbstractParameters parameters) throws SQLException {
        double start = System.currentTimeMillis();
        PreparedStatement stmt = null;
        // Reset before binding because setParameters sets it again when more than one parameter
        // row is bound.
        isBatch = false;

        try {
            log.info("execute|sql=[" + command + "], driverId=[" + driver.getId() + "]");
            stmt = conn.prepareStatement(command);

            if (parameters != null) {
                setParameters(stmt, parameters);
            }

            if (isBatch)// 批量
            {
                updateCount = 0;
                // Example of the MySQL sum: results [1, 2, -2] give 3, because negative entries
                // such as Statement.SUCCESS_NO_INFO carry no row count. Other databases use the
                // statement's update count instead.
                int iret[] = stmt.executeBatch();
                // mysql按批量中各语句的更新行数累加
                if (driver.getMinorType() == VdsDriver.MinorType.MYSQL) {
                    for (int count : iret) {
                        if (count > 0)
                            updateCount += count;
                    }
                } else {
                    updateCount = stmt.getUpdateCount();
                }
                log.info("updated|sql=[" + command + "], updateCount=[" + updateCount + "], driverId=["
                        + driver.getId() + "]");
                return Status.UPDATE_COUNT_AVAILABLE;
            } else {
                if (stmt.execute()) {/*
                                      * 返回true 说明有结果集
                                      */
                    CachedRowSet crest = new CachedRowSetImpl();
                    ResultSet trest = stmt.getResultSet();
                    crest.populate(trest);
                    trest.close();
                    rest = crest;
                    log.info("read|sql=[" + command + "], driverId=[" + driver.getId() + "]|RESULT_SET_AVAILABLE");
                    return Status.RESULT_SET_AVAILABLE;
                } else {
                    updateCount = stmt.getUpdateCount();
                    log.info("updated|sql=[" + command + "], updateCount=[" + updateCount + "], driverId=["
                            + driver.getId() + "]");
                    return Status.UPDATE_COUNT_AVAILABLE;
                }
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (stmt != null)
                stmt.close();
            double end = System.currentTimeMillis();
            if (log.isDebugEnabled()) {
                log.debug("execute(String command, VdsParameters parameters) costs" + (end - start)
                        + "ms");
            }
        }
    }

    /**
     * Walks the parameter rows and binds each Integer key as a parameter index with setObject; any
     * other key resets the parameters and throws. A row is batched when another row follows or
     * batching has begun. Example: with rows A and B, hasNext is true after A, so A is batched and
     * isBatch is set; isBatch is still true after B, so B is batched too. A single row is never
     * batched and runs as a plain statement.
     */
    private void setParameters(PreparedStatement stmt, AbstractParameters parameters) throws SQLException {
        Object obj;
        Integer parameterIndex;
        while (parameters.next()) {
            Collection<Object> keys = parameters.getKeys();
            for (Iterator<Object> it = keys.iterator(); it.hasNext();) {
                obj = it.next();
                if (obj instanceof Integer) {
                    parameterIndex = (Integer) obj;
                    stmt.setObject(parameterIndex.intValue(),
                            parameters.getObject(parameterIndex));

                    if (log.isDebugEnabled()) {
                        log.debug("set binding parameter|"
                                + parameters.getObject(parameterIndex)
                                + "->:" + parameterIndex
                                + "|driverId=["
                                + driver.getId() + "]");
                    }
                } else {
                    parameters.reset();
                    throw new SQLException("Vds only supports setXXX(int, XXX)");
                }
            }
            if (parameters.hasNext() || isBatch) {
                stmt.addBatch();
                log.debug("addBatch");
                isBatch = true;
            }
        }
        // Rewinds the parameters so the caller can read them again.
        parameters.reset();

    }

    /*
     * 对于jdbc非XA事务执行器，是可以dettachable的，这代表对于show类型之类的直接给于客户端并关闭连接，后面sql还可以正常执行，如使用同一连接且事务等
     */
    @Override
    public boolean isDetachAble() {
        return true;
    }

    /**
     * 检测连接状态
     * 
     * @return 有效为true, 无效为false
     */
    private boolean isValid(int timeout) {
        // The timeout is in seconds, as Connection.isValid takes it. A null connection or an
        // SQLException counts as invalid.
        try {
            return conn != null && conn.isValid(timeout);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
