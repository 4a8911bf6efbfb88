/*
 * Runs a statement against exactly one data source. invoke sends queries to doQuery and everything
 * else to doUpdate; both go through execute and turn any other exception into an SQLException.
 * execute resolves and inits a StatementSingle, rewrites bind numbering in its SQL, picks an
 * executor and runs the SQL with the bound parameters. The target id comes from option 2, or from
 * the single global relational driver when that option is not positive. Executors are cached by id
 * in the driver context, and when option 5 is false the transaction is rolled back after an
 * update.
 */
package com.zenronix.vds.service.single;

import com.zenronix.vds.Environment;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.driver.VdsExecutor;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.parser.ResultUtil;
import com.zenronix.vds.logic.parser.statement.StatementSingle;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.service.base.PreparedService;
import com.zenronix.vds.service.base.Queryable;
import com.zenronix.vds.service.base.Updateable;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;
import com.zenronix.vds.util.VdsContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

//单库操作
public class CommonService extends PreparedService implements Queryable, Updateable {
	
	private static Log log = LogFactory.getLog(CommonService.class);

	private StatementSingle statementSingle;

	public Object invoke() throws SQLException {
		// The choice comes from the parse result's isQuery flag, not from the SQL text.
		if(getContext().getVdsSqlParserStatement().result.isQuery){
			return doQuery();
		}else{
			return doUpdate();
		}
	}

	public int doUpdate() throws SQLException {
		try {
			return (Integer)execute();
		} catch (Exception e) {
			if(e instanceof SQLException){
				throw (SQLException)e;
			}else{
				throw new SQLException(e);
			}
		}
	}

	public ResultSet doQuery() throws SQLException {
		try {
			return (ResultSet)execute();
		} catch (Exception e) {
			if(e instanceof SQLException){
				throw (SQLException)e;
			}else{
				throw new SQLException(e);
			}
		}
	}

	private Object execute() throws Exception {
		if(log.isDebugEnabled()){
			log.debug(new StringBuilder("execute sql=[").append(getContext().getVdsSqlParserStatement().result.sql).append("]").toString());
		}

		// A parse typed as this class is cast and reused; otherwise a new StatementSingle wraps
		// the shared parsed result and visitors, and result.type is overwritten on that shared
		// result.
		if (this.getClass().getName().equals(getContext().getVdsSqlParserStatement().result.type)) {
			statementSingle = (StatementSingle) getContext().getVdsSqlParserStatement();
		} else {
			if(log.isDebugEnabled()){
				log.debug(new StringBuilder("Use type=[com.zenronix.vds.service.single.CommonService], but parse to type:").append(getContext().getVdsSqlParserStatement().result.type).toString());
			}

			statementSingle = new StatementSingle();
			statementSingle.result = getContext().getVdsSqlParserStatement().result;
			statementSingle.result.type = this.getClass().getName();
			statementSingle.vdsStatementVisitor = getContext().getVdsSqlParserStatement().vdsStatementVisitor;
			statementSingle.vdsSelectVisitor = statementSingle.vdsStatementVisitor.getVdsSelectVisitor();
			statementSingle.setService();
		}
		
		statementSingle.init();
		// The rewritten SQL is stored back into the shared result, so result.sql holds the
		// rewritten form from here on.
		statementSingle.result.sql = ResultUtil.replaceBindNum(statementSingle.result.sql);
		
		VdsContext.Service ctx = super.getContext();
		VdsContext.Driver dctx = ctx.getVdsContext().getDriver();
		AbstractParameters parameters = ctx.getBindParameters();
		String cmd = statementSingle.result.sql;

		// first: get executor
		VdsExecutor executor = getExecutor(cmd, parameters);

		// second: execute
		VdsExecutor.Status status = executor.execute(dctx, cmd, parameters);

		// Only RESULT_SET_AVAILABLE yields a result set; every other status is treated as an
		// update and returns the update count.
		if (status == VdsExecutor.Status.RESULT_SET_AVAILABLE) {
			return executor.getResultSet();
		} else {
	        // option 5: whether the update is kept in the database
	        boolean isUpdateDB = ctx.getOption(5, Boolean.valueOf(true)).booleanValue();
	        // With option 5 set to false the statement still runs, but the context's transaction
	        // is rolled back afterwards, and the update count is still returned.
	        if (!isUpdateDB) {
	        	Transaction tx = dctx.getVdsContext().getTransaction();
	        	tx.rollback();
	        }
			return executor.getUpdateCount();
		}
	}

	private VdsExecutor getExecutor(String cmd, AbstractParameters parameters) throws SQLException {
		VdsContext.Service ctx = this.getContext();
		// option 2: data source id
		int id = ctx.getOption(2, Integer.valueOf(-1)).intValue();
		
		// Example: with option 2 unset the id is -1, so the driver list decides. An empty or null
		// list throws an unknown data source error. A list of [3, 5] throws a cannot-determine
		// error suggesting the --@DataSource option. A list of [3] selects id 3.
		if(id<=0){
			Collection<Integer> all = statementSingle.result.globalRelationalDrivers;
			if(all==null||all.isEmpty()){
				throw new SQLException(new StringBuilder()
				.append("SQL[").append(cmd).append("] 未知的数据源").toString());
			}
			if(all.size()>1){
				throw new SQLException(new StringBuilder()
				.append("SQL[").append(cmd).append("] 无法确定数据源，请修改SQL或使用--@DataSource选项指定数据源").toString()
				);
			}
			if(all.size()==1){
				id = all.iterator().next();
			}
		}
		
		VdsExecutor executor = null;
		executor = getExecutor(id);
		
		// The plan here always holds the one chosen id and is printed immediately.
		List<String> executionPlanList = new ArrayList<String>();
		ExecutionPlanUtil.add(executionPlanList, id, cmd, parameters);
		ExecutionPlanUtil.print(executionPlanList);
		
		return executor;
	}
	
	private VdsExecutor getExecutor(int id) throws SQLException {
		// executors are cached per driver context
		VdsContext.Driver dctx = super.getContext().getVdsContext().getDriver();

		// On a cache miss the driver for this id is fetched from the current environment, and its
		// executor is stored so later calls with the same id in this context reuse it.
		VdsExecutor executor = dctx.getVdsExecutor(id);
		if (executor == null) {
			VdsDriver driver = Environment.getCurrentEnvironment().driver.getDriver(id);
			executor = driver.getExecutor();
			dctx.setVdsExecutor(id, executor);
		}

		return executor;
	}

	/**
	 * Always false, whatever the parameter.
	 */
	public boolean accept(ServiceParameter parameter) {
		return false;
	}

	public void setProperties(Properties properties) {
		super.setProperties(properties);
	}
}
