/*
 * Adds XA branches on top of JdbcDatabase. An update in a non-empty transaction with no local
 * connection for its Xid uses an XAConnection from xaDataSource, stored per Xid in xaconns, and
 * enlists a handler that drives prepare, commit, rollback and close through its XAResource. Every
 * XA statement is bracketed by start (TMNOFLAGS the first time, TMJOIN after) and end with
 * TMSUCCESS in a finally block. Queries join the branch only when the transaction is writable and
 * already has an XAConnection; all other work falls back to the inherited local path.
 */
package com.zenronix.vds.backend.jdbc;

import com.zenronix.vds.StatementConfig;
import com.zenronix.vds.Transaction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class JdbcXADatabase extends JdbcDatabase {
    private XADataSource xaDataSource;
    private Map<Xid, XAConnection> xaconns = new ConcurrentHashMap<>();

    @Override
    public Object executeQuery(Transaction transaction, String cmd, Object[] parameters) throws Exception {
        return executeQuery(transaction, cmd, parameters, null);
    }

    @Override
    public Object executeQuery(Transaction transaction, String cmd, Object[] parameters,
                               StatementConfig statementConfig) throws Exception {

        Xid xid = transaction.getXid();
        // Read-only transactions, or ones with no XA connection yet, take the inherited path with
        // a temporary or locally bound connection.
        if (!transaction.isReadOnly() && xaconns.containsKey(xid)) {
            XAConnection conn = xaconns.get(xid);
            conn.getXAResource().start(xid, XAResource.TMJOIN);
            Object ret = null;
            try {
                ret = super.doQuery(conn.getConnection(), cmd, parameters, statementConfig);
            } finally {
                conn.getXAResource().end(xid, XAResource.TMSUCCESS);
            }
            return ret;
        }
        return super.executeQuery(transaction, cmd, parameters, statementConfig);
    }

    @Override
    public Object executeUpdate(Transaction transaction, String cmd, Object[] parameters) throws Exception {
        return executeUpdate(transaction, cmd, parameters, null);
    }

    @Override
    public Object executeUpdate(Transaction transaction, String cmd, Object[] parameters,
                                StatementConfig statementConfig) throws Exception {
        transaction.setReadOnly(false);

        Xid xid = transaction.getXid();
        // An Xid that already has a local connection from the parent class keeps using it, so the
        // inherited local update runs instead.
        if (!transaction.isEmpty() && !connections.containsKey(xid)) {

            XAConnection conn = xaconns.get(xid);
            if (conn == null) {
                // fconn is a final copy so the handler's close can reach the same connection.
                final XAConnection fconn = conn = xaDataSource.getXAConnection();
                final XAResource xars = conn.getXAResource();
                xaconns.put(xid, conn);

                transaction.enlistHandler(new Transaction.Handler() {
                    @Override
                    public void rollback() throws Exception {
                        xars.rollback(xid);
                    }

                    @Override
                    public int prapare() throws Exception {
                        // Returns the resource's prepare vote; isTowPhase below reports true, so
                        // this handler takes part in two-phase commit.
                        return xars.prepare(xid);
                    }

                    @Override
                    public boolean isTowPhase() {
                        return true;
                    }

                    @Override
                    public void commit(boolean onePhase) throws Exception {
                        xars.commit(xid, onePhase);
                    }

                    @Override
                    public void close() throws Exception {
                        // Commit and rollback leave the xaconns entry in place; only close removes
                        // it.
                        fconn.close();
                        xaconns.remove(xid);
                    }

                    @Override
                    public String toString() {
                        return "X|" + JdbcXADatabase.this;
                    }
                });

                // The branch is started after the handler is enlisted, so the transaction can end
                // this branch even if the first statement fails.
                xars.start(xid, XAResource.TMNOFLAGS);
            } else {
                conn.getXAResource().start(xid, XAResource.TMJOIN);
            }
            Object ret = null;
            try {
                ret = super.doUpdate(conn.getConnection(), cmd, parameters, statementConfig);
            } finally {
                // end runs in finally so the branch is dissociated from the connection even when
                // the update throws, letting later calls start it again with TMJOIN.
                conn.getXAResource().end(xid, XAResource.TMSUCCESS);
            }
            return ret;
        }
        return super.executeUpdate(transaction, cmd, parameters, statementConfig);
    }

    public XADataSource getXaDataSource() {
        return xaDataSource;
    }

    /**
     * Must be set before the first update that takes the XA path; setDataSource still supplies the
     * connections for the local path.
     */
    public void setXaDataSource(XADataSource xaDataSource) {
        this.xaDataSource = xaDataSource;
    }
}
