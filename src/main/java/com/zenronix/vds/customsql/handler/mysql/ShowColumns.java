/*
 * Handles SHOW COLUMNS by passing the context unchanged to the dispatcher's DESCRIBE handler, so
 * the result is whatever that handler produces for the text after the custom SQL offset.
 */
package com.zenronix.vds.customsql.handler.mysql;

import com.zenronix.vds.Context;
import com.zenronix.vds.customsql.CustomSqlDispatcher;
import com.zenronix.vds.customsql.handler.AbstractHandler;

import java.sql.SQLException;

public class ShowColumns extends AbstractHandler {

	@Override
	public boolean handle(Context context) throws SQLException {
		return CustomSqlDispatcher.DESCRIBE.handle(context);
	}

	@Override
	public String getDescribe() {
		return "show columns";
	}

	@Override
	public String getUsage() {
		return "SHOW COLUMNS FROM <TABLE>";
	}

	@Override
	public String getExample() {
		return "show columns from emp";
	}
}
