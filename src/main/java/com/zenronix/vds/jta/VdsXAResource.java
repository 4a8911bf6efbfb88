/*
 * XAResource that drives the Transactions kept in one VdsXADataSource, keyed by Xid. start and end
 * only bind and unbind the Xid on the thread through the connection. The Transaction itself is
 * created on demand by VdsXAConnection.checkTransaction when the first statement runs under that
 * Xid. prepare, commit and rollback look the Transaction up by Xid and delegate to it, and commit
 * and rollback then remove it from the data source and close it. getXAResource must set the
 * connection before start or end are called.
 */
package com.zenronix.vds.jta;

import com.zenronix.vds.Transaction;
import com.zenronix.vds.util.Report;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * 
 * 事务的依据是 Xid ；因此两个连接相同的 XADatasource 中的 Transaction 是一致的；
 * 因此 VdsXAConnection 应该与 VdsXADataSource 是关联的。
 * 
 */

public class VdsXAResource implements XAResource {

	private VdsXADataSource vdsXADataSource;

	private VdsXAConnection connection;

	public VdsXAResource(VdsXADataSource vdsXADataSource) {
		this.vdsXADataSource = vdsXADataSource;
	}

	// 提交事务并从数据源中移除
	@Override
	public void commit(Xid xid, boolean onePhase) throws XAException {
		// onePhase is ignored. Any exception becomes an XAException carrying its message. Because
		// removal comes after commit, a failed commit leaves the entry in the data source.
		Report.printCurrentMethod();
		try {
			Transaction transaction = vdsXADataSource.getTransaction(xid);
			transaction.commit();
			vdsXADataSource.removeTransaction(xid);
			transaction.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new XAException(e.getMessage());
		}
	}

	// 事务中的数据管理功能完成，不再继续执行。
	@Override
	public void end(Xid xid, int flags) throws XAException {
		Report.printCurrentMethod();
		// flags are ignored, so success, failure and suspend all just clear the thread's Xid;
		// later statements on this thread then run without a transaction.
		connection.setXid(null);
	}

	// 忘记无法识别的事务的XID
	@Override
	public void forget(Xid xid) throws XAException {
		Report.printCurrentMethod();
	}

	// 返回事务超时设置值，单位是秒；固定为 0
	@Override
	public int getTransactionTimeout() throws XAException {
		Report.printCurrentMethod();
		return 0;
	}

	// 属于同一数据源的 VdsXAResource 视为同一个资源管理器
	@Override
	public boolean isSameRM(XAResource xares) throws XAException {
		Report.printCurrentMethod();
		// A VdsXAResource counts as the same resource manager only if it belongs to the same data
		// source.
		return xares instanceof VdsXAResource
				&& ((VdsXAResource) xares).vdsXADataSource == vdsXADataSource;
	}

	// 准备提交事务
	@Override
	public int prepare(Xid xid) throws XAException {
		Report.printCurrentMethod();
		// The Transaction's prepare result is returned directly as the XA vote, with the initial 0
		// equal to XAResource.XA_OK.
		int iret = 0;
		Transaction transaction = vdsXADataSource.getTransaction(xid);
		try {
			iret = transaction.prepare();
		} catch (Exception e) {
			throw new XAException(e.getMessage());
		}
		return iret;
	}

	// 不支持恢复，返回 null
	@Override
	public Xid[] recover(int flag) throws XAException {
		return null;
	}

	// 回滚事务并从数据源中移除
	@Override
	public void rollback(Xid xid) throws XAException {
		Report.printCurrentMethod();
		try {
			// Same order as commit: roll back, remove the entry, then close; a failure before
			// removal leaves the entry in place.
			Transaction transaction = vdsXADataSource.getTransaction(xid);
			transaction.rollback();
			vdsXADataSource.removeTransaction(xid);
			transaction.close();
		} catch (Exception e) {
			throw new XAException(e.getMessage());
		}
	}

	// 设置事务超时值，单位是秒；不支持，返回 false
	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		Report.printCurrentMethod();
		return false;
	}

	// 将 Xid 绑定到当前线程的连接，开始事务
	@Override
	public void start(Xid xid, int flags) throws XAException {
		// flags are ignored, so join and resume act like a fresh start, and no Transaction is
		// created until a statement runs.
		connection.setXid(xid);
	}

	public VdsXAConnection getConnection() {
		return connection;
	}

	/**
	 * Set by VdsXAConnection.getXAResource; start and end use this field.
	 */
	public void setConnection(VdsXAConnection connection) {
		this.connection = connection;
	}

}
