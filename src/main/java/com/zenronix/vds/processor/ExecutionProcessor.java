/*
 * Runs a context's execution plan against the backend databases. process first returns early for
 * custom SQL handlers and console results. Otherwise it passes the plan through the environment's
 * interceptor chain, runs each child plan depth-first through processChildPlan, and finally runs
 * the parent's own command. Statement timeout and fetch size are copied from the JDBC statement
 * into a StatementConfig for every command. Update counts that children report through a
 * JdbcCollector are added to the parent's count.
 */
package com.zenronix.vds.processor;

import com.zenronix.vds.Collector;
import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.StatementConfig;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;
import com.zenronix.vds.core.VdsProcessor;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.plan.JdbcCollector;

import java.sql.SQLException;
import java.util.Arrays;

public class ExecutionProcessor implements VdsProcessor {
	private static final Log log = LogFactory.getLog(ExecutionProcessor.class);

	/**
	 * Children are handled before the plan itself, so a tree parent, child, grandchild runs
	 * grandchild, then child, then parent. A plan with no database is skipped, but its children
	 * still run.
	 */
	private void processChildPlan(Context context, ExecutionPlan plan)
			throws Exception {
		if( plan.getChilds()!= null && ! plan.getChilds().isEmpty() )
		{
			for(ExecutionPlan sub : plan.getChilds())
				processChildPlan(context,sub);
		}
		
		Database database = plan.getDatabase();
		Collector collector = plan.getCollector();
		if (database == null) return;
		if (log.isDebugEnabled())
			log.debug(""+database+"|"+collector+"|"+plan.getCommand()+"|"+Arrays.toString(plan.getParameters()));
		
		StatementConfig statementConfiguration = getStatementConfiguration(context);
		Object result = null;
	
		if (plan.isQuery()) {
			result = database.executeQuery(
					context.getTransaction(), plan.getCommand(),
					plan.getParameters(),statementConfiguration);
		} else {
			
			result = database.executeUpdate(
					context.getTransaction(), plan.getCommand(),
					plan.getParameters(),statementConfiguration);
		}
		
		// The query or update result reaches the caller only through the plan's collector, since
		// this method returns nothing.
		if( collector !=null )
			collector.collect(result);
	}

	public Object process(Environment environment, Context context,
			String sql, Object[] parameters, int iteration) throws Exception {

		// The handler path is taken only when the upper byte of the status is zero. Status 0x0001
		// gives 0x0001 & 0xff00 = 0 and uses the handler; 0x0102 gives 0x0100 and falls through to
		// the plan. The handler is not called again once a result is present.
		if (context.getCustomSqlHandler() != null && ((context.getCustomSqlStatus() & 0xff00) == 0)) { // 处理定制sql
			if (context.getResult() == null)
				context.getCustomSqlHandler().handle(context);
			return context.getResult();
		}
		if (context.getResult() instanceof ConsoleResultSet) // a console command answers without a plan run
			return context.getResult();

		// pluginAll lets registered interceptors wrap or replace the plan before anything runs.
		ExecutionPlan plan = (ExecutionPlan) context.getConnection().getEnvironment().getInterceptorChain().pluginAll(context.getPlan());
		// Stays 0 when no child has a JdbcCollector, so the parent's update count is then returned
		// unchanged.
		int updateCnt = 0;

		if( plan.getChilds() != null && ! plan.getChilds().isEmpty() )
		{
			for(ExecutionPlan sub : plan.getChilds())
			{
				processChildPlan(context,sub);
				if( sub.getCollector() != null  && sub.getCollector() instanceof JdbcCollector)
				{
					// The children share one collector, which holds the total count.
					updateCnt = ((JdbcCollector) sub.getCollector()).getUpdateCnt();
					context.setResult(updateCnt);
				}
			}
		}
		Database database = plan.getDatabase();
		// With children but no parent database, null is returned, and the children's count is
		// available only through the context result set above.
		if (database == null) return null;
		
		if (log.isDebugEnabled())
			log.debug(""+database+"|"+plan.getCollector()+"|"+plan.getCommand()+"|"+Arrays.toString(plan.getParameters()));
		
		
		StatementConfig statementConfiguration = getStatementConfiguration(context);
		// A query's result is returned as is, ignoring updateCnt. An update returns its own count
		// plus the children's, for example 2 + 3 = 5.
		if (plan.isQuery()) {
			return database.executeQuery(
					context.getTransaction(), plan.getCommand(),
					plan.getParameters(),statementConfiguration);
		} else {
			// The children's count (fragments of this plan's table) is added to its own.
			return (Integer) database.executeUpdate(
					context.getTransaction(), plan.getCommand(),
					plan.getParameters(),statementConfiguration) + updateCnt;
		}
	}
	
	
	/**
	 * Builds a new StatementConfig on each call from the statement's current query timeout and
	 * fetch size, so changes made on the statement between executions take effect.
	 */
	public StatementConfig getStatementConfiguration(Context context) throws SQLException {
		int timeout = context.getStatement().getQueryTimeout();
		int fetchSize = context.getStatement().getFetchSize();
		StatementConfig statementConfiguration = new StatementConfig();
		statementConfiguration.setTimeout(timeout);
		statementConfiguration.setFetchSize(fetchSize);
		return statementConfiguration;
	}

}
