/*
 * Shard handler whose result is a merged result set and its table name.
 */
package com.zenronix.vds.logic.sharding;

import java.sql.ResultSet;

public abstract interface QueryHandler extends ShardHandler {
	public abstract ResultSet getResultSet();

	public abstract String getResultTableName();
}
