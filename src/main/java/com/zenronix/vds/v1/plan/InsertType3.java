/*
 * Plans a multi-table INSERT that must land only on databases the first table already uses, and
 * sends the full command with all original parameters to each of them. getDatabase checks every
 * partition and collects the target set at the same time. buildChildPlan turns that set into one
 * child per database, and the children share one JdbcCollector.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plan.JdbcCollector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InsertType3 implements PredefinedPlan {


    @Override
    public ExecutionPlan getPlan(Context context) throws Exception {
        ExecutionPlan plan = new ExecutionPlan();
        plan.setPlanName(PredefinedExecutePlan.INSERTTYPE3);
        Set<Database> databases = null;
        // With one table or none the lookup is skipped, so databases stays null and planning
        // fails.
        if(context.getTableList().size()>1){
            databases = getDatabase(context);
        }
        if (databases == null) {
            throw new SQLException("[can not get Database] sql=["
                    + context.getAmendedCommand() + "]");
        }
        plan.setQuery(false);
        plan.setCollector(null);
        plan.setCommand(null);
        plan.setDatabase(null);
        plan.setParameters(null);
        plan.setChilds(new ArrayList<ExecutionPlan>());
        buildChildPlan(context, plan, databases);
        return plan;
    }

    public void buildChildPlan(Context context, ExecutionPlan plan, Set<Database> databases) {
        JdbcCollector jdbcCollector=new JdbcCollector();
        // The order of the children follows HashSet iteration order.
        for (Database database : databases){
            ExecutionPlan childPlan=new ExecutionPlan();
            childPlan.setDatabase(database);
            childPlan.setCollector(jdbcCollector);
            childPlan.setCommand(context.getAmendedCommand());
            childPlan.setParameters(context.getParameters());
            plan.getChilds().add(childPlan);
        }
    }

    public Set<Database> getDatabase(Context context) throws SQLException {
        // Because this is a HashSet, add returns true only the first time a database is seen,
        // which is how a new database is detected.
        Set<Database> databaseSet = new HashSet<Database>();
        boolean isFirst = true;
        for (Table table : context.getTableList()) {
            Partition[] partitions = table.getAllPartitions();
            for(Partition partition : partitions){
                // Only the first fragment is checked. Its table name must equal the table's own
                // name, otherwise planning stops. Null fragments (V1 partitions) count as unsplit.
                if(partition.getAllFragments() != null && partition.getAllFragments().length >0){
                    if(!partition.getAllFragments()[0].getTableName(table).equals(table.getName())){
                        throw new SQLException("[表包含分片，不支持InsertType3] sql=["
                                + context.getAmendedCommand() + "]");
                    }
                }
                // Databases added while scanning the first table are allowed; a database first
                // seen under any later table stops planning. Example: table A on db1 and db2 with
                // table B on db2 passes, while B on db3 throws.
                if(databaseSet.add(partition.getDatabase())){
                    if(!isFirst){
                      //表所在分区不同，有问题
                        throw new SQLException("[表所在分区不同，不支持] sql=["
                                + context.getAmendedCommand() + "]");
                    }
                }
            }
            // isFirst turns false only after every partition of the first table has been scanned.
            isFirst = false;
        }
        return databaseSet;
    }
}
