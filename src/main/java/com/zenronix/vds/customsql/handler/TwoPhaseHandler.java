/*
 * Routes a handler call by the context's custom SQL status. Status 0 runs the first phase, status
 * 1 runs the subclass's second phase, and any other status returns false without doing anything.
 */
package com.zenronix.vds.customsql.handler;

import com.zenronix.vds.Context;

import java.sql.SQLException;

public abstract class TwoPhaseHandler extends AbstractHandler {
	public boolean handle(Context context) throws SQLException {
		int status = context.getCustomSqlStatus();
		if (status == 0)
			return handle0(context);
		else if (status == 1)
			return handle1(context);
		return false;
	}

	public boolean handle0(Context context) {
		// strip the custom sql prefix and hand the rest on to the next phase
		String cmd = context.getAmendedCommand();
		int offset = context.getCustomSqlOffset();
		context.setAmendedCommand(cmd.substring(offset));
		// Setting status 1 makes the next handle call on this context reach handle1 instead of
		// repeating this phase.
		context.setCustomSqlStatus(1);
		return false;
	}

	public abstract boolean handle1(Context context) throws SQLException;
}
