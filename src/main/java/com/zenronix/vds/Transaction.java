/*
 * Coordinates commit and rollback across a list of enlisted handlers for one Xid. The status field
 * follows javax.transaction.Status codes. commit runs prepare on every handler first, unless the
 * transaction is already prepared, then commits each handler. Any failure rolls all handlers back
 * and is rethrown wrapped. close closes every handler independently of the outcome.
 */
package com.zenronix.vds;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.util.Vector;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.apache.commons.lang.StringUtils;

public class Transaction {

	/**
	 * RDONLY and OK match XAResource.XA_RDONLY and XA_OK.
	 */
	public interface Handler {
		public static final int RDONLY = 3;
		public static final int OK = 0;

		int prapare() throws Exception;

		void commit(boolean onePhase) throws Exception;

		void rollback() throws Exception;

		void close() throws Exception;

		boolean isTowPhase();
	}

	private static Log log = LogFactory.getLog(Transaction.class);
	private final Xid xid;
	/**
	 * Starts at 0, which is Status.STATUS_ACTIVE.
	 */
	private int status;
	private boolean readOnly = true;
	private Vector<Handler> handlers = new Vector<Handler>();

	public Transaction(Xid xid) {
		this.xid = xid;
		log.info("BEGIN|Xid=[" + this.xid + "]");
	}

	public Xid getXid() {
		return xid;
	}

	public void commit() throws Exception {
		try {
			// Skips preparing only if prepare() already completed. Each handler is committed with
			// onePhase = false.
			if (status != Status.STATUS_PREPARED) {
				prepare();
			}

			status = Status.STATUS_COMMITTING;
			for (Handler handler : handlers)
				handler.commit(false);
			status = Status.STATUS_COMMITTED;

			log.info("COMMITTED|" + this);
		} catch (Exception e) {
			// Rollback reaches every handler, including ones already committed. If rollback itself
			// throws, that exception escapes instead of the wrapped one.
			rollback();
			throw new Exception("提交失败，已经回滚." + this, e);
		}
	}

	public void delistHandler(Handler handler) {
		handlers.remove(handler);
	}

	public void enlistHandler(Handler handler) {
		handlers.add(handler);
	}

	public boolean isEmpty() {
		return handlers.isEmpty();
	}

	public int getStatus() throws SystemException {
		return this.status;
	}

	public void rollback() throws Exception {
		status = Status.STATUS_ROLLING_BACK;

		for (Handler handler : handlers)
			handler.rollback();

		status = Status.STATUS_ROLLEDBACK;

		log.info("ROLLEDBACK|" + this);
	}

	/**
	 * Handler return values are not examined, so XA_OK is returned even when a handler reports
	 * RDONLY. An exception stops the loop and leaves the status at PREPARING.
	 */
	public int prepare() throws Exception {
		status = Status.STATUS_PREPARING;

		for (Handler handler : handlers)
			handler.prapare();

		status = Status.STATUS_PREPARED;

		return XAResource.XA_OK;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Each handler's exception is printed and swallowed, so the remaining handlers are still
	 * closed.
	 */
	public void close() {
		for (Handler handler : handlers) {
			try {
				handler.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		String builder = "Transaction [xid=" + xid + ", readOnly=" + readOnly + ", handlers="
				+ StringUtils.join(handlers.iterator(), ';') + "]";
		return builder;
	}
}
