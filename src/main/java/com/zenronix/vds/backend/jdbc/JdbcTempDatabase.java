/*
 * Runs queries on a connection that is bound to the transaction Xid only for the length of the
 * call. getConnection binds a fresh auto-commit-off connection without enlisting a handler.
 * executeQuery removes the binding in finally through clear, after handing the connection to the
 * result set or closing it. The inherited executeUpdate also calls this getConnection, so update
 * connections are bound without a handler.
 */
package com.zenronix.vds.backend.jdbc;

import com.zenronix.vds.StatementConfig;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.jdbc.impl.VdsResultSet;

import java.sql.Connection;
import java.sql.SQLException;

import javax.transaction.xa.Xid;

/**
 * 临时的JDBC database
 */
public class JdbcTempDatabase extends JdbcDatabase {


    @Override
    public Object executeQuery(Transaction transaction, String cmd, Object[] parameters, StatementConfig statementConfig) throws Exception {
        Connection conn = this.getConnection(transaction);
        VdsResultSet rest = null;
        try {
            // On success the result set owns and later closes the connection; on failure it is
            // closed here, and a close error is attached to the original exception as suppressed.
            rest = (VdsResultSet) super.doQuery(conn, cmd, parameters, statementConfig);
            if (rest != null) {
                rest.setAutoClosedConnection(conn);
            } else {
                conn.close();
            }
        } catch (Exception e) {
            try {
                conn.close();
            } catch (SQLException ce) {
                e.addSuppressed(ce);
            }
            throw e;
        } finally {
            clear(transaction);
        }
        return rest;
    }

    @Override
    public Connection getConnection(Transaction transaction) throws SQLException {
        Xid xid = transaction.getXid();
        Connection conn = connections.get(xid);
        if (conn != null) {
            return conn;
        } else {
            conn = super.getDataSource().getConnection();
            conn.setAutoCommit(false);
            connections.put(transaction.getXid(), conn);
        }
        return conn;
    }

    /**
     * Only removes the map entry; it never closes the connection, which executeQuery has already
     * passed on or closed.
     */
    public void clear(Transaction transaction) {
        Xid xid = transaction.getXid();
        Connection conn = connections.get(xid);
        if (conn == null) {
            return;
        }
        connections.remove(xid);
    }

}
