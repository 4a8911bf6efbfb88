/*
 * Lets a driver hand out an XAResource for distributed transactions, release it, and report
 * whether it is detachable.
 */
package com.zenronix.vds.driver;

import java.sql.SQLException;

import javax.transaction.xa.XAResource;

public interface XaSupport{

	XAResource getXAResource() throws SQLException;

	void releaseXAResource() throws SQLException;
	
	boolean isDetachAble();
}
