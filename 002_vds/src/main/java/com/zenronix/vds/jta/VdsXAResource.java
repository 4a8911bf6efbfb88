/*
 * XA resource that drives the Transaction objects kept by its data source through prepare, commit
 * and rollback, and marks branch boundaries by setting or clearing the thread's Xid on its
 * connection. start, end, forget and recover need the connection set through
 * VdsXAConnection.getXAResource first. forget and recover fan out to every underlying driver that
 * can unwrap to XaSupport, delegating to that driver's own XA resource.
 */
package com.zenronix.vds.jta;

import com.zenronix.vds.Transaction;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.driver.XaSupport;
import com.zenronix.vds.util.Report;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class VdsXAResource implements XAResource {

	private VdsXADataSource vdsXADataSource;
	private VdsXAConnection connection;

	public VdsXAResource(VdsXADataSource vdsXADataSource) {
		this.vdsXADataSource = vdsXADataSource;
	}

	@Override
	public void commit(Xid xid, boolean arg1) throws XAException {
		Report.printCurrentMethod();

		try {
			// An unknown Xid gives a null transaction, so the call fails and surfaces as an
			// XAException; the entry is removed only after a successful commit and before close.
			Transaction transaction = vdsXADataSource.getTransaction(xid);
			transaction.commit();
			vdsXADataSource.removeTransaction(xid);
			transaction.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new XAException(e.getMessage());
		}
	}

	@Override
	public void end(Xid xid, int arg1) throws XAException {
		Report.printCurrentMethod();
		// Clears the thread's Xid whatever the flag, so later statements on this thread run
		// without a transaction.
		connection.setXid(null);
	}

	@Override
	public void forget(Xid xid) throws XAException {
		Report.printCurrentMethod();

		// A failure in one driver is printed and the loop goes on to the rest.
		for (int id : connection.getEnvironment().driver.getAllDriverId()) {
			VdsDriver dr = connection.getEnvironment().driver.getDriver(id);
			try {
				if (dr.isWrapperFor(XaSupport.class)) {
					XaSupport xdr = dr.unwrap(XaSupport.class);
					xdr.getXAResource().forget(xid);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getTransactionTimeout() throws XAException {
		Report.printCurrentMethod();
		return 0;
	}

	@Override
	public boolean isSameRM(XAResource xares) throws XAException {
		Report.printCurrentMethod();
		// A VdsXAResource counts as the same resource manager only when it shares this data source.
		if (xares instanceof VdsXAResource) {
			return ((VdsXAResource) xares).vdsXADataSource == vdsXADataSource;
		}
		return false;
	}

	@Override
	public int prepare(Xid xid) throws XAException {
		Report.printCurrentMethod();
		int iret = XAResource.XA_OK;

		Transaction transaction = vdsXADataSource.getTransaction(xid);
		try {
			// The transaction's vote is returned as is; an unknown Xid fails the same way as in
			// commit.
			iret = transaction.prepare();
		} catch (Exception e) {
			throw new XAException(e.getMessage());
		}

		return iret;
	}

	@Override
	public Xid[] recover(int flag) throws XAException {
		Set<Xid> xids = new HashSet<>();
		// Union over all XA-capable drivers; the set drops Xids reported twice, and a driver
		// failure is reported as XAER_RMERR.
		for (int id : connection.getEnvironment().driver.getAllDriverId()) {
			VdsDriver dr = connection.getEnvironment().driver.getDriver(id);
			try {
				if (dr.isWrapperFor(XaSupport.class)) {
					XaSupport xdr = dr.unwrap(XaSupport.class);
					Xid txids[] = xdr.getXAResource().recover(flag);
					
					if(txids == null){
						continue;
					}
					
					for(Xid xid:txids){
						xids.add(xid);
					}
				}
			} catch (SQLException e) {
				XAException xe = new XAException(XAException.XAER_RMERR);
				xe.initCause(e);
				throw xe;
			}
		}
		
		// No Xid from any driver yields null rather than an empty array.
		if (xids.isEmpty()) {
			return null;
		}

		return xids.toArray(new Xid[0]);
	}

	@Override
	public void rollback(Xid xid) throws XAException {
		Report.printCurrentMethod();

		try {
			// Same order as commit: roll back, drop the map entry, then close.
			Transaction transaction = vdsXADataSource.getTransaction(xid);
			transaction.rollback();
			vdsXADataSource.removeTransaction(xid);
			transaction.close();
		} catch (Exception e) {
			throw new XAException(e.getMessage());
		}
	}

	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		Report.printCurrentMethod();
		return false;
	}

	@Override
	public void start(Xid xid, int flag) throws XAException {

		// The flag is not examined; the Xid is simply set on this thread.
		connection.setXid(xid);

	}

	public VdsXAConnection getConnection() {
		return connection;
	}

	public void setConnection(VdsXAConnection connection) {
		this.connection = connection;
	}

}
