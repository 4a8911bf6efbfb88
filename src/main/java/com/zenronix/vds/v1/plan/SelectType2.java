/*
 * Plans a query by asking the parser for an SQL item per table over the columns of every table
 * involved, then sending each item to every partition of its table. The statement is first
 * rewritten with named parameters so that items can be cut out of it. Each item is turned back
 * into positional form carrying only the parameter values it uses. The root still runs the whole
 * amended command with all original parameters on database 0.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.sql.SqlParser;
import com.zenronix.sql.parser.ParameterCallBack;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plan.JdbcCollector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectType2 implements PredefinedPlan {



	@Override
	public ExecutionPlan getPlan(Context context) throws Exception {

		ExecutionPlan plan = new ExecutionPlan();
		plan.setPlanName(PredefinedExecutePlan.SELECTTYPE2);
		SqlParser parser = context.getSqlParser();
		plan.setQuery(true);
		plan.setCollector(null);
		plan.setCommand(context.getAmendedCommand());
		plan.setDatabase(context.getConnection().getEnvironment().getDatabase(0));
		plan.setParameters(context.getParameters());

		String sqlWithBindPamameter = parser.replaceWithNamedParameter(context.getAmendedCommand(),SqlParser.SqlType.STATEMENT, null);
		// buildChildPlan expects each item key to be a schema and a table joined by a dot, the
		// form getTablesColumns uses for its own keys.
		Map<String,String> items = parser.getItemsWithConcernedInfo(sqlWithBindPamameter,getTablesColumns(context.getTableList()));

		if (items == null || items.size() < 1) {
			throw new SQLException("[get execute-plan error]" + context.getAmendedCommand());
		}
		plan.setChilds(new ArrayList<ExecutionPlan>());
		for (Map.Entry<String,String> item : items.entrySet()) {
			this.buildChildPlan(context, plan, item.getKey(),item.getValue());
		}
		return plan;
	}

	public void buildChildPlan(final Context context,ExecutionPlan plan, String tableName,String sql) throws SQLException {
		// The pattern matches a dot, so a key such as s.orders splits into s and orders, which are
		// uppercased to look up schema S and table ORDERS; a key that splits into any other count
		// fails.
		String[] name = tableName.split("\\u002E");
		if(name.length != 2){
			throw new SQLException("[get table name error] | sql=[" +sql + "]");
		}
		Schema schema =context.getConnection().getEnvironment().getSchema(name[0].toUpperCase());
		Table table =schema.getTable(name[1].toUpperCase());
		SqlParser sqlParser = context.getSqlParser();
		final List<Object> tmp_parameters = new ArrayList<Object>();
		sql = sqlParser.replaceWithUnnamedParameter(sql,SqlParser.SqlType.STATEMENT,new ParameterCallBack<Integer>() {

			@Override
			public Map<String, Integer> getParameterName2Index() {
				return null;
			}

			@Override
			public Map<Integer, String> getParameterIndex2Name() {
				return null;
			}

			@Override
			public void callBack(List<Integer> parameters) {
				for (Integer idx : parameters) {
					// Values are picked by the 1-based indices the parser reports for this item.
					// Example: an item that uses only the second placeholder gets [b] from
					// parameters [a, b].
					tmp_parameters.add(context.getParameters()[idx - 1]);
				}
			}

		});
		Partition[] partitions = table.getAllPartitions();
		for (Partition part : partitions) {
			ExecutionPlan childPlan = new ExecutionPlan();
			childPlan.setDatabase(part.getDatabase());
			JdbcCollector jdbcCollector = new JdbcCollector();
			jdbcCollector.setConnection(context.getTempConnection());
			jdbcCollector.setSchema(table.getSchema());
			jdbcCollector.setTableName(table.getName());
			childPlan.setCollector(jdbcCollector);
			childPlan.setQuery(true);
			childPlan.setCommand(sql);
			// Every partition child gets the same rewritten SQL and its own new array of the
			// picked values.
			childPlan.setParameters(tmp_parameters.toArray());
			childPlan.setTable(table);
			plan.getChilds().add(childPlan);
		}
	}

	public Map<String, List<String>> getTablesColumns(Collection<Table> collection) throws SQLException{
		Map<String, List<String>> tablesColumns = new HashMap<String, List<String>>();
		for(Table table :collection){
			// Column names are read by 1-based JDBC position, from 1 up to the column count.
			int colCnt = table.getMetaData().getColumnCount();
			List<String> columns = new ArrayList<String>();
			for(int i=1;i<=colCnt;i++){
				columns.add(table.getMetaData().getColumnName(i));
			}
			tablesColumns.put(table.getSchema()+"."+table.getName(),columns);
		}
		return tablesColumns;
	}
}
