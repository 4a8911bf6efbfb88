/*
 * Plans a DELETE the way CommonUpdate does and tags it DELETETYPE1, but falls back to
 * getAllDatabase when condition routing throws.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeleteType1 extends CommonUpdate {
    @Override
    public ExecutionPlan getPlan(Context context) throws Exception {
        ExecutionPlan plan = new ExecutionPlan();
        plan.setPlanName(PredefinedExecutePlan.DELETETYPE1);
        List<Database> databaseList;
        try {
            databaseList = getDatabase(context);
        }catch (Exception e){
            databaseList = getAllDatabase(context);
        }
        if (databaseList == null) {
            throw new SQLException("[sql can be planed as DeleteType1] sql=["
                    + context.getAmendedCommand() + "]");
        }
        plan.setQuery(false);
        plan.setCollector(null);
        plan.setCommand(null);
        plan.setDatabase(null);
        plan.setParameters(null);
        plan.setChilds(new ArrayList<ExecutionPlan>());
        buildChildPlan(context,plan,databaseList);
        return plan;
    }
}
