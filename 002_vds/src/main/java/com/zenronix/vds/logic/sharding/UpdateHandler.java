/*
 * Shard handler whose result is the summed count of affected rows.
 */
package com.zenronix.vds.logic.sharding;

public abstract interface UpdateHandler extends ShardHandler {
	public abstract int getUpdateCount();
}
