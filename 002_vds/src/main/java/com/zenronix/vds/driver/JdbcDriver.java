/*
 * Wraps one JDBC data source in an Apache DBCP pool: the constructor reads the database kind from
 * the URL, then builds and tests the pool, and that kind later picks the validation query.
 * Executors made by the getExecutor methods call back into getConnection to borrow pooled
 * connections and call releaseExecutor when closed. The pool lives as long as this object and is
 * closed in finalize.
 */
package com.zenronix.vds.driver;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 基于Apache DBCP实现
 * 
 */
public class JdbcDriver implements VdsDriver {
    private static Log log = LogFactory.getLog(JdbcDriver.class);
    private static final MajorType majorType = MajorType.JDBC;
    private MinorType minorType;
    /** 标识这个数据源实体，由用户指定 */
    private int id;
    /** JDBC连接信息 */
    private final String url;
    private String password;
    private String user;
    /**
     * Created once in initPool and shared by every executor this driver hands out.
     */
    private BasicDataSource dbcp;

    /**
     * 构造
     * 
     * @param url JDBC连接信息
     * @param user 用户名
     * @param password 密码
     */
    public JdbcDriver(int id, String url, String user, String password) {
        this.id = id;
        this.url = url;
        this.password = password;
        this.user = user;
        String type = url.split(":")[1];
        if (type.equalsIgnoreCase("oracle")) {
            minorType = MinorType.ORACLE;
        } else if (type.equalsIgnoreCase("mysql")) {
            minorType = MinorType.MYSQL;
        } else if (type.equalsIgnoreCase("Altibase")) {
            minorType = MinorType.ALTIBASE;
        } else {
            minorType = MinorType.OTHER;
        }
        // 初始化连接池
        initPool();

    }

    private void initPool() {
        dbcp = new BasicDataSource();
        dbcp.setUrl(url);
        dbcp.setPassword(password);
        dbcp.setUsername(user);
        // the maximum number of active connections that can be allocated from this
        // pool at the same time, or negative for no limit
        dbcp.setMaxActive(1000);

        // the minimum number of idle connections in the pool
        dbcp.setMinIdle(1);

        // the initial number of connections that are created when the pool is started
        dbcp.setInitialSize(1);

        // some parameters for wasting connection cleaning
        // 10 minutes
        dbcp.setMinEvictableIdleTimeMillis(10 * 60 * 1000);

        // An evictor runs every 10 seconds and removes connections idle for more than the 10
        // minutes set above, keeping at least one idle.
        dbcp.setTimeBetweenEvictionRunsMillis(10 * 1000);

        // Oracle and Altibase validate with a query on dual and MySQL with a bare select. OTHER
        // gets no validation query, so its borrowed connections are not checked.
        switch (minorType) {
        case ORACLE:
        case ALTIBASE:
            dbcp.setValidationQuery("select 1 from dual");
            dbcp.setTestOnBorrow(true);
            break;
        case MYSQL:
            dbcp.setValidationQuery("select 1");
            dbcp.setTestOnBorrow(true);
            break;
        default:
            break;
        }
        // 尝试获取连接
        try {
            // Borrows and returns one connection to prove the settings work. A failure is only
            // logged, so the driver is still built and later borrows fail instead.
            dbcp.getConnection().close();
        } catch (SQLException e) {
            log.error("加载连接失败|url=" + url + "|user=" + user, e);
        }
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;
    }

    @Override
    public MajorType getMajorType() {
        return majorType;
    }

    @Override
    public MinorType getMinorType() {
        return minorType;
    }

    /** 获取标识ID */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public VdsExecutor getExecutor() {
        return new JdbcExecutor(this, user, password);
    }

    @Override
    public VdsExecutor getExecutor(VdsExecutor.Mode mode) {
        return getExecutor(user, password, mode);
    }

    @Override
    public VdsExecutor getExecutor(String user, String password) {
        return new JdbcExecutor(this, user, password);
    }

    @Override
    public VdsExecutor getExecutor(String user, String password, VdsExecutor.Mode mode) {
        // BLOCK gives an ordinary executor; UNBLOCK and any other mode return null, so callers
        // must check the result.
        switch (mode) {
        case UNBLOCK:
            return null;
        case BLOCK:
            return getExecutor(user, password);
        default:
            return null;
        }
    }

    public void releaseExecutor(JdbcExecutor jdbcExecutor) {

    }

    /**
     * Borrows from the shared pool, first logging the pool's driver, URL, user and active and idle
     * counts when debug is on.
     */
    public Connection getConnection(String user, String password) throws SQLException {
        if (log.isDebugEnabled()) {
            log.debug(dbcp.toString());
            log.debug("driver=" + dbcp.getDriverClassName() + "|url=" + dbcp.getUrl() + "|user=" + dbcp.getUsername()
                    + "|active=" + dbcp.getNumActive() + "|idle=" + dbcp.getNumIdle());
        }
        return dbcp.getConnection();
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes the pool when this driver is garbage-collected. The null check covers an object
        // whose constructor threw before the pool was set.
        if (dbcp != null) {
            dbcp.close();
        }
        super.finalize();
    }

}
