/*
 * Builds a USAGE, DESCRIPTION, EXAMPLE result set with one row per handler from
 * CustomSqlUtil.getAllHandler. The list is loaded on first use and kept in a field for later
 * calls.
 */
package com.zenronix.vds.customsql.handler.common;

import com.zenronix.vds.Context;
import com.zenronix.vds.customsql.handler.AbstractHandler;
import com.zenronix.vds.customsql.util.CustomSqlUtil;
import com.zenronix.vds.jdbc.impl.DefaultResultSet;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class ShowHelp extends AbstractHandler {

	@Override
	public String toString() {
		return "SHOW HELP";
	}

	/**
	 * Null until the first handle call; after that, this instance reuses the same list on every
	 * call.
	 */
	List<AbstractHandler> handlers = null;

	@Override
	public boolean handle(Context context) throws SQLException {
		// 直接显示结果
		DefaultResultSet rs = new DefaultResultSet();

		rs.addField("USAGE");
		rs.addField("DESCRIPTION");
		rs.addField("EXAMPLE");

		try {
			if (handlers == null) {
				handlers = CustomSqlUtil.getAllHandler();
			}

			for (AbstractHandler handler : handlers) {
				Vector<String> row = new Vector<String>();
				row.add(handler.getUsage());
				row.add(handler.getDescribe());
				row.add(handler.getExample());
				rs.addRow(row);
			}
		} catch (Exception e) {
			// Any exception from loading the list or reading a handler's text is rethrown as an
			// SQLException that carries only the original message.
			throw new SQLException("[VDS-e0004] " + e.getMessage());
		}

		context.setResult(rs);
		return true;
	}

	@Override
	public String getDescribe() {
		return "display usage of all vds custom sql";
	}

	@Override
	public String getUsage() {
		return "SHOW HELP";
	}

	@Override
	public String getExample() {
		return "show help";
	}
}
