/*
 * An SQLException subtype for errors raised by this layer. Each constructor passes its arguments
 * straight to the matching SQLException constructor, so reason, SQLState, vendor code and cause
 * behave exactly as in JDBC.
 */
package com.zenronix.vds;

import java.sql.SQLException;

public class VdsSQLException extends SQLException {

	private static final long serialVersionUID = -4675544809036412658L;

	public VdsSQLException(String reason, String SQLState, int vendorCode) {
		super(reason, SQLState, vendorCode);
	}

	public VdsSQLException(String reason, String SQLState) {
		super(reason, SQLState);
	}

	public VdsSQLException(String reason) {
		super(reason);
	}

	public VdsSQLException() {
		super();
	}

	public VdsSQLException(Throwable cause) {
		super(cause);
	}

	public VdsSQLException(String reason, Throwable cause) {
		super(reason, cause);
	}

	public VdsSQLException(String reason, String sqlState, Throwable cause) {
		super(reason, sqlState, cause);
	}

	public VdsSQLException(String reason, String sqlState, int vendorCode, Throwable cause) {
		super(reason, sqlState, vendorCode, cause);
	}

}
