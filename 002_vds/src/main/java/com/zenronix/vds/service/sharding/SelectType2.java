/*
 * Works like the first select service, but carries bind parameters to the drivers. For each
 * table's SQL, extractParameters keeps only the bind positions that the text references and
 * renumbers them from 1. The bind numbers in the text are then replaced, and the text and
 * parameters are sent to every related driver. The rows are stored in the memory database, and the
 * statement's result.sql is read from there. The memory connection is closed and cleared on a
 * collect failure and after every read.
 */
package com.zenronix.vds.service.sharding;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.memory.hsqldb.ResultSetReader;
import com.zenronix.vds.logic.memory.hsqldb.ResultSetWriter;
import com.zenronix.vds.logic.model.Table;
import com.zenronix.vds.logic.parser.ResultUtil;
import com.zenronix.vds.logic.parser.statement.StatementSelectType2;
import com.zenronix.vds.logic.sharding.CommonQuery;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.service.base.PreparedService;
import com.zenronix.vds.service.base.Queryable;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.CommonParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;
import com.zenronix.vds.util.VdsContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.spi.SyncProviderException;

public class SelectType2 extends PreparedService implements Queryable {

	private static Log log = LogFactory.getLog(SelectType2.class);

	private StatementSelectType2 statementSelectType2;

	@Override
    public Object invoke() throws SQLException {
		// If any message in the cause chain contains "connection exception: closed", the whole
		// query is repeated; otherwise the original exception is rethrown.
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

	@Override
    @SuppressWarnings("boxing")
    public ResultSet doQuery() throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("execute sql=[").append(this.getContext().getVdsSqlParserStatement().result.sql).append("]").toString());
		}
		if (this.getClass().getName().equals(this.getContext().getVdsSqlParserStatement().result.type)) {
			this.statementSelectType2 = (StatementSelectType2) this.getContext().getVdsSqlParserStatement();
		} else {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("Use type=[com.zenronix.vds.service.sharding.SelectType2], but parse to type:")
						.append(this.getContext().getVdsSqlParserStatement().result.type).toString());
			}
			this.statementSelectType2 = new StatementSelectType2();
			this.statementSelectType2.result = this.getContext().getVdsSqlParserStatement().result;
			this.statementSelectType2.result.type = this.getClass().getName();
			this.statementSelectType2.vdsStatementVisitor = this.getContext().getVdsSqlParserStatement().vdsStatementVisitor;
			this.statementSelectType2.vdsSelectVisitor = this.statementSelectType2.vdsStatementVisitor.getVdsSelectVisitor();
			this.statementSelectType2.setService();
		}

		this.statementSelectType2.init();
		VdsContext.Logic context = super.getContext().getVdsContext().getLogic();
		List<String> executionPlanList = new ArrayList<String>();
		// On a collect failure the memory connection is closed and cleared before rethrowing, so
		// it is not left open in the logic context.
		try {
			this.collectData(context, executionPlanList);
		} catch (SQLException e) {
			if (context.getHsqldbConnection() != null) {
				context.getHsqldbConnection().close();
				context.setHsqldbConnection(null);
			}
			throw e;
		}
		ResultSetReader reader = new ResultSetReader();

		reader.init(context);
		// In both branches this is the same result object as the context's statement, so the text
		// is the whole statement's SQL.
		reader.setCommand(this.statementSelectType2.result.sql);
		if (super.getContext().getBindParameters() != null) {
			super.getContext().getBindParameters().reset();
		}
		reader.setParameters(super.getContext().getBindParameters());
		try {
			reader.run();
		} catch (Throwable e) {
			throw new SQLException(e);
		} finally {
			context.getHsqldbConnection().close();
			context.setHsqldbConnection(null);
		}
		ExecutionPlanUtil.print(executionPlanList);
		return reader.getResultSet();
	}

	/**
	 * The scan finds each ':', skips it and the next character, and collects the digits that
	 * follow; for "a = :x2 and b = :x5" the set is {2, 5}. Returns null when parameters is null.
	 */
	public AbstractParameters extractParameters(String sql, AbstractParameters parameters) throws SQLException {
		// 只保留sql中引用到的绑定参数，并按出现顺序重新编号
		if (parameters != null) {
			parameters.reset();
			CommonParameters parametersBranch = new CommonParameters();
			Collection<Integer> quickSearchBindParameterSet = new HashSet<Integer>();
			// After the digits are read, fromIndex points past them, so the next indexOf search
			// continues from there.
			for (int fromIndex = sql.indexOf(':', 0); (fromIndex != -1) && (fromIndex < sql.length()); fromIndex = sql.indexOf(':', fromIndex)) {
				fromIndex += 2;
				char char_current = sql.charAt(fromIndex);
				StringBuilder num_s = new StringBuilder("");
				while ((char_current >= '0') && (char_current <= '9')) {
					num_s.append(char_current);
					fromIndex++;
					// Stops at the end of the text when a number is its last part.
					if (fromIndex >= sql.length()) {
						break;
					}
					char_current = sql.charAt(fromIndex);
				}
				quickSearchBindParameterSet.add(Integer.parseInt(num_s.toString()));
			}
			boolean isBatch = false;
			// In each iteration every key must be an Integer; otherwise the source is rewound and
			// an SQLException is thrown. Referenced keys are copied to positions 1, 2 and so on,
			// in the order getKeys returns them: with keys {1, 2, 5} and set {2, 5}, position 1
			// gets key 2's value and position 2 gets key 5's value.
			while (parameters.next()) {
				Collection<Object> keys = parameters.getKeys();
				int branchParameterIndex = 0;
				for (Object obj : keys) {
					if ((obj instanceof Integer) == false) {
						parameters.reset();
						throw new SQLException("Vds only supports setXXX(int, XXX)");
					}
					Integer parameterIndex = (Integer) obj;
					if (quickSearchBindParameterSet.contains(parameterIndex)) {
						branchParameterIndex++;
						parametersBranch.setObject(branchParameterIndex, parameters.getObject(parameterIndex));
					}
				}
				// A single iteration adds none, leaving one plain parameter set. With three
				// iterations, the first adds one because more follow, and isBatch then makes the
				// second and third add one each, giving a batch of three.
				if (parameters.hasNext() || isBatch) {
					parametersBranch.addIteration();
					isBatch = true;
				}
			}
			parametersBranch.complete();
			return parametersBranch;
		}
		return null;
	}

	private void collectData(VdsContext.Logic context, List<String> executionPlanList) throws SQLException {
		// The same source object is passed for every table; extractParameters rewinds it first, so
		// each table reads it from its first iteration.
		AbstractParameters parameters = super.getContext().getBindParameters();
		for (Map.Entry<Table, StringBuilder> itemSet : this.statementSelectType2.result.items.entrySet()) {
			CommonQuery query = new CommonQuery();
			query.init(context);
			String sql = itemSet.getValue().toString();
			AbstractParameters comParameters = this.extractParameters(sql, parameters);
			// The bind numbers are replaced only after extraction, because extraction reads the
			// original numbers from the text.
			String normalSql = ResultUtil.replaceBindNum(sql);
			for (int driverId : itemSet.getKey().getRelationDrivers()) {
				// Every related driver gets the same rewritten text and the same extracted
				// parameter object.
				query.addSharding(driverId, normalSql, comParameters);
				ExecutionPlanUtil.add(executionPlanList, driverId, normalSql, comParameters);
			}
			try {
				query.run();
			} catch (Throwable e) {
				throw new SQLException(e);
			}
			ResultSet rest = query.getResultSet();
			// The rows are stored under the table's schema and table name, which the reader's SQL
			// then queries.
			this.saveResult(rest, itemSet.getKey().getSchema().getName(), itemSet.getKey().getName());
		}
	}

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
			// Write failures stop the query.
			throw new SQLException(e);
		}
	}

    @Override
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
