/*
 * Executes an INSERT in two passes. The statement first runs against an in-memory database
 * connection in Oracle dialect. Then, for every partition of the target table, a query reads back
 * the rows that match the partition's constraint, and those rows are sent as batch parameters to
 * that partition's driver. The memory connection is kept in the logic context, so createTempInMdb
 * must run before initUpdateHandler, which reads it without a null check. doUpdate finally rolls
 * that connection back, which removes the temporary rows.
 */
package com.zenronix.vds.service.sharding;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.model.Partition;
import com.zenronix.vds.logic.model.Table;
import com.zenronix.vds.logic.parser.ResultUtil;
import com.zenronix.vds.logic.parser.statement.StatementInsertType1;
import com.zenronix.vds.logic.sharding.CommonUpdate;
import com.zenronix.vds.logic.sharding.UpdateHandler;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.service.base.PreparedService;
import com.zenronix.vds.service.base.Updateable;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.CommonParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;
import com.zenronix.vds.util.VdsContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vds针对Insert语句的处理类 <br>
 */
public class InsertType1 extends PreparedService implements Updateable {

	/**
	 * 记录日志
	 */
	private static Log log = LogFactory.getLog(InsertType1.class);

	/**
	 * Insert语句的解析结果
	 */
	private StatementInsertType1 statementInsertType1;

	/**
	 * 在内存库中执行Insert语句，使用Oracle方言
	 * 
	 * @param sql
	 *            本次Vds SQL的处理内容 insert
	 * @return int 返回处理的记录数量
	 */
	public int createTempInMdb(String sql) throws SQLException {
		// Reuses the connection stored in the logic context; when none is stored, one is taken
		// from the environment and stored, so that initUpdateHandler and the rollback in doUpdate
		// use this same connection.
		Connection conn = super.getContext().getVdsContext().getLogic().getHsqldbConnection();
		if (conn == null) {
			conn = Environment.getCurrentEnvironment().logic.getMdbConnection();
			super.getContext().getVdsContext().getLogic().setHsqldbConnection(conn);
		}

		// The dialect is set on this connection before the statement is prepared.
		Environment.getCurrentEnvironment().logic.setDialect(Environment.JdbcDialect.ORACLE, conn);
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {

			AbstractParameters params = super.getContext().getBindParameters();
			int iret = 0;
			// Each parameter iteration becomes one batch entry; the keys are cast to Integer and
			// used as bind positions.
			if (params != null) {
				while (params.next()) {
					for (Map.Entry<Object, Object> entry : params.getEntries()) {
						int idx = (Integer) entry.getKey();
						stmt.setObject(idx, entry.getValue());
					}
					stmt.addBatch();
				}
				int[] batchCounts = stmt.executeBatch();
				// Only positive counts are summed, so JDBC's SUCCESS_NO_INFO (-2) adds nothing:
				// counts {1, 1, -2} give 2.
				for (int cnt : batchCounts) {
					if (cnt > 0) {
						iret += cnt;
					}
				}
			} else {
				// Without bind parameters the statement runs once and is reported as 1, without
				// reading the affected row count.
				stmt.execute();
				iret = 1;
			}
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("Conn|").append(conn).append("|Insert |").append(iret).toString());
			}
			return iret;
		} finally {
			stmt.close();
		}
	}

	/**
	 * 调用PreparedService实例执行的方法，处理Insert语句，执行并返回更新记录数
	 */
    @Override
    public Object invoke() throws SQLException {
		return doUpdate();
	}

    /**
     * 从内存库中查询属于该分区的插入数据，并添加到对应部署点库的更新处理<br>
	 * @param insert             UpdateHandler
	 * @param part               Partition
	 * @param executionPlanList  String
	 * @throws SQLException      .
     */
    private void initUpdateHandler(UpdateHandler insert, Partition part, List<String> executionPlanList)
            throws SQLException {
		Connection conn = super.getContext().getVdsContext().getLogic().getHsqldbConnection();
		Statement stmt = conn.createStatement();
		try {
			String sql = null;
			// A null or blank constraint selects every row. Otherwise " WHERE " and the trimmed
			// constraint are appended: a constraint " area = 1 " gives "<query> WHERE area = 1".
			// The query text is the first value in result.items.
			if (part.getConstraint() == null || (part.getConstraint().trim().isEmpty())) {
				sql = ((StringBuilder) this.statementInsertType1.result.items.values().iterator().next()).toString();
			} else {
				sql = new StringBuilder(((StringBuilder) this.statementInsertType1.result.items.values().iterator().next()).toString()).append(
						" WHERE ").append(part.getConstraint().trim()).toString();
			}
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("Conn|").append(conn).append("|sql|").append(sql).toString());
			}
			ResultSet rest = stmt.executeQuery(sql);
			CommonParameters parameters = new CommonParameters();
			int cols = rest.getMetaData().getColumnCount();
			// Each row becomes one parameter iteration, and column i fills bind position i of
			// result.sql, so the query's column order lines up with the insert's placeholders.
			while (rest.next()) {
				for (int idx = 1; idx <= cols; idx++) {
					parameters.setObject(idx, rest.getObject(idx));
					if (log.isDebugEnabled()) {
						log.debug(new StringBuilder("Insert Data|").append(idx).append("|").append(rest.getObject(idx)).toString());
					}
				}
				parameters.addIteration();
			}
			rest.close();
			stmt.close();
			parameters.complete();
			// A partition that matches no rows adds no sharding, so its driver is not contacted.
			if (parameters.isEmpty()) {
				return;
			}
			// The driver receives result.sql, not the replaceBindNum text used in memory, together
			// with the rows read back.
			insert.addSharding(part.getDriverId(), this.statementInsertType1.result.sql, parameters);
			ExecutionPlanUtil.add(executionPlanList, part.getDriverId(), this.statementInsertType1.result.sql, parameters);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Vds SQL插入操作按照分区分发到各个部署点库进行处理 <br>
	 * =====初始化SQL解析<br>
	 * =====在内存库中插入数据<br>
	 * =====按分区添加SQL处理<br>
	 * @throws SQLException .
	 * @return 更新影响的记录数
	 * @see com.zenronix.vds.service.base.Updateable#doUpdate()
	 */
    public int doUpdate() throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("execute sql=[").append(this.getContext().getVdsSqlParserStatement().result.sql).append("]").toString());
		}
		// The same type check as in the other services: cast when result.type names this class,
		// otherwise wrap the shared result and claim it.
		if (this.getClass().getName().equals(this.getContext().getVdsSqlParserStatement().result.type)) {
			this.statementInsertType1 = (StatementInsertType1) this.getContext().getVdsSqlParserStatement();
		} else {

			this.statementInsertType1 = new StatementInsertType1();
			this.statementInsertType1.result = this.getContext().getVdsSqlParserStatement().result;
			this.statementInsertType1.result.type = this.getClass().getName();
			this.statementInsertType1.vdsStatementVisitor = this.getContext().getVdsSqlParserStatement().vdsStatementVisitor;

			this.statementInsertType1.vdsSelectVisitor = this.statementInsertType1.vdsStatementVisitor.getVdsSelectVisitor();
			this.statementInsertType1.setService();
		}
		// The text is captured before init is called, and only this local copy is rewritten by
		// replaceBindNum; result.sql itself is left as it is.
		String command = this.statementInsertType1.result.sql;
		this.statementInsertType1.init();
		VdsContext.Service ctx = this.getContext();
		command = ResultUtil.replaceBindNum(command);
		try {
			this.createTempInMdb(command);
			UpdateHandler insert = new CommonUpdate();
			insert.init(super.getContext().getVdsContext().getLogic());
			insert.setOriginalStatement(this.statementInsertType1.result.sql, super.getContext().getBindParameters());
			List<String> executionPlanList = new ArrayList<String>();
			// Partitions come from the first Table key in result.items, and each partition is
			// queried in turn.
			for (Partition part : ((Table) this.statementInsertType1.result.items.keySet().iterator().next()).getPartitions()) {
				this.initUpdateHandler(insert, part, executionPlanList);
			}
			try {
				// Option 5 defaults to true; when it is false the drivers are not updated, but the
				// plan is still printed and the handler's count is returned.
				boolean isUpdateDB = ctx.getOption(5, Boolean.valueOf(true)).booleanValue();
				if (isUpdateDB) {
					insert.run();
				}
			} catch (Throwable e) {
				throw new SQLException(e);
			} 
			ExecutionPlanUtil.print(executionPlanList);
			return insert.getUpdateCount();
		} finally {
			// The rollback runs whether or not the driver update succeeded, discarding the rows
			// inserted into memory; the connection itself stays open in the context.
			Connection conn = super.getContext().getVdsContext().getLogic().getHsqldbConnection();
			if (conn != null) {
				conn.rollback();
			}
		}
	}

	/**
	 * @param parameter ServiceParameter
	 * @return 返回false
	 * @see com.zenronix.vds.service.base.Updateable#accept(ServiceParameter)
	 */
    public boolean accept(ServiceParameter parameter) {
		return false;
	}
    /**
     *  对于更新操作，返回false
     * @return boolean
     * @see com.zenronix.vds.service.base.Updateable#isQuery()
     */
    public boolean isQuery() {
        return false;
    }

}
