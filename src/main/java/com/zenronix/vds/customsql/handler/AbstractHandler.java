/*
 * Base for the custom SQL handlers: each subclass supplies describe, usage and example text, and
 * all of them share one static transfer instance.
 */
package com.zenronix.vds.customsql.handler;

import com.zenronix.vds.customsql.Handler;
import com.zenronix.vds.mdb.hsqldb.util.HsqldbTransfer;
import com.zenronix.vds.mdb.hsqldb.util.Transfer;

public abstract class AbstractHandler implements Handler {
	public static Transfer transfer = new HsqldbTransfer();

	public abstract String getDescribe();

	public abstract String getUsage();

	public abstract String getExample();
}
