/*
 * Connection that is both a JDBC connection and an XA connection, handing out one VdsXAResource
 * bound to itself. The resource's start and end set and clear a per-thread Xid. Whenever the
 * transaction is checked, checkTransaction looks that Xid up in the data source's map, creating
 * and registering a Transaction on first use, so all work under one Xid shares one Transaction.
 */
package com.zenronix.vds.jta;

import com.zenronix.vds.Transaction;
import com.zenronix.vds.jdbc.VdsDriver;
import com.zenronix.vds.jdbc.impl.VdsConnection;
import com.zenronix.vds.util.VdsContext;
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

	public VdsXADataSource getDatasource() {
		return datasource;
	}

	/**
	 * Static, so the Xid is held per thread, not per connection: every VdsXAConnection used on the
	 * same thread sees the same value.
	 */
	private static ThreadLocal<Xid> threadLocal = new ThreadLocal<Xid>();

	public Xid getXid() {
		return threadLocal.get();
	}

	public void setXid(Xid xid) {
		threadLocal.set(xid);
	}

	public VdsXAConnection(VdsDriver driver,VdsXADataSource vdsXADataSource,String url) {
		super(driver,url);
		datasource = vdsXADataSource;
		resource = new VdsXAResource(vdsXADataSource);
	}

	@Override
	public void addConnectionEventListener(ConnectionEventListener arg0) {
	}

	@Override
	public void addStatementEventListener(StatementEventListener arg0) {
	}

	@Override
	public void close() throws SQLException {
	}

	@Override
	public Connection getConnection() throws SQLException {
		// The pooled and logical connection are the same object.
		return this;
	}

	@Override
	public void removeConnectionEventListener(ConnectionEventListener arg0) {
	}

	@Override
	public void removeStatementEventListener(StatementEventListener arg0) {
	}

	@Override
	public XAResource getXAResource() throws SQLException {
		// Binds the resource to this connection before returning it; start, end, forget and
		// recover go through that connection.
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
	protected void checkTransaction(VdsContext context) throws SQLException {
		Xid xid = getXid();
		
		// No Xid on this thread means work runs outside any transaction.
		if (xid == null) {
			context.setTransaction(null);
			return;
		}

		Transaction transaction = datasource.getTransaction(xid);

		if (transaction == null) {
			// First use of this Xid: the Transaction wraps it in a VdsXid while the map keys on
			// the Xid as given.
			transaction = new Transaction(new VdsXid(xid));
			datasource.addTransaction(xid, transaction);
		}

		context.setTransaction(transaction);
	}
}
