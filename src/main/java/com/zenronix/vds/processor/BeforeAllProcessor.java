/*
 * Resets the per-statement context before processing. It keeps the connection, statement and
 * transaction across context.clear(), records the SQL as both the original and the amended
 * command, and stores the parameters and iteration. It then installs a shared parser and, on every
 * call, registers the eight predefined plan types on the environment under their enum names.
 */
package com.zenronix.vds.processor;

import com.zenronix.sql.SqlParser;
import com.zenronix.sql.parser.CommonParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.core.VdsProcessor;
import com.zenronix.vds.jdbc.impl.VdsConnection;
import com.zenronix.vds.jdbc.impl.VdsStatement;
import com.zenronix.vds.v1.plan.DeleteType1;
import com.zenronix.vds.v1.plan.InsertType1;
import com.zenronix.vds.v1.plan.InsertType2;
import com.zenronix.vds.v1.plan.InsertType3;
import com.zenronix.vds.v1.plan.PredefinedExecutePlan;
import com.zenronix.vds.v1.plan.SelectType1;
import com.zenronix.vds.v1.plan.SelectType2;
import com.zenronix.vds.v1.plan.SelectType3;
import com.zenronix.vds.v1.plan.UpdateType1;

import java.sql.Connection;
import java.util.ArrayList;

public class BeforeAllProcessor implements VdsProcessor {
	/**
	 * One parser instance is created for the class and handed to every context.
	 */
	private static final SqlParser SQLPARSER = new CommonParser();

	public Object process(Environment environment, Context context, String sql,
			Object[] parameters, int iteration) throws Exception {
		Connection conn = context.getConnection();
		VdsStatement stmt = context.getStatement();
		Transaction tran = context.getTransaction();

		// The three handles are read before clear and written back after it, so they survive the
		// reset of everything else.
		context.clear();

		// The connection must be a VdsConnection, or this cast throws ClassCastException.
		context.setConnection((VdsConnection) conn);
		context.setStatement(stmt);
		context.setTransaction(tran);

		context.setOriginalCommand(sql);
		// The amended command starts equal to the original, so a reader of it sees the raw SQL
		// until it is set again.
		context.setAmendedCommand(sql);

		context.setParameters(parameters);
		context.setIteration(iteration);
		// The option list is created only when absent, so a list still present after clear is
		// kept.
		if (context.getOptionList() == null) {
			context.setOptionList(new ArrayList<>());
		}

		// 设置默认处理
		context.setSqlParser(SQLPARSER);
		setPreDefinedPlan(environment);
		return null;
	}


	/**
	 * Each call stores a newly built plan object under each of the eight names.
	 */
	public void setPreDefinedPlan(Environment environment) {
		environment.setPreDefinedPlan(PredefinedExecutePlan.SELECTTYPE1.getName(), new SelectType1());
		environment.setPreDefinedPlan(PredefinedExecutePlan.SELECTTYPE2.getName(), new SelectType2());
		environment.setPreDefinedPlan(PredefinedExecutePlan.SELECTTYPE3.getName(), new SelectType3());
		environment.setPreDefinedPlan(PredefinedExecutePlan.DELETETYPE1.getName(), new DeleteType1());
		environment.setPreDefinedPlan(PredefinedExecutePlan.UPDATETYPE1.getName(), new UpdateType1());
		environment.setPreDefinedPlan(PredefinedExecutePlan.INSERTTYPE1.getName(), new InsertType1());
		environment.setPreDefinedPlan(PredefinedExecutePlan.INSERTTYPE2.getName(), new InsertType2());
		environment.setPreDefinedPlan(PredefinedExecutePlan.INSERTTYPE3.getName(), new InsertType3());
	}
}
