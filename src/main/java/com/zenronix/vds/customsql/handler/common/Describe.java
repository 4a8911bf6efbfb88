/*
 * Answers a DESC command. It resolves the text after the custom SQL offset to a table across all
 * schemas, then returns that table's description as the context's result set.
 */
package com.zenronix.vds.customsql.handler.common;

import com.zenronix.vds.Context;
import com.zenronix.vds.customsql.handler.AbstractHandler;
import com.zenronix.vds.customsql.util.CustomSqlUtil;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class Describe extends AbstractHandler {
	@Override
	public String toString() {
		return "DESC TABLE [COLUMN]";
	}

	private static final Log LOG = LogFactory.getLog(Describe.class);

	@Override
	public boolean handle(Context ctx) throws SQLException {
		// The parameter is everything after the offset, and it is not trimmed here; e.g. "desc
		// emp" with offset 5 gives "emp".
		String param = ctx.getAmendedCommand().substring(ctx.getCustomSqlOffset());
		// 获取所有schema信息
		Map<String, Schema> schemas = ctx.getConnection().getEnvironment().getAllSchema();
		// 获取db.table处理
		Table table = CustomSqlUtil.getTable(schemas, param);

		// 数据输出到ResultSet中
		ResultSet resultSet = CustomSqlUtil.getDescResultSet(table, null, transfer);

		// The result travels on the context, not in the return value; true comes back on every
		// path that does not throw.
		ctx.setResult(resultSet);
		return true;
	}

	@Override
	public String getDescribe() {
		return "describe table columns";
	}

	@Override
	public String getUsage() {
		return "DESC TABLE [COLUMN]";
	}

	@Override
	public String getExample() {
		return "desc emp";
	}
}
