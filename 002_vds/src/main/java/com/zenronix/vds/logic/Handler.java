/*
 * Work unit set up from a logic context, run, then closed.
 */
package com.zenronix.vds.logic;

import com.zenronix.vds.util.VdsContext;

public interface Handler {

	public void init(VdsContext.Logic context);
	
	public void run() throws Throwable;
	
	public void close();
}
