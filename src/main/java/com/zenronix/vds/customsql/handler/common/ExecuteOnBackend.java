/*
 * Runs raw SQL on one backend database chosen by number. It parses the backend id, takes the rest
 * of the command as the SQL, and builds an execution plan for that database. The plan is stored on
 * the context, and empty SQL is rejected with an SQLException.
 */
package com.zenronix.vds.customsql.handler.common;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.customsql.handler.AbstractHandler;
import com.zenronix.vds.customsql.util.CustomSqlUtil;
import com.zenronix.vds.plugin.Integrate.FcfUtil;

import java.sql.SQLException;

public class ExecuteOnBackend extends AbstractHandler {
	/*
	 * EXECUTE[UPDATE|QUERY] ON BACKEND <ID> <SQL>
	 */

	@Override
	public boolean handle(Context context) throws SQLException {
		int id = CustomSqlUtil.parseNumber(context);

		String sql = context.getAmendedCommand().substring(context.getCustomSqlOffset()).trim();
		// From here on the amended command holds only the trimmed backend statement, so later
		// readers of the context see just that SQL.
		context.setAmendedCommand(sql);

		// The parsed id selects the backend from getAllDatabase, and this lookup runs even when
		// the SQL turns out to be empty.
		Database database = (Database) context.getConnection().getEnvironment().getAllDatabase().get(id);
		if (sql.length() > 0) {
			// 0x200 marks a query
			boolean isQuery = (context.getCustomSqlStatus() & 0x200) > 0;
			ExecutionPlan plan = FcfUtil.createPlan(sql, context.getParameters(), isQuery, database, null, null);
			context.setPlan(plan);
			return true;
		} else {
			throw new SQLException("[VDS-e0003] execute on backend with null sql [" + context.getOriginalCommand()
					+ "]");
		}
	}

	@Override
	public String getDescribe() {
		return "execute[update|query] <sql> on backend with <id>";
	}

	@Override
	public String getUsage() {
		return "EXECUTE[UPDATE|QUERY] ON BACKEND <ID> <SQL>";
	}

	@Override
	public String getExample() {
		return "executeudpate on backend 1 delete * from emp where id = ?";
	}

	@Override
	public String toString() {
		return "EXECUTE[UPDATE|QUERY] ON BACKEND <ID> <SQL>";
	}
}
