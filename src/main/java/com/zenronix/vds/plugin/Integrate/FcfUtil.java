/*
 * Builds execution plans and resolves which databases a statement's tables live on. createPlan
 * fills a plan from explicit values, while createExecutionPlan derives one from a partition and
 * the context. getMapDatabase, getAllDatabase and getRoutedMapDatabase turn the context's tables
 * into database lists; the routed form also writes the narrowed partitions back into the context's
 * table info. The column helpers read names from table metadata.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Collector;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.util.ContextUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FcfUtil {

	/**
	 * A plan with a database runs there; a plan with child plans and no database groups them, as
	 * FcfSgCFT's reduce plan does.
	 */
	public static ExecutionPlan createPlan(String sql, Object[] parameters,
			boolean isQuery, Database database, Collector collector,
			List<ExecutionPlan> children) {
		ExecutionPlan plan = new ExecutionPlan();
		plan.setCommand(sql);
		plan.setParameters(parameters);
		plan.setQuery(isQuery);
		plan.setDatabase(database);
		plan.setCollector(collector);
		plan.setChilds(children);
		return plan;
	}

	/**
	 * 创建执行计划
	 * @param partition 分区对象
	 * @param context  执行语境
	 * */
	public static ExecutionPlan createExecutionPlan(Partition partition , Context context)throws SQLException {
		ExecutionPlan plan = new ExecutionPlan();
		// Only the first letter of the feature code decides the plan type: 'S' or 's' marks a
		// query, so SgCFT and SCFTW become queries while DFTW, IiT and UTsCW do not.
		switch (context.getFeatureCode().charAt(0)) {
			case 'S':
			case 's':
				plan.setQuery(true);
				break;
			default:
				plan.setQuery(false);
				break;
		}
		plan.setCollector(null);
		plan.setCommand(context.getAmendedCommand());
		plan.setDatabase(partition.getDatabase());
		plan.setParameters(context.getParameters());
		return plan;
	}

	/**
	 * 获取与当前table相关的所有分区
	 */
	public static List<Database> getMapDatabase(Context context) throws SQLException{
		List<Database> dbs = new ArrayList<Database>();
		// Only the first table from the context's table list is used; an empty list makes next()
		// throw NoSuchElementException.
		Table table = context.getTableList().iterator().next();
		for(Partition part : table.getAllPartitions()){
			dbs.add(part.getDatabase());
		}
		return dbs;
	}

	/**
	 * 根据 context 执行计划涉及到的table 获取其相关的db
	 */
	public static List<Database> getAllDatabase(Context context) throws SQLException{
		List<Database> dbs = new ArrayList<Database>();
		// Databases are added once per partition without de-duplication, so a database that hosts
		// two partitions appears twice.
		for(Table table : context.getTableList()){
			for(Partition part : table.getAllPartitions()){
				dbs.add(part.getDatabase());
			}
		}
		return dbs;
	}

	public static List<Database> getRoutedMapDatabase(Context context) throws SQLException{

		List<Database> dbs = new ArrayList<Database>();
		for(Map.Entry<Table, Partition[]> entry : context.getTableInfo().entrySet()){
			Table table = entry.getKey();
			// A table with one partition and at most one fragment needs no routing; its database
			// is returned at once, so any table entries after it are not examined.
			if (1 == table.getAllPartitions().length
					&& (table.getAllPartitions()[0].getAllFragments() == null || table.getAllPartitions()[0].getAllFragments().length == 1)) {
				/**
				 * 1、只有一个分区 且
				 * 2、要么就是没有片段要么是只有一个片段 就不需要路由了
				 * */
				dbs.add(table.getAllPartitions()[0].getDatabase());
				return dbs;
			}
			// Route info is extracted before the route expression and parameters are read for the
			// partition lookup.
			ContextUtil.extrRouteInfo(context);
			// 获取表的分区信息
			Partition[] partitionArrary = table.getPartitions(context.getRouteExpression(),
					context.getRouteParameters());
			// No matching partition is an error rather than an empty result, so this path never
			// hands back zero databases for a routed table.
			if (partitionArrary == null || partitionArrary.length <= 0) {
				throw new SQLException("[VDS-e0051] [route error]|sql=["+context.getAmendedCommand()+"] "
						+ContextUtil.parameters2String(context.getRouteParameters())+" tableName=["+table.getName()+"]");
			}
			// The routed partitions replace the entry's value, so later steps that read the table
			// info see the narrowed partition set.
			entry.setValue(partitionArrary);
			for (Partition part : partitionArrary) {
				dbs.add(part.getDatabase());
			}
		}
		return dbs;
	}

	/**
	 * 通过表的meta 获取表的所有属性
	 * 注：表名是 schema.name
	 *
	 * */
	public static Map<String,List<String>> getTablesColumns(Collection<Table> collection) throws SQLException {
		Map<String,List<String>> tablesColumns = new HashMap<>();
		for(Table table : collection){
			List<String> columns = getTableColumns(table);
			// Keys use the schema.name form that FeatureCodeTree also uses; a later table with the
			// same qualified name overwrites the earlier one.
			tablesColumns.put(table.getSchema() + "." + table.getName(), columns);
		}
		return tablesColumns;
	}

	/**
	 * 获取表的属性
	 * @param table 表对象
	 */
	public static List<String> getTableColumns(Table table) throws SQLException {
		List<String> tableColumns = new ArrayList<>();
		// JDBC column indexes start at 1, so a table with 3 columns yields the names at indexes 1,
		// 2 and 3, in that order.
		int colCnt = table.getMetaData().getColumnCount();
		for (int i = 1; i <= colCnt; i++) {
			tableColumns.add(table.getMetaData().getColumnName(i));
		}
		return tableColumns;
	}
}
