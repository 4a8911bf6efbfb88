/*
 * A service is configured with properties and a context and then run by invoke; the accept check
 * used to pick anonymous services comes from Anonymousable.
 */
package com.zenronix.vds.service;

import com.zenronix.vds.service.base.Anonymousable;
import com.zenronix.vds.util.VdsContext;

import java.sql.SQLException;
import java.util.Properties;

public abstract interface Service extends Anonymousable {

	public abstract void setProperties(Properties prop);

	public abstract Properties getProperties();

	public abstract void setContext(VdsContext.Service context);

	public abstract VdsContext.Service getContext();

	public abstract Object invoke() throws SQLException;

	public abstract void reset();
}
