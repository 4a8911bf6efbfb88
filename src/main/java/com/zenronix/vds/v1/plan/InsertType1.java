/*
 * Plans an INSERT into exactly one table, building a three-level tree for each partition from the
 * items the parser extracts from the insert statement. If any partition has more than one
 * fragment, the whole plan goes to InsertType2 instead. buildChildPlan, buildLeafPlan and
 * buildInsertPlan must run in that order, because each one attaches to the child list the previous
 * one created.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plan.JavaCollector;
import com.zenronix.vds.plan.JdbcCollector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class InsertType1 implements PredefinedPlan {
    public boolean isFirst = true;

    @Override
    public ExecutionPlan getPlan(Context context) throws Exception{
        Collection<Table> tables = context.getTableList();
        // Planning stops here when there is more than one table or none.
        if(tables.size() != 1){
            throw new SQLException("[can not planed by InsertType1] sql=["
                    + context.getAmendedCommand() + "]");
        }
        Partition[] partitions = tables.iterator().next().getAllPartitions();
        for(Partition partition : partitions){
            // A null fragment list counts as unsplit; a partition with two or more fragments sends
            // the whole statement to InsertType2.
            if(partition.getAllFragments() != null){
                if( partition.getAllFragments().length >1){
                    return new InsertType2().getPlan(context);
                }
            }
        }
        ExecutionPlan plan = new ExecutionPlan();
        plan.setPlanName(PredefinedExecutePlan.INSERTTYPE1);
        plan.setQuery(false);
        plan.setCollector(null);
        plan.setCommand(null);
        plan.setDatabase(null);
        plan.setParameters(null);
        plan.setChilds(new ArrayList<ExecutionPlan>());
        buildChildPlan(context,plan,partitions);
        return plan;
    }

    public void buildChildPlan(Context context,ExecutionPlan plan,Partition[] partitions) throws SQLException{
        // items must hold at least two entries: items[0] runs on each partition's database, and
        // items[1] is the base of each partition's query.
        String[] items = context.getSqlParser().getItemsFromInsert(context.getAmendedCommand());
        // The top child of every partition shares this one JdbcCollector.
        JdbcCollector jdbcCollector = new JdbcCollector();
        // For each partition, the tree is: items[0] on the partition's database, then a query on
        // database 0, then the statement itself on database 0 with the original parameters.
        for(Partition partition : partitions){
            ExecutionPlan childPlan=new ExecutionPlan();
            childPlan.setDatabase(partition.getDatabase());
            childPlan.setCollector(jdbcCollector);
            childPlan.setQuery(false);
            childPlan.setCommand(items[0]);
            plan.getChilds().add(childPlan);
            childPlan.setChilds(new ArrayList<ExecutionPlan>());
            buildLeafPlan(context, childPlan, partition, items);
        }
    }

    public void buildLeafPlan(Context context , ExecutionPlan plan , Partition partition, String[] items){
        JavaCollector javaCollector = new JavaCollector();
        // The JavaCollector is bound to the middle node, the one running items[0], not to the
        // query node it is set on.
        javaCollector.setExecutionPlan(plan);
        ExecutionPlan childPlan=new ExecutionPlan();
        childPlan.setDatabase(context.getConnection().getEnvironment().getDatabase(0));
        childPlan.setCollector(javaCollector);
        childPlan.setQuery(true);
        // The partition constraint is added as a WHERE clause. Example: constraint ID < 100 gives
        // items[1] followed by " where ID < 100". A null constraint leaves items[1] unchanged.
        childPlan.setCommand(partition.getConstraint()==null?items[1]:items[1]+" where "+partition.getConstraint());
        childPlan.setParameters(null);
        plan.getChilds().add(childPlan);
        childPlan.setChilds(new ArrayList<ExecutionPlan>());
        buildInsertPlan(context,childPlan,items);
    }

    public void buildInsertPlan(Context context , ExecutionPlan plan , String[] items){
        ExecutionPlan childPlan=new ExecutionPlan();
        childPlan.setQuery(false);
        childPlan.setDatabase(context.getConnection().getEnvironment().getDatabase(0));
        childPlan.setCollector(null);
        // The leaf runs the original amended command with all original parameters on database 0,
        // with no collector.
        childPlan.setCommand(context.getAmendedCommand());
        childPlan.setParameters(context.getParameters());
        plan.getChilds().add(childPlan);
    }
}
