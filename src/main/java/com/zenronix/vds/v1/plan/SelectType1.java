/*
 * Plans a query whose root runs the amended command with the original parameters on database 0.
 * Below the root there is one child per partition of each table. Each child fetches the whole
 * table through its own JdbcCollector, which is set to the context's temporary connection and to
 * that table's schema and name.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plan.JdbcCollector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SelectType1 implements PredefinedPlan {

	@Override
	public ExecutionPlan getPlan(Context context) throws SQLException {

		ExecutionPlan plan = new ExecutionPlan();
		plan.setPlanName(PredefinedExecutePlan.SELECTTYPE1);
		plan.setQuery(true);
		plan.setCollector(null);
		plan.setCommand(context.getAmendedCommand());
		plan.setDatabase(context.getConnection().getEnvironment().getDatabase(0));
		plan.setParameters(context.getParameters());
		Collection<Table> tables = context.getTableList();
		// Tables are checked only after the root is filled in; an empty or null list still fails
		// before any child is built.
		if (tables == null || tables.size() < 1) {
			throw new SQLException("[get execute-plan error]" + context.getAmendedCommand());
		}
		plan.setChilds(new ArrayList<ExecutionPlan>());
		for (Table table : tables) {
			this.buildChildPlan(context, plan, table);
		}
		return plan;
	}

	public void buildChildPlan(Context context, ExecutionPlan plan, Table table) throws SQLException {
		// The fetch has no WHERE clause and no parameters. Example: table ORDERS in schema S with
		// three partitions gives three children, each running SELECT * FROM S.ORDERS.
		String sql = "SELECT * FROM " + table.getSchema() + "." + table.getName();
		Partition[] partitions = table.getAllPartitions();
		for (Partition part : partitions) {
			ExecutionPlan childPlan = new ExecutionPlan();
			childPlan.setDatabase(part.getDatabase());
			childPlan.setQuery(true);
			JdbcCollector jdbcCollector = new JdbcCollector();
			jdbcCollector.setConnection(context.getTempConnection());
			jdbcCollector.setSchema(table.getSchema());
			jdbcCollector.setTableName(table.getName());
			childPlan.setCollector(jdbcCollector);
			childPlan.setCommand(sql);
			childPlan.setParameters(null);
			plan.getChilds().add(childPlan);
		}
	}

}
