/*
 * Tries to send a whole statement to one backend database by putting an ExecutionPlan for it on
 * the context. Two route filters are handed to the parent chain in this order. TableRoute looks at
 * every partition of each table, and WhereClauseRoute at the partitions held in the context's
 * table info. Each one that finds a single common database, with one partition per table, sets the
 * plan and returns without calling the chain; otherwise it passes the context on.
 */
package com.zenronix.vds.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.core.ChildFilterChain;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.SimplifiedPartition;
import com.zenronix.vds.util.ContextUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AutoRouteFilter extends ChildFilterChain {
    private static Log log = LogFactory.getLog(AutoRouteFilter.class);

    public AutoRouteFilter() {
        super(new TableRoute(), new WhereClauseRoute());
    }

    @Override
    public void doFilter(Context context, FilterChain chain) throws Exception {
        super.doFilter(context, chain);
    }

    /**
     * Marks the plan as a query when the feature code starts with s or S, and as an update
     * otherwise, so an empty feature code makes charAt throw. The plan carries the amended command
     * and the context's parameters as they are.
     */
    private static ExecutionPlan createExecutionPlan(Database database, Context context) throws SQLException {
        ExecutionPlan plan = new ExecutionPlan();
        switch (context.getFeatureCode().charAt(0)) {
            case 's':
            case 'S':
                plan.setQuery(true);
                break;
            default:
                plan.setQuery(false);
                break;
        }

        plan.setCollector(null);
        plan.setCommand(context.getAmendedCommand());
        plan.setDatabase(database);
        plan.setParameters(context.getParameters());
        return plan;
    }

    private static class WhereClauseRoute implements Filter {
        @Override
        public void doFilter(Context context, FilterChain chain) throws Exception {
            if (ContextUtil.skipAutoRouter(context)) {
                if(log.isDebugEnabled()){
                    log.debug("skip auto router sql=["+context.getAmendedCommand()+"]");
                }
                chain.doFilter(context);
                return;
            }

            // When the table info cannot be updated, the statement is left to the rest of the
            // chain.
            boolean ret = ContextUtil.updateTableInfo(context);

            if (!ret) {
                chain.doFilter(context);
                return;
            }
            List<Database> dbs = null;
            List<Database> temp = null;
            boolean alone = true;
            // For each table, the databases of its partitions are collected and intersected with
            // those of earlier tables; retainAll edits the first table's list in place. Example:
            // table A on db1 and table B on db1 leave [db1]. An empty table info leaves dbs null,
            // so there is no route.
            for (Map.Entry<Table, Partition[]> entry : context.getTableInfo().entrySet()) {
                temp = new ArrayList<Database>();
                Partition[] partitionArrary = entry.getValue();
                for (Partition part : partitionArrary) {
                    temp.add(part.getDatabase());
                }
                alone &= temp.size() == 1;
                if (dbs == null) {
                    dbs = temp;
                } else {
                    dbs.retainAll(temp);
                }
            }
            // Routes directly only when one shared database remains and every table has exactly
            // one partition. retainAll keeps duplicates, so two partitions on the same database
            // give size 2 and no route.
            if(null!=dbs&&dbs.size()==1&&alone){
                context.setPlan(createExecutionPlan(dbs.get(0), context));
                return;
            }
            chain.doFilter(context);
        }

        @Override
        public String toString() {
            return "WhereClauseRoute []根据where条件路由";
        }

    }

    private static class TableRoute implements Filter {
        @Override
        public void doFilter(Context context, FilterChain chain) throws Exception {
            // Uses every partition of each table, whatever the WHERE clause says; an empty table
            // list leaves dbs null and gives no route.
            Collection<Table> tables = context.getTableList();
            List<Database> dbs = null;
            List<Database> temp = null;
            boolean skip = false;
            boolean alone = true;
            for (Table table : tables) {
                temp = new ArrayList<Database>();
                for (Partition part : table.getAllPartitions()) {
                    // A simplified partition with fragment name suffixes blocks routing for the
                    // whole statement. The break leaves only this table's loop, and skip stops the
                    // later check from routing.
                    if (part instanceof SimplifiedPartition
                            && ((SimplifiedPartition) part).getFragmentNameSuffixs() != null
                            && ((SimplifiedPartition) part).getFragmentNameSuffixs().size() > 0) {
                        skip = true;
                        break;
                    }
                    temp.add(part.getDatabase());
                }
                // Example: a table with partitions on db1 and db2 sets alone to false, so the
                // statement passes on.
                alone &= temp.size() == 1;

                if (dbs == null) {
                    dbs = temp;
                } else {
                    dbs.retainAll(temp);
                }
            }
            if (null != dbs && dbs.size() == 1 && alone&&!skip) {
                context.setPlan(createExecutionPlan(dbs.get(0), context));
                return;
            }
            chain.doFilter(context);
        }

        @Override
        public String toString() {
            return "TableRoute []根据表名路由";
        }
    }
}
