/*
 * Runs the SQL checks as a sub-chain when the environment's firewall is active: pattern rules,
 * then statement-shape checks, then table placement, then key column checks. The check state in
 * the context is zeroed first, and each sub-filter ORs its codes into it. Only GeneralCheckFilter
 * throws on that state; the table and key column checks add codes or log and pass the statement
 * on. An allow rule in PatternCheckFilter skips the remaining checks. With the firewall off, the
 * statement goes straight to the outer chain.
 */
package com.zenronix.vds.filter;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.core.ChildFilterChain;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.SimplifiedTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SqlFirewallFilter extends ChildFilterChain {
	public static final int UNCORRELATED = 0x1;// 不支持非关联task提交
	public static final int CONFLICTKEYCOLUMN = 0x2;// 不支持 关键字段存在冲突条件
	/**
	 * Codes are ORed into the check state, and those from 0x3 up share bits with the lower ones,
	 * e.g. DELETEWITHOUTWHERE 0x5 is 0x4|0x1.
	 */
	public static final int PARTITIONWITHSUBSELECT = UNCORRELATED + CONFLICTKEYCOLUMN;// 存在跨分区的关联操作
	public static final int WITHOUTPRIMARYKEY = 0x4;// 不支持没有关键字段的sql操作
	public static final int DELETEWITHOUTWHERE = 0x5;// 不支持delete没有where条件的操作
	public static final int INSERTWITHSELECT = 0x6;// 不支持Insert select操作
	public static final int SELECTWITHOUTWHERE = 0x7;// 不支持select没有where条件的操作
	public static final int UPDATEWITHOUTWHERE = 0x8;// 不支持UPDATE没有where条件的操作
	public static final int REPLACEWITHOUTWHERE = 0x9;// 不支持REPLACE没有where条件的操作;


	public SqlFirewallFilter() {
		super(new PatternCheckFilter(),
				new GeneralCheckFilter(), new TableCheckFilter(),
				new RouterColumnsCheckFilter());

	}
	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		boolean firewallFlag = context.getConnection().getEnvironment().isActiveFireWall();
		if(firewallFlag){
			// Reset so codes from an earlier statement on this context do not reject this one.
			context.setSqlCheckState(0);
			super.doFilter(context, chain);
		}else{
			chain.doFilter(context);
		}
	}

	@Override
	public String toString() {
		return "SupportedSqlFilter []" + "SQL检查";
	}

	private static class GeneralCheckFilter implements Filter {

		@Override
		public void doFilter(Context context, FilterChain chain)
				throws Exception {
			String errorinfo = generalCheck(context);
			// Mask 15 covers every code up to 0x9, so any code set so far rejects the statement;
			// e.g. a DELETE without WHERE leaves 0x5 and throws. Codes from the two later checks
			// are set after this test.
			if ((context.getSqlCheckState() & 15) != 0)
				throw new SQLException("[VDS-e0010] [nonsupported sql] sql=["
						+ context.getAmendedCommand() + " ]" + errorinfo);
			chain.doFilter(context);
		}

		/**
		 * Each statement type with a missing WHERE, and an INSERT that holds a SELECT, adds a code
		 * and a message segment; the joined messages become the exception text, and they are empty
		 * if nothing failed.
		 */
		public String generalCheck(Context context) throws SQLException {
			StringBuilder errorInfo = new StringBuilder("");
			String sql = context.getAmendedCommand();
			SqlParser sqlParser = context.getSqlParser();
			SqlParser.SqlType sqlType = sqlParser.getSqlType(sql);
			String where = null;
			switch (sqlType) {
				case DELETE:
					where = sqlParser.getWhereClause(sql);
					if (where == null){
						errorInfo.append("|Delete without whereclause ");
						context.setSqlCheckState(context.getSqlCheckState()| DELETEWITHOUTWHERE);
					}
					break;
				case INSERT:
					if (sqlParser.getSelectFromInsert(sql) != null){
						errorInfo.append("|Insert with select ");
						context.setSqlCheckState(context.getSqlCheckState()| INSERTWITHSELECT);
					}
					break;
				case SELECT:
					where = sqlParser.getWhereClause(sql);
					if (where == null){
						errorInfo.append("|select without whereclause ");
						context.setSqlCheckState(context.getSqlCheckState()| SELECTWITHOUTWHERE);
					}
					break;
				case UPDATE:
					where = sqlParser.getWhereClause(sql);
					if (where == null) {
						context.setSqlCheckState(context.getSqlCheckState()| UPDATEWITHOUTWHERE);
						errorInfo.append("|Update without whereclause ");
					}
					break;
				case REPLACE:
					where = sqlParser.getWhereClause(sql);
					if (where == null) {
						context.setSqlCheckState(context.getSqlCheckState()| REPLACEWITHOUTWHERE);
						errorInfo.append("|replace without whereclause ");
					}
					break;
			}
			return errorInfo.toString();
		}
	}

	// 判断表的分布情况,所有表必须分布在相同的数据库中
	private static class TableCheckFilter implements Filter {
		private static Log log = LogFactory.getLog(TableCheckFilter.class);

		@Override
		public void doFilter(Context context, FilterChain chain)
				throws Exception {
			StringBuilder errorInfo = new StringBuilder();
			boolean error = false;
			Collection<Table> tables = context.getTableList();
			Set<Database> databases = new HashSet<Database>();
			boolean isFirst=true;
			for (Table table : context.getTableList()) {
				Partition[] partitions=table.getAllPartitions();
				// After the first table, a different partition count or a database not seen before
				// marks an error, using the same test as RemedyFilter.iSympatric except that
				// scanning goes on.
				if(partitions.length!=databases.size()&&!isFirst)
					error = true;
				for (Partition partition:partitions){
					if( databases.add(partition.getDatabase())&&!isFirst)
						error=true;

				}
				isFirst=false;
			}
			if (error) {
				errorInfo
						.append("| All tables must distribution in same databases ");
				context.setSqlCheckState(context.getSqlCheckState()| UNCORRELATED);
			}
			// More than one table always adds a caution to the message, without setting any code.
			if (tables.size() > 1)
				errorInfo
						.append("|Make sure that different tables in different databases have no contact with each other. ");
			// Logged for every statement that reaches here, even with an empty message.
			log.warn("[VDS-0022] sql=[" + context.getAmendedCommand() + "]"
					+ errorInfo.toString());
			chain.doFilter(context);
		}

		@Override
		public String toString() {
			return "TableCheckFilter []" + "表关联检查";
		}
	}

	private static class RouterColumnsCheckFilter implements Filter {
		private boolean error = false;

		@Override
		public void doFilter(Context context, FilterChain chain)
				throws Exception {

			StringBuilder errorInfo = new StringBuilder();
			String sql = context.getAmendedCommand();
			SqlParser sqlParser = context.getSqlParser();
			SqlParser.SqlType sqlType = sqlParser.getSqlType(sql);
			String where = sqlParser.getWhereClause(sql);
			Map<String, List<String>> tablesKeyColumns = new HashMap<String, List<String>>();
			// A table that is not a SimplifiedTable, or one with a single partition holding no
			// fragments, ends the key checks and passes the statement on.
			for (Table tabletmp : context.getTableList()) {
				if (!(tabletmp instanceof SimplifiedTable)) {
					chain.doFilter(context);
					return;
				}
				if (tabletmp.getAllPartitions() != null
						&& tabletmp.getAllPartitions().length <= 1
						&& tabletmp.getAllPartitions()[0].getAllFragments() != null
						&& tabletmp.getAllPartitions()[0].getAllFragments().length <= 0) {
					chain.doFilter(context);
					return;
				}
				List<String> keyColumns = new ArrayList<String>();
				for (int i = 0; ((SimplifiedTable) tabletmp)
						.getKeyColumnArrary() != null
						&& i < ((SimplifiedTable) tabletmp)
								.getKeyColumnArrary().length; i++) {
					keyColumns.add(((SimplifiedTable) tabletmp)
							.getKeyColumnArrary()[i]);
				}
				// Key columns are gathered per schema.table for the parser's conflict check.
				tablesKeyColumns.put(
						tabletmp.getSchema() + "." + tabletmp.getName(),
						keyColumns);
			}
			// A non-INSERT without WHERE only sets this filter's error field and adds no check
			// state code.
			if (where == null && sqlType != SqlParser.SqlType.INSERT) {
				setError(true);
				errorInfo.append("Lack of WhereClause");
			} else if (where != null) {
				// Parser result 1 (an AND/OR mix on key columns) sets 0x3, and result 2 (a key
				// column used more than once) sets 0x2; other results add nothing.
				int retflag = sqlParser.checkConflictKeyColumn(sql,
						tablesKeyColumns);
				if (retflag == 1) {// 关键字段存在非法的and or 组合
					context.setSqlCheckState(context.getSqlCheckState()| PARTITIONWITHSUBSELECT);
				} else if (retflag == 2) {// 关键字段出现多次
					context.setSqlCheckState(context.getSqlCheckState()| CONFLICTKEYCOLUMN);
				}

			}
			chain.doFilter(context);

		}

		public boolean isError() {
			return error;
		}

		public void setError(boolean error) {
			this.error = error;
		}

		@Override
		public String toString() {
			return "RouterColumnsCheckFilter []"
					+ "关键字段检查";
		}
	}
}
