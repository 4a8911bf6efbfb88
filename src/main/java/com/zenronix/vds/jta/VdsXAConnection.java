/*
 * A VDS connection that is also its own XAConnection and ties statement execution to the XA
 * transactions kept by its data source. The current Xid is held per thread in a static
 * ThreadLocal, set and cleared by VdsXAResource.start and end. Statements call checkTransaction
 * before each execution, and it finds or creates the data source's Transaction for that Xid and
 * puts it on the context. Local commit, rollback, close and listener registration do nothing here.
 */
package com.zenronix.vds.jta;

import com.zenronix.vds.Context;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.jdbc.VdsDriver;
import com.zenronix.vds.jdbc.impl.VdsConnection;
import com.zenronix.vds.util.VdsXid;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class VdsXAConnection extends VdsConnection implements XAConnection {

	private VdsXAResource resource;

	private VdsXADataSource datasource;

	/**
	 * 当前线程绑定的 Xid
	 */
	private static ThreadLocal<Xid> threadLocal = new ThreadLocal<Xid>();

	public VdsXADataSource getDatasource() {
		return datasource;
	}

	/**
	 * The ThreadLocal is static, so the Xid belongs to the calling thread: one set through any
	 * instance is seen by getXid on every instance used by that thread.
	 */
	public Xid getXid() {
		return threadLocal.get();
	}

	public void setXid(Xid xid) {
		threadLocal.set(xid);
	}

	public VdsXAConnection(VdsDriver driver, VdsXADataSource vdsXADataSource, String url) {
		super(driver, url);
		this.datasource = vdsXADataSource;
		this.resource = new VdsXAResource(vdsXADataSource);
	}

	@Override
	public void addConnectionEventListener(ConnectionEventListener listener) {

	}

	@Override
	public void addStatementEventListener(StatementEventListener listener) {

	}

	@Override
	public void close() throws SQLException {

	}

	@Override
	public Connection getConnection() throws SQLException {
		// The pooled handle and the XA connection are the same object.
		return this;
	}

	@Override
	public void removeConnectionEventListener(ConnectionEventListener listener) {
	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener) {
	}

	@Override
	public XAResource getXAResource() throws SQLException {
		// One resource is created per connection in the constructor; each call rebinds it to this
		// connection and returns that same instance.
		resource.setConnection(this);
		return resource;
	}

	@Override
	public void commit() throws SQLException {
	}

	@Override
	public void rollback() throws SQLException {
	}

	@Override
	protected void checkTransaction(Context context) throws SQLException {
		Xid xid = getXid();
		// With no Xid on the thread, the context's transaction is cleared, so the statement runs
		// outside any XA transaction.
		if (xid == null) {
			context.setTransaction(null);
			return;
		}

		// One Transaction per Xid is shared through the data source, so every connection of that
		// data source working under the same Xid uses it. It is keyed by the original Xid but
		// wraps a VdsXid built from it.
		Transaction transaction = datasource.getTransaction(xid);
		if (transaction == null) {
			transaction = new Transaction(new VdsXid(xid));
			datasource.addTransaction(xid, transaction);
		}
		context.setTransaction(transaction);
	}

}
