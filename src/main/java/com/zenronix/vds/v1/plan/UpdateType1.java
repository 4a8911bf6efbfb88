/*
 * Builds an update plan whose root carries no command or database and only groups child plans.
 * Those children come from the inherited buildChildPlan, one per target database.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UpdateType1 extends CommonUpdate {
	@Override
	public ExecutionPlan getPlan(Context context) throws Exception {
		ExecutionPlan p=new ExecutionPlan();
		p.setPlanName(PredefinedExecutePlan.UPDATETYPE1);
		List<Database> dbs=null;
		// Any exception from getDatabase makes the plan fall back to every database from
		// getAllDatabase.
		try{
			dbs=getDatabase(context);
		}catch(Exception e){
			dbs=getAllDatabase(context);
		}
		if( dbs == null ) {
			throw new SQLException("[sql can be planed as UpdateType1] sql=["+context.getAmendedCommand()+"]");
		}
 		// The root is not a query and runs nothing itself; only its children carry commands.
 		p.setQuery(false);
		p.setCollector(null);
		p.setCommand(null);
		p.setDatabase(null);
		p.setParameters(null);
		p.setChilds(new ArrayList<ExecutionPlan>());
		buildChildPlan(context,p,dbs);
		return p;
	}
}
