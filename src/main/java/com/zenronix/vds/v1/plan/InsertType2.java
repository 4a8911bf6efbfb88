/*
 * Plans an INSERT across the databases that CommonUpdate's condition routing chooses and tags it
 * INSERTTYPE2; InsertType1 hands off to this class when a partition has more than one fragment.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InsertType2 extends CommonUpdate {

    @Override
    public ExecutionPlan getPlan(Context context) throws Exception {
        ExecutionPlan plan = new ExecutionPlan();
        plan.setPlanName(PredefinedExecutePlan.INSERTTYPE2);
        List<Database> databaseList=null;
        try {
            databaseList = getDatabase(context);
        }catch (Exception e){
            throw new SQLException("[sql can be planed as InsertType2] sql=["
                    + context.getAmendedCommand() + "]" , e);
        }
        if (databaseList == null) {
            throw new SQLException("[sql can be planed as InsertType2] sql=["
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
