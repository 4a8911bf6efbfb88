/*
 * Answers EXPLAIN in two phases. The first strips the prefix, and the second reads the plan
 * already stored on the context and returns its text as a single row under the EXECUTE_PLAN
 * column.
 */
package com.zenronix.vds.customsql.handler.common;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.customsql.handler.TwoPhaseHandler;
import com.zenronix.vds.jdbc.impl.DefaultResultSet;

import java.sql.SQLException;
import java.util.Vector;

public class Explain extends TwoPhaseHandler {
	public String toString() {
		return "EXPLAIN <SQL>";
	}

	public boolean handle1(Context context) throws SQLException {
		ExecutionPlan plan = context.getPlan();
		DefaultResultSet rs = new DefaultResultSet();
		rs.addField("EXECUTE_PLAN");

		Vector<String> vector = new Vector<String>();
		vector.add(plan.toString());
		rs.addRow(vector);

		context.setResult(rs);
		// Status 2 matches neither branch in TwoPhaseHandler.handle, so any further call on this
		// context returns false without running a phase.
		context.setCustomSqlStatus(2);
		return true;
	}

	@Override
	public String getDescribe() {
		return "display vds execute plan of the sql";
	}

	@Override
	public String getUsage() {
		return "EXPLAIN <SQL>";
	}

	@Override
	public String getExample() {
		return "explain select * from emp";
	}
}
