/*
 * Plans ordered single-table selects over several databases. With one database, the amended SQL
 * runs there unchanged. Otherwise each database runs a parser rewrite of the SQL, cached per SQL
 * text. A shared JdbcCollector writes the resulting rows into a table with the source table's
 * schema and name on the temporary connection. The original SQL then runs on the temporary
 * database, so its ordering covers all rows. FcfSCFT also uses this class for paged selects,
 * overriding getMapDatabase.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plan.JdbcCollector;
import com.zenronix.vds.util.LRUCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <b>Feature code</b> SCFTO
 * <p>
 * Format: select order by from table_with_table_limit <where filter> <br>
 * 功能描述: 排序但是不要做limit
 */
public class FcfSCFTO implements FeatureCodePlugin {

    /**
     * A static LRU cache of up to 1000 rewrites, keyed by SQL text and synchronized for concurrent
     * use.
     */
    private static Map<String, String> CACHED = Collections.synchronizedMap(new LRUCache<String, String>(1000));

    @Override
    public String getFeatureCode() {
        return "SCFTO";
    }

    @Override
    public String getTableName() {
        return null;
    }

    @Override
    public boolean accept(Context context) {
        return context.getFeatureCode().equals(getFeatureCode());
    }

    @Override
    public int getPriority() {
        return 256;
    }

    @Override
    public boolean process(final Context context) throws SQLException {
        String sql = context.getAmendedCommand();
        Object[] parameters = context.getParameters();

        List<Database> dbs = getMapDatabase(context);
        if (dbs.size() == 1) {
            ExecutionPlan reduce = FcfUtil.createPlan(sql, parameters, true, dbs.get(0), null, null);
            context.setPlan(reduce);
            return true;
        }

        List<ExecutionPlan> map = new ArrayList<ExecutionPlan>();
        final JdbcCollector collector = new JdbcCollector();
        Connection conn = context.getTempConnection();
        collector.setConnection(conn);
        // The first table of the statement names the temporary table and supplies the columns for
        // the rewrite.
        Table table = (Table) context.getTableList().iterator().next();
        collector.setSchema(table.getSchema());
        collector.setTableName(table.getName());

        String rsql = CACHED.get(sql);

        if (rsql == null) {

            SqlParser sqlParser = context.getSqlParser();
            // Argument 0 selects the rewrite used here; FcfSCFTL passes other values.
            rsql = sqlParser.getSingleTableReduceSql(sql, FcfUtil.getTableColumns(table), 0);
            CACHED.put(sql, rsql);
        }

        for (Database db : dbs) {

            ExecutionPlan item = FcfUtil.createPlan(rsql, parameters, true, db, collector, null);
            map.add(item);
        }

        // The input SQL and parameters run unchanged here, so the order clause applies across the
        // merged rows.
        ExecutionPlan reduce = FcfUtil.createPlan(sql, parameters, true, context.getTempDatabase(), null, map);
        context.setPlan(reduce);

        return true;
    }

    protected List<Database> getMapDatabase(Context context) throws SQLException {
        return FcfUtil.getMapDatabase(context);
    }

}
