package com.zenronix.vt;

/**
 * Keeps no state, so one instance may be shared by every thread.
 */
public class VirtualTable4ExpressionFactory {

	public VirtualTable build(String[] keyColumns) {
		return new VirtualTable4Expression(keyColumns);
	}
}
