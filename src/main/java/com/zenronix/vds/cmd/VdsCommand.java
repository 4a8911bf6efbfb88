/*
 * Contract for connection-level commands: set applies a change, show returns a result set.
 */
package com.zenronix.vds.cmd;

import com.zenronix.vds.jdbc.impl.VdsConnection;

import java.sql.ResultSet;

public interface VdsCommand {

	public boolean set(VdsConnection conn, String ... cmd);
	
	
	public ResultSet show(VdsConnection conn, String ... cmd);
}
