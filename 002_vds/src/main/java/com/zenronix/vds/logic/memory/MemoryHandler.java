/*
 * Marker subtype of Handler adding no members, implemented by HsqldbHandler.
 */
package com.zenronix.vds.logic.memory;

import com.zenronix.vds.logic.Handler;

public interface MemoryHandler extends Handler{

	
}
