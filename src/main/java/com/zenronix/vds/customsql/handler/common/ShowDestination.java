/*
 * Answers a show-destination command by turning the context's execution plan into a four-column
 * result set. Each plan that has a database gives a row with its id, class name, URL and command
 * text. handle1 declares the columns, has fillRows add the rows, then stores the result on the
 * context.
 */
package com.zenronix.vds.customsql.handler.common;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.customsql.handler.TwoPhaseHandler;
import com.zenronix.vds.customsql.util.CustomSqlUtil;
import com.zenronix.vds.jdbc.impl.DefaultResultSet;
import com.zenronix.vds.util.ExecutionPlanUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class ShowDestination extends TwoPhaseHandler {

	@Override
	public boolean handle1(Context context) throws SQLException {
		ExecutionPlan plan = context.getPlan();
		DefaultResultSet resultSet = new DefaultResultSet();
		// Column order must match the order fillRows adds values to each row, or values land under
		// the wrong header.
		resultSet.addField("ID");
		resultSet.addField("DATABASE");
		resultSet.addField("URL");
		resultSet.addField("SQL");

		fillRows(resultSet, plan);
		context.setResult(resultSet);
		return true;
	}

	/**
	 * One row per plan in breadth-first order from the root, so each level follows its parent
	 * level. A plan without a database (the root over several shards) gives no row.
	 */
	public void fillRows(DefaultResultSet resultSet, ExecutionPlan plan) throws SQLException {
		List<ExecutionPlan> plans = ExecutionPlanUtil.getAllExecutionPlanBFS(plan);
		for (ExecutionPlan p : plans) {
			Vector<String> row = new Vector<String>();
			Database database = p.getDatabase();
			if (database == null)
				continue;
			row.add(String.valueOf(database.getId()));
			// The simple class name shows the backend's type, not a configured name.
			row.add(database.getClass().getSimpleName());
			row.add(CustomSqlUtil.getUrl(p.getDatabase()));
			row.add(p.getCommand());
			resultSet.addRow(row);
		}
	}

	@Override
	public String getDescribe() {
		return "display the real executing database of the sql";
	}

	@Override
	public String getUsage() {
		return "SHOW DEST[INATION] <SQL>";
	}

	@Override
	public String getExample() {
		return "show dest select * from emp where empno='7687'";
	}

	@Override
	public String toString() {
		// Mirrors getUsage, so the handler prints as its own syntax.
		return "SHOW DEST[INATION] <SQL>";
	}
}
