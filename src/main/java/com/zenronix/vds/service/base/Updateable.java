/*
 * Contract for running an update and returning its int result.
 */
package com.zenronix.vds.service.base;

import java.sql.SQLException;

public interface Updateable {
	public abstract int doUpdate() throws SQLException;
}
