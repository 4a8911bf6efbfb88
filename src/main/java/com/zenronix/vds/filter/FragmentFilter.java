/*
 * Rewrites the execution plan so that statements on fragmented tables address the physical
 * fragment tables. doFilter walks each table of the context, and the first partition found to
 * carry fragments sends the whole plan tree through the recursive process. process handles
 * children first, drops subplans whose database matches no fragment, and has rebuidPlan produce
 * the per-fragment SQL. A SELECT becomes a UNION ALL of one subquery per fragment, while a write
 * is split into sibling child plans that share one collector. The per-statement map of
 * table-specific SQL sits in tablesSqls, which is cleared before and after each call and backed by
 * the static cache.
 */
package com.zenronix.vds.filter;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.SimplifiedPartition;
import com.zenronix.vds.model.util.SqlLikeBaseTable;
import com.zenronix.vds.plan.JdbcCollector;
import com.zenronix.vds.plugin.Integrate.FcfUtil;
import com.zenronix.vds.util.ContextUtil;
import com.zenronix.vds.util.LRUCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 判断所有的分区，如果有分片信息则按照执行计划生成对应的分片路由
 * 
 */
public class FragmentFilter implements Filter {
	private static Log log = LogFactory.getLog(FragmentFilter.class);
	/**
	 * Static LRU cache of at most 1000 statements, keyed by amended command, mapping schema.table
	 * to the SQL part that concerns that table; wrapped with synchronizedMap because every
	 * instance reads and writes the same map.
	 */
	private static Map<String, Map<String, String>> CACHED = Collections
			.synchronizedMap(new LRUCache<String, Map<String, String>>(1000));
	/**
	 * Table SQL map for the statement being routed, filled lazily by rebuidPlan and reused for
	 * every table and fragment of that statement.
	 */
	private Map<String, String> tablesSqls = null;

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		// Cleared so a map left from an earlier statement is not used for this one.
		tablesSqls=null;
		for (Table table : context.getTableList())
			process(context, table);
		tablesSqls=null;
		chain.doFilter(context);
	}

	/**
	 * A table triggers rewriting when a simplified partition lists at least one fragment name
	 * suffix, or another kind of partition has more than one fragment; the break means the plan
	 * tree is processed at most once per table.
	 */
	private void process(Context context, Table table) throws SQLException {
		for (Partition part : table.getAllPartitions()) {
			boolean hasFrag = false;
			if (part instanceof SimplifiedPartition) {
				if (((SimplifiedPartition) part).getFragmentNameSuffixs() != null
						&& ((SimplifiedPartition) part)
								.getFragmentNameSuffixs().size() > 0)
					hasFrag = true;
			} else {
				Fragment frags[] = part.getAllFragments();
				if (frags != null && frags.length > 1)
					hasFrag = true;
			}
			if (hasFrag) {
				process(context, context.getPlan(), table);
				break;
			}
		}
	}

	/**
	 * 递归处理执行计划及其子计划，按分片重写命令
	 * 
	 * @param context
	 * @param plan
	 * @param table
	 * @return true if should the plan to be remained, false if should remove it
	 * @throws SQLException
	 */
	private boolean process(Context context, ExecutionPlan plan, Table table)
			throws SQLException {
		// Children are handled first; a child that returns false is removed and i is stepped back
		// so the element sliding into its slot is not skipped.
		if (plan.getChilds() != null) {
			for (int i = 0; i < plan.getChilds().size(); i++) {
				ExecutionPlan child = plan.getChilds().get(i);
				boolean ret = process(context, child, table);
				if (ret == false) {
					plan.getChilds().remove(child);
					i--;
				}
			}
			// A parent whose children were all dropped and that has no database of its own is
			// pointed at the temporary database.
			if (plan.getChilds().size() == 0 && plan.getDatabase() == null)
				plan.setDatabase(context.getTempDatabase());
		}
		// Plans bound to another table are kept untouched; a null table means the plan may involve
		// this one.
		if (!(plan.getTable() == null || plan.getTable() == table)) {
			return true;
		}

		Database db = plan.getDatabase();
		String sql = plan.getCommand();
		if (db == null)
			return true;
		// Route parameters are picked by the 1-based indexes from the route info, e.g. indexes
		// {2,3} take the plan's parameters[1] and parameters[2].
		ContextUtil.RouteInfo ri = ContextUtil.extrRouteInfo(context, sql);
		Object[] parameters = new Object[ri.indexs.length];
		for (int idx = 0; idx < ri.indexs.length; idx++)
			parameters[idx] = plan.getParameters()[ri.indexs[idx] - 1];
		String newSql = null;
		// Each partition on the plan's database is matched: an unfragmented one keeps the command
		// as is, and a fragmented one rewrites it for the fragments its expression selects. If
		// none yields SQL, returning false makes the caller drop this plan.
		for (Partition part : context.getTableInfo().get(table)) {
			if (part.getDatabase() != db)
				continue;
			Fragment fragsAll[] = part.getAllFragments();
			if (fragsAll != null && fragsAll.length > 0) {
				Fragment frags[] = part.getFragments(ri.expression, parameters);
				if (frags != null && frags.length > 0) {
					newSql = rebuidPlan(context, plan, table, frags);
				}
			} else {
				newSql = plan.getCommand();
			}
		}
		if (newSql == null)
			return false;
		log.debug("rebuild NewSql=[" + newSql + "]");
		plan.setCommand(newSql);
		return true;
	}

	private String rebuidPlan(Context context, ExecutionPlan plan, Table table,
			Fragment[] frags) throws SQLException {
		String newSql = null;
		StringBuilder newSqls = new StringBuilder("");
		Fragment frag = null;

		String sql = plan.getCommand();
		SqlParser parser = context.getSqlParser();
		SqlParser.SqlType type = parser.getSqlType(sql);
		int parameterLength = 0;
		if (plan.getParameters() != null)
			parameterLength = plan.getParameters().length;
		String name = null;
		if (frags.length > 1) {
			// 如果frags.length>1，则需要按照具体操作依次处理
			switch (type) {
			// With 3 fragments and 2 parameters, paras has 8 slots: the fragments fill 0-1, 2-3
			// and 4-5 with the plan's parameters, and slots 6-7 take the context's parameters for
			// the outer statement.
			case SELECT:
				Object[] paras = null;
				if (parameterLength > 0) {
					paras = new Object[parameterLength * (frags.length + 1)];
				}
				for (int i = 0; i < frags.length; i++) {
					Fragment fragment = frags[i];
					name = fragment.getTableName(table);
					if (i > 0)
						newSqls.append(" union all ");
					// The table map is loaded once per statement, from the cache or by asking the
					// parser which parts of the amended command concern each table's columns.
					if (tablesSqls == null)
						tablesSqls = CACHED.get(context.getAmendedCommand());
					if (tablesSqls == null) {
						Map<String, List<String>> tablesColumns = FcfUtil
								.getTablesColumns(context.getTableList());
						tablesSqls = context.getSqlParser()
								.getItemsWithConcernedInfo(
										context.getAmendedCommand(),
										tablesColumns);
						CACHED.put(context.getAmendedCommand(), tablesSqls);
					}
					String tmpTableSql = tablesSqls.get(table.getSchema() + "."
							+ table.getName());
					// A table without its own entry uses the whole plan command.
					tmpTableSql = tmpTableSql == null ? sql : tmpTableSql;
					newSqls.append("("
							+ parser.replaceTableAndRemoveSelectItem(
									tmpTableSql, table.getName(), name) + ")");
					if (parameterLength > 0) {
						System.arraycopy(plan.getParameters(), 0, paras, i
								* parameterLength, parameterLength);
					}
				}
				// The schema-qualified table in the outer statement is swapped for the
				// parenthesized union, aliased by the bare table name.
				newSql = parser.replaceTable(sql, table.getSchema() + "."
						+ table.getName(), "( " + newSqls.toString() + " )",
						table.getName());
				if (parameterLength > 0) {
					System.arraycopy(context.getParameters(), 0, paras,
							frags.length * parameterLength, parameterLength);
					plan.setParameters(paras);
					for (int j = 0; j < paras.length; j++) {
						log.debug("parameter[i]" + paras[j]);
					}

				}
				break;
			case INSERT:
			case DELETE:
			case REPLACE:
			case UPDATE:
				// Fragments 1..n-1 become child plans, and fragment 0 rewrites this plan itself. A plan
				// without a collector gets one for its children, whose counts the executor adds to its own.
				if (plan.getCollector() == null)
					plan.setCollector(new JdbcCollector());
				for (int i = 1; i < frags.length; i++) {
					Fragment fragment = frags[i];
					name = fragment.getTableName(table);
					newSql = parser.replaceTable(sql, table.getName(), name);
					ExecutionPlan childPlan = new ExecutionPlan();
					childPlan.setQuery(plan.isQuery());
					childPlan.setDatabase(plan.getDatabase());
					childPlan.setCollector(plan.getCollector());
					childPlan.setCommand(newSql);
					childPlan.setParameters(plan.getParameters());
					// A freshly created table object never equals a routed table, so the table
					// check in process leaves these children alone in later passes.
					childPlan.setTable(new SqlLikeBaseTable());
					List<ExecutionPlan> children = plan.getChilds();
					if (children == null) {
						children = new ArrayList<ExecutionPlan>();
						plan.setChilds(children);
					}
					children.add(childPlan);
					
				}
				frag = frags[0];
				newSql = parser.replaceTable(sql, table.getName(),
						frag.getTableName(table));
				break;
			// For other statement types with several fragments newSql stays null, so process keeps
			// SQL from another partition or drops the plan.
			default:
				break;
			}
		}

		// A single fragment only renames the table; an empty array never reaches here, since
		// process calls this only with at least one fragment.
		if (frags.length == 1) {
			frag = frags[0];
			newSql = parser.replaceTable(sql, table.getName(),
					frag.getTableName(table));
		}
		return newSql;

	}

	@Override
	public String toString() {
		return "FragmentFilter []分片路由";
	}
}
