/*
 * Steps in when the context still has no plan, choosing a fallback predefined plan by where the
 * tables sit and by statement type. When all tables resolve to one database, a plan built from the
 * first table's first partition runs the statement there. Otherwise the name goes into the option
 * list, and the wrapped PredefinedPlanFilter builds the plan before the chain continues. SQL types
 * with no fallback go on without a plan.
 */
package com.zenronix.vds.filter;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.filter.option.OptionType;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plugin.Integrate.FcfUtil;
import com.zenronix.vds.v1.plan.PredefinedExecutePlan;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

public class RemedyFilter implements Filter {
	private static final Log log = LogFactory.getLog(RemedyFilter.class);

	private final Filter remedy;
	
	public RemedyFilter(){
		remedy = new PredefinedPlanFilter();
	}

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		if (context.getPlan() != null) {
			chain.doFilter(context);
		} else {
			String plan = getPlanName(context);
			log.warn("[VDS-0021] RemedyFilter 未能生成执行计划，将尝试补救措施[" + plan + "]");
			if (PredefinedExecutePlan.SINGLECOMMON.getName().equals(plan)) {
				// Every table sits on one database, so the statement runs there as it is.
				context.setPlan(FcfUtil.createExecutionPlan(context.getTableList().iterator().next().getAllPartitions()[0], context));
				chain.doFilter(context);
				return;
			}
			if (plan == null) {
				chain.doFilter(context);
				return;
			}
			context.getOptionList().add(
					new Object[] { OptionType.PREDEFINED_EXECUTION_PLAN, plan });
			// PredefinedPlanFilter uses the first PREDEFINED_EXECUTION_PLAN option in the list, so
			// it picks up this name only when no earlier option of that kind exists.
			remedy.doFilter(context, chain);
			chain.doFilter(context);
		}
	}

	private String getPlanName(Context context) throws SQLException{
		SqlParser.SqlType sqlType = context.getSqlParser().getSqlType(context.getAmendedCommand());
		String planName = null;
		// One database takes precedence over the statement type; types other than SELECT, INSERT,
		// UPDATE and DELETE get null.
		if(getDatabase(context).size()==1)return PredefinedExecutePlan.SINGLECOMMON.getName();
		switch (sqlType) {
			case SELECT: planName=PredefinedExecutePlan.SELECTTYPE2.getName();break;
			case INSERT: planName=PredefinedExecutePlan.INSERTTYPE1.getName();break;
			case UPDATE: planName=PredefinedExecutePlan.UPDATETYPE1.getName();break;
			case DELETE: planName=PredefinedExecutePlan.DELETETYPE1.getName();break;
		}
		return planName;
	}

	/**
	 * The first table adds all its databases; a later table that adds a new one ends the scan
	 * early. A size of 1 therefore means the first table's partitions share one database and no
	 * other table adds another.
	 */
	public  Set<Database> getDatabase(Context context){
		Set<Database> databaseSet=new HashSet<Database>();
		boolean isFirst=true;
		for (Table table : context.getTableList()) {
			Partition[] partitions=table.getAllPartitions();
			for (Partition partition:partitions){
				if( databaseSet.add(partition.getDatabase())&&!isFirst)return databaseSet;

			}
			isFirst=false;
		}
		return databaseSet;
	}
	/**
	 * True when every later table has as many partitions as databases gathered so far and adds
	 * none new; e.g. tables on {A,B} and {B,A} pass, while {A,B} then {A} fail on the count.
	 */
	public  boolean iSympatric(Context context){
		Set<Database> databaseSet=new HashSet<Database>();
		boolean isFirst=true;
		for (Table table : context.getTableList()) {
			Partition[] partitions=table.getAllPartitions();
			if(partitions.length!=databaseSet.size()&&!isFirst)return false;
			for (Partition partition:partitions){
				if( databaseSet.add(partition.getDatabase())&&!isFirst)return false;

			}
			isFirst=false;
		}
		return true;
	}
}
