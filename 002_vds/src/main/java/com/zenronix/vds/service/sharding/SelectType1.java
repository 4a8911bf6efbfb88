/*
 * Answers a SELECT in two stages. For every table listed in the parse result, the per-table SQL is
 * sent to each related driver, and the combined result set is written into a memory table with the
 * same schema and table name. The whole statement's SQL is then run against the memory database,
 * and that result set is returned. The memory connection is closed and removed from the logic
 * context after the read. invoke repeats the whole query when a closed-connection message appears
 * anywhere in the exception's cause chain.
 */
package com.zenronix.vds.service.sharding;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.memory.hsqldb.ResultSetReader;
import com.zenronix.vds.logic.memory.hsqldb.ResultSetWriter;
import com.zenronix.vds.logic.model.Table;
import com.zenronix.vds.logic.parser.statement.StatementSelectType1;
import com.zenronix.vds.logic.sharding.CommonQuery;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.service.base.PreparedService;
import com.zenronix.vds.service.base.Queryable;
import com.zenronix.vds.util.ExecutionPlanUtil;
import com.zenronix.vds.util.VdsContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.spi.SyncProviderException;

/**
 * 使用Hsqldb分发SELECT语句的处理类 <br>
 * =====初始化SQL解析<br>
 * =====分发到各个点库获取ResultSet，并将结果存储到MDB<br>
 * =====Mdb获取执行SQL的ResultSet并返回<br>
 */
public class SelectType1 extends PreparedService implements Queryable {

	/**
	 * 记录日志
	 */
	private static Log log = LogFactory.getLog(SelectType1.class);

	/**
	 * SELECT语句的解析结果<br>
	 */
	private StatementSelectType1 statementSelectType1;

	/**
	 * 分发SQL语句并获取结果ResultSet，内存库连接已关闭时重新执行
	 * 
	 * @return ResultSet
	 * @throws SQLException
	 *             .
	 */
    public Object invoke() throws SQLException {
		// Walks the cause chain from the thrown exception. If any message contains "connection
		// exception: closed", the whole invoke runs again; otherwise the original exception is
		// rethrown.
		try {
			return this.doQuery();
		} catch (SQLException e) {
			Throwable root = e;
			while (null != root) {
				if (root.getMessage() != null && root.getMessage().contains("connection exception: closed")) {
					return this.invoke();
				}
				root = root.getCause();
			}
			throw e;
		}
	}

	/**
	 * 分发SQL语句并获取执行内容与结果返回一致的ResultSet <br>
	 * SelectType1.doQuery
	 * 
	 * @throws SQLException
	 *             .
	 * @return ResultSet
	 */
	@SuppressWarnings("boxing")
	public ResultSet doQuery() throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("execute sql=[").append(this.getContext().getVdsSqlParserStatement().result.sql).append("]").toString());
		}
		// When result.type does not name this class, a StatementSelectType1 is wrapped around the
		// shared result, and result.type is overwritten with this class name.
		if (this.getClass().getName().equals(this.getContext().getVdsSqlParserStatement().result.type)) {
			this.statementSelectType1 = (StatementSelectType1) this.getContext().getVdsSqlParserStatement();
		} else
		{
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("Use type=[com.zenronix.vds.service.sharding.SelectType1], but parse to type:")
						.append(this.getContext().getVdsSqlParserStatement().result.type).toString());
			}
			this.statementSelectType1 = new StatementSelectType1();
			this.statementSelectType1.result = this.getContext().getVdsSqlParserStatement().result;
			this.statementSelectType1.result.type = this.getClass().getName();
			this.statementSelectType1.vdsStatementVisitor = this.getContext().getVdsSqlParserStatement().vdsStatementVisitor;
			this.statementSelectType1.vdsSelectVisitor = this.statementSelectType1.vdsStatementVisitor.getVdsSelectVisitor();
			this.statementSelectType1.setService();
		}
		this.statementSelectType1.init();
		VdsContext.Logic context = super.getContext().getVdsContext().getLogic();
		List<String> executionPlanList = new ArrayList<String>();
		// Must finish before the reader runs, because the reader queries the memory tables that
		// this step fills.
		this.collectData(context, executionPlanList);
		ResultSetReader reader = new ResultSetReader();

		reader.init(context);
		// The reader runs the whole statement's result.sql, not the per-table texts sent to the
		// drivers.
		reader.setCommand(this.getContext().getVdsSqlParserStatement().result.sql);

		// Rewinds the parameter iteration so that the reader sees it from the first set.
		if (super.getContext().getBindParameters() != null) {
			super.getContext().getBindParameters().reset();
		}
		reader.setParameters(super.getContext().getBindParameters());
		try {
			reader.run();
		} catch (Throwable e) {
			throw new SQLException(e);
		} finally {
			// Closing and clearing the stored connection in finally means the next statement that
			// reads it finds null.
			context.getHsqldbConnection().close();
			context.setHsqldbConnection(null);
		}
		ExecutionPlanUtil.print(executionPlanList);
		return reader.getResultSet();
	}

	/**
	 * 收集各点库的ResultSet，并存储到MDB之中<br>
	 * SelectType1.collectData<br>
	 * =====分发到每个数据库表 <br>
	 * =====通知jdbc收集数据<br>
	 * 
	 * @param context
	 *            VdsContext.Logic
	 * @param executionPlanList
	 *            String
	 * @throws SQLException
	 *             .
	 */
	private void collectData(VdsContext.Logic context, List<String> executionPlanList) throws SQLException {
		// One CommonQuery per table entry. Every related driver gets the same text from the
		// entry's StringBuilder, and no bind parameters are passed to the drivers, so each plan
		// entry records null for them.
		for (Map.Entry<Table, StringBuilder> itemSet : this.statementSelectType1.result.items.entrySet()) {
			CommonQuery query = new CommonQuery();
			query.init(context);
			for (int driverId : itemSet.getKey().getRelationDrivers()) {
				query.addSharding(driverId, itemSet.getValue().toString());
				ExecutionPlanUtil.add(executionPlanList, driverId, itemSet.getValue().toString(), null);
			}
			try {
				query.run();
			} catch (Throwable e) {
				throw new SQLException(e);
			}
			ResultSet rest = query.getResultSet();
			// The rows are written under the table's schema name and table name, which is what the
			// reader's SQL then queries.
			this.saveResult(rest, itemSet.getKey().getSchema().getName(), itemSet.getKey().getName());
		}
	}

	/**
	 * 保存获取的ResultSet到MDB中。<br>
	 * SelectType1.saveResult<br>
	 * 
	 * @param rest
	 *            ResultSet
	 * @param schema
	 *            String
	 * @param table
	 *            String
	 * @throws SQLException
	 *             .
	 * @throws SyncProviderException
	 *             .
	 */
	private void saveResult(ResultSet rest, String schema, String table) throws SQLException, SyncProviderException {
		ResultSetWriter writer = new ResultSetWriter();

		writer.init(super.getContext().getVdsContext().getLogic());
		writer.setResultSet(rest);
		writer.setUserName(schema);
		writer.setTableName(table);
		writer.setAction(2);
		try {
			writer.run();
		} catch (Throwable e) {
			// Write failures stop the query, so it never runs against an incomplete memory
			// table.
			throw new SQLException(e);
		}
	}

	/**
	 * @return false
	 * @see com.zenronix.vds.service.base.Queryable#accept(com.zenronix.vds.service.ServiceParameter)
	 */
    public boolean accept(ServiceParameter parameter) {
		return false;
	}
    /**
     * 当前语句为查询语句，返回true
     * @return boolean
     * @see com.zenronix.vds.service.base.Queryable#isQuery()
     */
    public boolean isQuery() {
        return true;
    }

}
