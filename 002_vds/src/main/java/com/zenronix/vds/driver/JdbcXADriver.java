/*
 * Extends the pooled JDBC driver with an XADataSource so that transactions can use the database as
 * an XA resource. The constructor first builds the parent's pool. It then creates the XADataSource
 * class by name through reflection and copies the URL, user and password into it. Each thread
 * keeps its own XAConnection in a ThreadLocal, opened on demand by getXAConnection and closed by
 * releaseXAResource. getXAResource exposes that connection's XAResource, and the executors this
 * driver hands out are JdbcXAExecutor instances.
 */
package com.zenronix.vds.driver;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.lang.reflect.Method;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAResource;

public class JdbcXADriver extends JdbcDriver implements XaSupport {
    private static Log log = LogFactory.getLog(JdbcXADriver.class);
    private XADataSource xads;
    /**
     * One keeper per thread, so each thread gets its own XAConnection.
     */
    private ThreadLocal<XAConnectionKeeper> threadLocal = new ThreadLocal<XAConnectionKeeper>();

    /**
     * Reported by isDetachAble. MySQL drivers set it to false in the constructor, and
     * JdbcXAExecutor then marks the transaction as not detachable.
     */
    private boolean detachAble = true;

    /**
     * 构造
     * 
     * @param id 数据源实体ID
     * @param url JDBC连接信息
     * @param user 用户名
     * @param password 密码
     * @param xads XADataSource全名
     */
    public JdbcXADriver(int id, String url, String user, String password, String xads) {
        super(id, url, user, password);
        if (log.isDebugEnabled()) {
            log.debug("create JdbcXADriver [id=" + id + ",url=" + url + "]");
        }

        // A failure here is rethrown unchecked, so no driver is built without an XADataSource.
        try {
            this.xads = initXaDataSource(xads);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }

        if (super.getMinorType() == MinorType.MYSQL) {
            detachAble = false;
        }
    }

    private XADataSource initXaDataSource(String class_name) throws SQLException {
        String xads_class_name = class_name;
        // Default class names apply only when none is given. OTHER has no default, so the class
        // lookup below fails and ends as an SQLException.
        if (xads_class_name == null) {
            // 没有传入xa datasource类名，则使用默认类名
            switch (super.getMinorType()) {
            case ORACLE:
                xads_class_name = "oracle.jdbc.xa.client.OracleXADataSource";
                break;
            case MYSQL:
                xads_class_name = "com.mysql.jdbc.jdbc2.optional.MysqlXADataSource";
                break;
            case ALTIBASE:
                xads_class_name = "Altibase4.jdbc.driver.ABXADataSource";
                break;
            default:
                break;
            }
        }

        try {
            Class<?> clazz = Class.forName(xads_class_name);
            Object obj = clazz.newInstance();
            // Setters are matched by name ignoring case, so a method named setURL also gets the
            // URL. Any reflective failure ends in the SQLException below.
            Method[] methods = clazz.getMethods();

            for (Method method : methods) {
                if (method.getName().equalsIgnoreCase("setUrl")) {
                    method.invoke(obj, super.getUrl());
                } else if (method.getName().equalsIgnoreCase("setUser")) {
                    method.invoke(obj, super.getUser());
                } else if (method.getName().equalsIgnoreCase("setPassword")) {
                    method.invoke(obj, super.getPassword());
                }
            }
            return (XADataSource) obj;
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    @Override
    public VdsExecutor getExecutor() {
        return new JdbcXAExecutor(this, super.getUser(), super.getPassword());
    }

    @Override
    public VdsExecutor getExecutor(String user, String password) {
        return new JdbcXAExecutor(this, user, password);
    }

    public XADataSource getXADataSource() {
        return xads;
    }

    /**
     * Returns this thread's XAConnection and opens a new one when none is held or its connection
     * is closed. The new keeper replaces the old one in the ThreadLocal. An SQLException is logged
     * and thrown.
     */
    public XAConnection getXAConnection() throws SQLException {
        XAConnection conn = null;
        XAConnectionKeeper keeper = threadLocal.get();
        if (keeper != null) {
            conn = keeper.getXAConnection();
        }

        try {
            if (null == conn) {
                conn = xads.getXAConnection(super.getUser(), super.getPassword());
                // Storing a new keeper drops the previous one, and when that old keeper is
                // finalized it closes its XAConnection.
                threadLocal.set(new XAConnectionKeeper(conn));
            } else if (conn.getConnection().isClosed()) {
                conn = xads.getXAConnection(super.getUser(), super.getPassword());
                threadLocal.set(new XAConnectionKeeper(conn));
            }
        } catch (SQLException e) {
            log.error("获取XA连接失败", e);
            throw e;
        }
        log.debug("getXAConnection|" + conn);
        return conn;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Returns this driver cast to whatever type is requested.
        return (T) this;
    }

    public XAResource getXAResource() throws SQLException {
        return getXAConnection().getXAResource();
    }

    @Override
    public void releaseExecutor(JdbcExecutor jdbcExecutor) {
        super.releaseExecutor(jdbcExecutor);
    }

    @Override
    public boolean isDetachAble() {
        return detachAble;
    }

    /**
     * Closes this thread's XAConnection and removes its keeper from the ThreadLocal.
     */
    @Override
    public void releaseXAResource() throws SQLException {
        XAConnection conn = null;
        XAConnectionKeeper keeper = threadLocal.get();
        if (keeper != null) {
            conn = keeper.getXAConnection();
        }
        if (log.isDebugEnabled()) {
            log.debug("closed|" + conn);
        }
        // The keeper is removed before the close, so the next getXAConnection on this thread opens
        // a fresh connection even if close throws.
        threadLocal.remove();
        if (conn != null)
            conn.close();
    }

    /*
     * 同属JdbcXaDriver类中重写equals方法是为了在维护XAResourceHashSet的功能中java.util.Set不重复的功能,这些都是为了JDBCXA的兼容
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof JdbcXADriver) {
            // Two drivers are equal when their XADataSource objects are equal. hashCode uses the
            // same object, so the two agree.
            return xads.equals(((JdbcXADriver) other).xads);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return xads.hashCode();
    }

    /**
     * Holds one XAConnection, so a keeper dropped from the ThreadLocal closes its connection when
     * garbage-collected.
     */
    private class XAConnectionKeeper {
        private final XAConnection conn;

        public XAConnectionKeeper(XAConnection conn) {
            this.conn = conn;
        }

        @Override
        protected void finalize() throws Throwable {
            conn.close();
            super.finalize();
        }

        public XAConnection getXAConnection() {
            return this.conn;
        }
    }
}
