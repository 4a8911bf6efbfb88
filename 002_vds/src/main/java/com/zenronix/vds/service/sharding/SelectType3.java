/*
 * Runs a query in two phases: the inner SQL goes to every driver in the statement's global
 * relational driver list and the combined rows come back as one result set, then those rows are
 * written into a temporary table on the context's HSQLDB connection and the outer SQL runs against
 * them. doQuery first resolves the parsed statement as a StatementSelectType3 and calls init
 * before doMap and doReduce, which both read its innerSql, outerSql, tempTable and
 * parameterDivision. parameterDivision splits the bind parameters between the two phases, and -1
 * gives both the full set. After the reduce phase the HSQLDB connection is closed and cleared from
 * the context, and the execution plan is printed.
 */
package com.zenronix.vds.service.sharding;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.memory.hsqldb.ResultSetReader;
import com.zenronix.vds.logic.memory.hsqldb.ResultSetWriter;
import com.zenronix.vds.logic.parser.statement.StatementSelectType3;
import com.zenronix.vds.logic.sharding.CommonQuery;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.service.base.PreparedService;
import com.zenronix.vds.service.base.Queryable;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;
import com.zenronix.vds.util.VdsContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectType3 extends PreparedService implements Queryable {

	private static Log log = LogFactory.getLog(SelectType3.class);

	private StatementSelectType3 statementSelectType3;

	public Object invoke() throws SQLException {
		return doQuery();
	}

	public ResultSet doQuery() throws SQLException {
		if(log.isDebugEnabled()){
			log.debug(new StringBuilder("execute sql=[").append(getContext().getVdsSqlParserStatement().result.sql).append("]").toString());
		}

		// A parse typed as this class is reused directly; otherwise a new statement shares the
		// parsed result and visitors, and result.type is overwritten on that shared result so it
		// now names this class.
		if (this.getClass().getName().equals(getContext().getVdsSqlParserStatement().result.type)) {
			statementSelectType3 = (StatementSelectType3) getContext().getVdsSqlParserStatement();
		} else {
			if(log.isDebugEnabled()){
				log.debug(new StringBuilder("Use type=[com.zenronix.vds.service.sharding.SelectType3], but parse to type:").append(getContext().getVdsSqlParserStatement().result.type).toString());
			}

			statementSelectType3 = new StatementSelectType3();
			statementSelectType3.result = getContext().getVdsSqlParserStatement().result;
			statementSelectType3.result.type = this.getClass().getName();
			statementSelectType3.vdsStatementVisitor = getContext().getVdsSqlParserStatement().vdsStatementVisitor;
			statementSelectType3.vdsSelectVisitor = statementSelectType3.vdsStatementVisitor.getVdsSelectVisitor();

			statementSelectType3.setService();
		}

		// init runs on both paths, before any of the statement's split fields are read below.
		statementSelectType3.init();

		VdsContext.Logic context = super.getContext().getVdsContext().getLogic();

		List<String> executionPlanList = new ArrayList<String>();
		ResultSet trest = doMap(context, executionPlanList);
		ResultSet rest = doReduce(context, trest);

		// The connection is closed and set to null only after the reduce phase has produced its
		// result set.
		context.getHsqldbConnection().close();
		context.setHsqldbConnection(null);
		
		ExecutionPlanUtil.print(executionPlanList);
		
		return rest;
	}

	private ResultSet doReduce(VdsContext.Logic context, ResultSet rest) {

		ResultSetWriter writer = new ResultSetWriter();
		writer.init(context);
		writer.setResultSet(rest);
		writer.setTableName(statementSelectType3.tempTable);

		ResultSetReader reader = new ResultSetReader();
		reader.init(context);

		reader.setCommand(statementSelectType3.outerSql);
		
		// With -1 the outer SQL binds the caller's parameters unchanged; otherwise it gets the
		// copy from parameterDivision + 1 up to Integer.MAX_VALUE, with parameterDivision passed
		// alongside it.
		if (statementSelectType3.parameterDivision == -1) { // original parameters
			reader.setParameters(super.getContext().getBindParameters());
		} else {
			reader.setParameters(
				super.getContext().getBindParameters().createCopy(
					statementSelectType3.parameterDivision + 1, 
					Integer.MAX_VALUE
				), 
				statementSelectType3.parameterDivision
			);
		}
		
		// The writer must fill the temporary table before the reader runs the outer SQL over it;
		// any failure comes out as an unchecked RuntimeException.
		try {
			writer.run();
			reader.run();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}

		return reader.getResultSet();
	}

	private ResultSet doMap(VdsContext.Logic context, List<String> executionPlanList) throws SQLException {

		CommonQuery query = new CommonQuery();
		query.init(context);
		
		// The parameters are kept in a local as well, because the execution plan records what each
		// driver receives; the split case builds the same range copy twice.
		AbstractParameters parameters = null;
		if (statementSelectType3.parameterDivision == -1) { // original parameters
			parameters = super.getContext().getBindParameters(); 
	        query.setOriginalStatement(statementSelectType3.innerSql, super.getContext().getBindParameters());
		} else {
	        parameters = super.getContext().getBindParameters().createCopy(0, statementSelectType3.parameterDivision);
	        query.setOriginalStatement(statementSelectType3.innerSql, 
	        		super.getContext().getBindParameters().createCopy(0, statementSelectType3.parameterDivision));
		}
		
		// Each driver id adds one sharding target and one plan entry, all with the same inner SQL;
		// an empty list adds neither.
		for (int dirver : statementSelectType3.result.globalRelationalDrivers) {
			query.addSharding(dirver);
			ExecutionPlanUtil.add(executionPlanList, dirver, statementSelectType3.innerSql, parameters);
		}
		
		try {
			query.run();
		} catch (Throwable e) {
			// SQLExceptions pass through unchanged and any other throwable is wrapped, so callers
			// only see SQLException.
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw new SQLException(e);
		}
		ResultSet rest = query.getResultSet();

		return rest;
	}

	/**
	 * Always false, whatever the parameter.
	 */
	public boolean accept(ServiceParameter parameter) {
		return false;
	}

	public boolean isQuery() {
		return true;
	}
}
