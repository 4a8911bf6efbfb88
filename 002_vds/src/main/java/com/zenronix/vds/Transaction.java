package com.zenronix.vds;

import com.zenronix.vds.driver.XaSupport;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * 
 * 分布式事务管理类，主要功能:
 * <ul>
 * <li>管理参与vds事务管理的所有XaSupport实例及jdbc连接</li>
 * </ul>
 * 
 */
public class Transaction {

	/**
	 * 标识查询语句
	 */
	public static class R {
	}

	/**
	 * 标识修改语句
	 */
	public static class U {
	}

	/**
	 * 标识删除语句
	 */
	public static class D {
	}

	/**
	 * 标识新增语句
	 */
	public static class C {
	}

	/** 日志管理对象 */
	private static Log log = LogFactory.getLog(Transaction.class);

	/** 标识事务是否只能回滚，默认为否 */
	private boolean rollbackOnly = false;

	/** 管理参与此事务的事务实例 */
	private Set<XaSupport> subXars = new HashSet<XaSupport>();

	/**
	 * JDBC connections are keyed by caller-supplied id. The first connection enlisted for an id is
	 * kept.
	 */
	private Map<Integer,Connection> subJdbc = new HashMap<Integer,Connection>();

	/** 该事务的身份标识 */
	private final Xid xid;

	/** 事务的状态 , default status is STATUS_NO_TRANSACTION */
	private int status = Status.STATUS_NO_TRANSACTION;

	/** 是否允许在线程间脱离 */
	private boolean detachAble = true;

	/**
	 * 是否为只读查询事务
	 */
	private boolean readOnly = true;

	public Transaction(Xid xid) {
		this.xid = xid;
		log.info("BEGIN|Xid=[" + this.xid + "]");
	}

	public Xid getXid() {
		return xid;
	}

	/**
	 * 提交事务到tm管理器, 分单阶段提交和两阶段<br>
	 * 单阶段：只有一个资源时直接提交，不调用prepare<br>
	 * 两阶段：enlist了多个资源时先prepare再提交<br>
	 * 
	 * @throws RollbackException
	 * @throws HeuristicMixedException
	 * @throws HeuristicRollbackException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws SystemException
	 * @throws SQLException
	 */
	public synchronized void commit() 
			throws RollbackException,
			HeuristicMixedException, 
			HeuristicRollbackException,
			SecurityException, 
			IllegalStateException, 
			SystemException, 
			SQLException {
		
		// A rollback-only transaction is rolled back here and the caller still gets an
		// IllegalStateException.
		if (this.rollbackOnly) {
			this.rollback();
			throw new IllegalStateException("rollback only");
		}
		
		// With exactly one XA resource, JDBC commits first, then the association ends, then a
		// one-phase commit runs. If that commit throws XAException, the error is logged and thrown
		// as a SystemException, and status stays STATUS_COMMITTING. With zero resources, prepare
		// has nothing to ask, so only JDBC is committed.
		if (this.status != Status.STATUS_PREPARED) {
			// 只有一个XaSupport 直接提交，不做prepare
			if (this.subXars.size() == 1) {
				// 提交JDBC事务
				if (!this.subJdbc.isEmpty()) {
					this.commitJdbc();
				}

				end();
				status = Status.STATUS_COMMITTING;
				
				// 只有一个XaSupport
				Iterator<XaSupport> iterator = this.subXars.iterator();
				if (iterator.hasNext()) {
					XaSupport xars = iterator.next();
					try {
						xars.getXAResource().commit(this.xid, true);
						status = Status.STATUS_COMMITTED;
						log.info("COMMITTED|Xid=[" + this.xid + "]|"
								+ Thread.currentThread());
						return;
					} catch (XAException e) {
						log.error("Commit Error", e);
						throw systemException("Commit Error", e);
					}
				}
			} else {
				this.prepare();
			}
		}

		// Reached after prepare, or when the transaction was already prepared. JDBC commits before
		// any XA commit, so a JDBC failure throws with no XA branch committed.
		status = Status.STATUS_COMMITTING;

		// 提交JDBC事务
		if (!this.subJdbc.isEmpty()) {
			this.commitJdbc();
		}

		XAException commitError = null;
		for (XaSupport xars : this.subXars) {
			try {
				// onePhase is false because every remaining resource voted XA_OK in prepare. A
				// failing branch is logged, the others still commit, and the first error is thrown.
				xars.getXAResource().commit(this.xid, false);
			} catch (XAException e) {
				log.error("Commit Error", e);
				if (commitError == null) {
					commitError = e;
				}
			}
		}
		if (commitError != null) {
			throw systemException("Commit Error", commitError);
		}
		status = Status.STATUS_COMMITTED;
		log.info("COMMITTED|Xid=[" + this.xid + "]|" + Thread.currentThread());
	}

	private static SystemException systemException(String msg, Throwable cause) {
		SystemException se = new SystemException(msg);
		se.initCause(cause);
		return se;
	}

	/**
	 * 从此环境提交Jdbc事务
	 * 
	 * @throws SQLException
	 */
	private void commitJdbc() throws SQLException {
		// Stops at the first failing connection. Connections committed earlier stay committed, and
		// HashMap order decides which ones those are.
		for (Connection conn : this.subJdbc.values()) {
			try {
				conn.commit();
				if (log.isDebugEnabled())
				log.debug("commitJdbc|"+conn);
			} catch (SQLException e) {
				log.error("Commit Error", e);
				throw e;
			} 
		}
	}

	/**
	 * 脱离一个参与事务，当前未实现，始终返回false
	 * 
	 * @param xars
	 * @param flags
	 * @throws IllegalStateException
	 * @throws SystemException
	 */
	public boolean delistXaSupport(XaSupport xars, int flags)
			throws IllegalStateException, SystemException {
		return false;
	}

	/**
	 * 事务登记jdbc连接
	 * 
	 * @param id
	 * @param connection
	 * @return
	 */
	public synchronized boolean enlistJdbcConnection(int id, Connection connection) {
		if (subJdbc.containsKey(id)) return false;
		subJdbc.put(id, connection);
		return true;
	}


	/**
	 * 获得jdbc连接
	 * @param id
	 * @return
	 * @throws SQLException 连接被关闭了，并且不是只读方式
	 */
	public synchronized Connection getJdbcConnection(int id) throws SQLException {
		// A closed connection is dropped from the map. In a read-only transaction null is returned
		// so the caller can open another; otherwise this throws.
		Connection conn = subJdbc.get(id);
		try {
			if (conn != null &&conn.isClosed()) {
				subJdbc.remove(id);
				
				if(!this.isReadOnly())
				{
					throw new SQLException("事务内部分连接被关闭");
				}else{
					conn = null;
				}
			}
		} catch (SQLException e) {
			log.error("获取jdbc连接失败", e);
			throw e;
		}
		return conn;
	}

	/**
	 * 参与一个事务
	 * 
	 * @param xars
	 * @throws RollbackException
	 * @throws IllegalStateException
	 * @throws SystemException
	 * @throws XAException
	 * @throws SQLException 
	 */
	public synchronized boolean enlistXaSupport(XaSupport xars)
			throws RollbackException, IllegalStateException, SystemException,
			XAException, SQLException {
		// 有资源参与时事务进入active状态
		if(this.status!=Status.STATUS_ACTIVE){
			// Any enlistment forces ACTIVE, even after setRollbackOnly. The rollbackOnly flag
			// still makes commit roll back.
			this.status = Status.STATUS_ACTIVE; 
			log.info("ACTIVE|Xid=[" + this.xid + "]");
		}
		
		// Set semantics: returns false when the resource is already enlisted, which start uses to
		// choose between TMNOFLAGS and TMJOIN.
		boolean bret = this.subXars.add(xars);
		return bret;
	}

	/**
	 * 返回此事务是否存在此xars
	 * 
	 * @param xars
	 * @return
	 */
	public synchronized boolean containsXaSupport(XaSupport xars) {
		return this.subXars.contains(xars);
	}

	/**
	 * 获取事务状态
	 * 
	 * @return
	 * @throws SystemException
	 */
	public int getStatus() throws SystemException {
		return this.status;
	}

	/**
	 * 回滚事务
	 * @throws SQLException 
	 */
	public synchronized void rollback() throws IllegalStateException,
			SystemException, SQLException {
		// JDBC rolls back before XA. An SQLException there skips every XA rollback and leaves
		// status at STATUS_ROLLING_BACK. XA errors are printed, the loop continues, and the first is
		// thrown.
		this.end();

		status = Status.STATUS_ROLLING_BACK;
		this.rollbackJdbc();
		XAException rollbackError = null;
		for (XaSupport xars : this.subXars) {
			try {
				xars.getXAResource().rollback(this.xid);
			} catch (XAException e) {
				e.printStackTrace();
				if (rollbackError == null) {
					rollbackError = e;
				}
			}
		}
		if (rollbackError != null) {
			throw systemException("Rollback Error", rollbackError);
		}
		status = Status.STATUS_ROLLEDBACK;
		log.info("ROLLEDBACK|Xid=[" + this.xid + "]");
	}

	/**
	 * 从此环境回滚Jdbc事务
	 * 
	 * @throws SQLException
	 */
	private void rollbackJdbc() throws SQLException {
		for (Connection conn : this.subJdbc.values()) {
				conn.rollback();
				if (log.isDebugEnabled())
				log.debug("rollbackJdbc|"+conn);
		}
	}

	/**
	 * 标注事务以后只能回滚
	 * 
	 * @throws IllegalStateException
	 * @throws SystemException
	 */
	public void setRollbackOnly() throws IllegalStateException, SystemException {
		this.rollbackOnly = true;
		status = Status.STATUS_MARKED_ROLLBACK;
	}

	/**
	 * 两阶段提交的准备阶段.<br>
	 * 返回只读的资源在此释放并移出事务，其他返回值引起异常
	 * 
	 * @return
	 * @throws RollbackException
	 * @throws HeuristicMixedException
	 * @throws HeuristicRollbackException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws SystemException
	 * @throws SQLException 
	 */
	public synchronized int prepare() throws RollbackException,
			HeuristicMixedException, HeuristicRollbackException,
			SecurityException, IllegalStateException, SystemException, SQLException {
		this.end();
		
		status = Status.STATUS_PREPARING;

		// Resources voting XA_RDONLY are released and removed through the iterator so commit skips
		// them. Any other non-OK vote throws SystemException, and an XAException becomes
		// IllegalStateException.
		for (Iterator<XaSupport> iter = this.subXars.iterator(); iter.hasNext();) {

			XaSupport xasu = iter.next();

			XAResource xars = xasu.getXAResource();
			try {
				int iret = xars.prepare(this.xid);
				switch (iret) {
				case XAResource.XA_OK:
					break;
				case XAResource.XA_RDONLY:
					xasu.releaseXAResource();
					iter.remove();
					break;
				default:
					throw new SystemException("prepare return (" + iret + ")");

				}
			} catch (XAException e) {
				throw new IllegalStateException(e);
			}
		}
		status = Status.STATUS_PREPARED;
		log.info("PREPARED|Xid=[" + this.xid + "]");
		// Always returns 0. Failures are reported only by exceptions.
		return 0;
	}

	/**
	 * 结束线程执行，如果有XAResource，则去结束这次事务的关联
	 */
	public void end() {
		// Acts only while ACTIVE, and ends only non-detachable resources; detachable ones are
		// ended per call by end(XaSupport). Moving to PREPARING makes later calls no-ops.
		if (this.status == Status.STATUS_ACTIVE) {
			for (XaSupport xars : this.subXars) {
				try {
					if (!xars.isDetachAble()) {
						log.info("end|Xid=[" + this.xid + "] |" + xars
								+ " thread|" + Thread.currentThread());
						xars.getXAResource().end(this.xid,
								XAResource.TMSUCCESS);
						this.status = Status.STATUS_PREPARING;
					}
				} catch (XAException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 启动事务
	 * 
	 * @param xars
	 * @throws IllegalStateException
	 * @throws RollbackException
	 * @throws SystemException
	 * @throws XAException
	 * @throws SQLException 
	 */
	public void start(XaSupport xars) throws IllegalStateException,
			RollbackException, SystemException, XAException, SQLException {
		// The first enlistment starts a new branch. A detachable resource that is already enlisted
		// rejoins with TMJOIN, and a non-detachable one is left as it is.
		if (this.enlistXaSupport(xars)) {
			xars.getXAResource().start(this.xid, XAResource.TMNOFLAGS);
		} else {
			if (xars.isDetachAble()) {
				xars.getXAResource().start(this.xid, XAResource.TMJOIN);
			}
		}
		log.info("start|Xid=[" + this.xid + "] |" + xars + "|"
				+ Thread.currentThread());
	}

	/**
	 * 结束事务
	 * 
	 * @param xars
	 * @throws XAException
	 * @throws SQLException 
	 */
	public void end(XaSupport xars) throws XAException, SQLException {
		// Non-detachable resources stay associated here until end() runs at commit or rollback.
		if (xars.isDetachAble()) {
			xars.getXAResource().end(this.xid, XAResource.TMSUCCESS);
			log.info("end|Xid=[" + this.xid + "] |" + xars + "|"
					+ Thread.currentThread());
		}
	}

	public boolean isDetachAble() {
		return detachAble;
	}

	public void setDetachAble(boolean detachAble) {
		this.detachAble = detachAble;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * 关闭该事务管理的所有连接
	 */
	public void close() {
		// Closes the JDBC connections, releases every XA resource, then empties the XA set. Each
		// failure is logged and does not stop the rest.
		for (Connection conn : this.subJdbc.values()) {
			try {
				String conn_info = null;
				if (log.isDebugEnabled()) conn_info = conn.toString();
				conn.close();
				if (log.isDebugEnabled()) {
					log.debug("closed|"+conn_info);
				}
			} catch (SQLException e) {
				log.error("无法关闭连接"+conn,e);
			}
		} 
		
		for (XaSupport sub : this.subXars) {
			try {
				sub.releaseXAResource();
				log.debug("closed|"+sub);
			} catch (SQLException e) {
				log.error("close xa connection ", e);
			}
		}
		this.subXars.clear();
	}
}
