/*
 * Plans a write that is routed by its WHERE condition. getDatabase finds the databases that hold a
 * matching partition for every table in the statement. buildChildPlan then adds one non-query
 * child per database, and each child runs the whole amended command with all original parameters.
 * The root carries no command or database and only groups the children, which share one
 * JdbcCollector. getAllDatabase is a fallback without routing that DeleteType1 uses when condition
 * routing throws.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.sql.SqlParser;
import com.zenronix.sql.parser.ParameterCallBack;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plan.JdbcCollector;
import com.zenronix.vds.util.ContextUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonUpdate implements PredefinedPlan {
    @Override
    public ExecutionPlan getPlan(final Context context) throws Exception {
        ExecutionPlan plan = new ExecutionPlan();
        List<Database> databaseList = getDatabase(context);
        // Null comes back only when the context's table info has no entries, because any table
        // sets the list.
        if (databaseList == null) {
            throw new SQLException("[sql can be planed as CommonUpdate] sql=["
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

    public List<Database> getDatabase(Context context) throws SQLException {
        String sql = context.getAmendedCommand();
        // Through the callback, the parser reports the 1-based indices of the placeholders in the
        // condition, and those values are copied in that order so the condition gets only its own
        // parameters. Example: indices [2] with parameters [a, b] give [b].
        final List<Object> tmp_parameters = new ArrayList<Object>();
        final Object[] old_parameters = context.getParameters();
        SqlParser parser = context.getSqlParser();
        String expression = parser.getConditionExpression(sql, new ParameterCallBack<Integer>() {

            @Override
            public Map<String, Integer> getParameterName2Index() {
                return null;
            }

            @Override
            public Map<Integer, String> getParameterIndex2Name() {
                return null;
            }

            @Override
            public void callBack(List<Integer> parameters) {
                for (Integer idx : parameters) {
                    tmp_parameters.add(old_parameters[idx - 1]);
                }
            }

        });
        Object[] parameters = tmp_parameters.toArray();
        List<Database> dbs = null;
        for (Map.Entry<Table, Partition[]> entry : context.getTableInfo().entrySet()) {
            Table table = entry.getKey();
            List<Database> temp = new ArrayList<Database>();
            Partition[] partitionArrary = table.getPartitions(expression, parameters);
            if (partitionArrary == null) {
                throw new SQLException("[route to Mars]|sql=[" + context.getAmendedCommand()
                        + "] " + ContextUtil.parameters2String(context.getRouteParameters())
                        + " tableName=[" + table.getName() + "]");
            } else {
                // The matched partitions are written back into the context's table info, so later
                // stages see the routed set rather than all partitions; entries already written
                // stay changed if a later table throws.
                entry.setValue(partitionArrary);
                // Each table's databases are collected without repeats, then the running list is
                // cut to the ones every table shares. Example: table A on db1 and db2 with table B
                // on db2 and db3 gives [db2].
                for (Partition part : partitionArrary) {
                    if (!temp.contains(part.getDatabase())) {
                        temp.add(part.getDatabase());
                    }
                }
                if (dbs == null) {
                    dbs = temp;
                } else {
                    dbs.retainAll(temp);
                }
            }
        }
        return dbs;
    }

    public void buildChildPlan(Context context,ExecutionPlan plan,List<Database> databaseList) throws SQLException {
        JdbcCollector jdbcCollector=new JdbcCollector();
        for (Database database : databaseList){
            ExecutionPlan childPlan=new ExecutionPlan();
            childPlan.setDatabase(database);
            childPlan.setQuery(false);
            childPlan.setCollector(jdbcCollector);
            childPlan.setCommand(context.getAmendedCommand());
            // Every child gets the full parameter array, not the subset that getDatabase picked
            // for the condition.
            childPlan.setParameters(context.getParameters());
            plan.getChilds().add(childPlan);
        }
    }

    public List<Database> getAllDatabase(Context context){
        List<Database> databaseSet = new ArrayList<Database>();
        boolean isFirst = true;
        // The first table adds the database of each of its partitions, repeats included. Because
        // List.add returns true, any partition of a later table makes the result null.
        for (Table table : context.getTableList()) {
            Partition[] partitions = table.getAllPartitions();
            for(Partition partition : partitions){
                if(databaseSet.add(partition.getDatabase())){
                    if(!isFirst){
                        //表所在分区不同，不支持
                        return null;
                    }
                }
            }
            isFirst = false;
        }
        return databaseSet;
    }
}
