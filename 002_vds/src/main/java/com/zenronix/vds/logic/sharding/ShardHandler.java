/*
 * Handler given one statement and the shard driver ids to run it on; the shorter addSharding forms
 * reuse the original command and parameters.
 */
package com.zenronix.vds.logic.sharding;

import com.zenronix.vds.logic.Handler;
import com.zenronix.vds.util.AbstractParameters;

public abstract interface ShardHandler extends Handler {

	public abstract void setOriginalStatement(String paramString, AbstractParameters paramAbstractParameters);

	public abstract void addSharding(int paramInt);

	public abstract void addSharding(int paramInt, String paramString);

	public abstract void addSharding(int paramInt, String paramString, AbstractParameters paramAbstractParameters);
}
