/*
 * Plans single-table selects with a row limit. With one database, the parser rewrites the SQL for
 * Oracle and for DB2, and other dialects run it unchanged. With several, each database runs a
 * rewrite for its dialect, and a shared JdbcCollector writes the rows into a table with the same
 * schema and name on the temporary connection. The original SQL, limit included, then runs on the
 * temporary database to pick the final rows. Rewrites are cached per SQL text and per dialect, and
 * FcfSCFTOL and FcfSCFTWL reuse this logic.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.filter.option.OptionType;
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
 * <b>Feature code</b> SCFTL
 * <p>
 * Format: select ...,... from table_with_table_limit <where filter> <br>
 * 功能描述: 单表limit
 */
public class FcfSCFTL implements FeatureCodePlugin {

    /**
     * One cache for each rewrite kind: Oracle, the default branch and DB2. The caches are static,
     * so this class and its subclasses share them; each holds up to 1000 entries and is
     * synchronized.
     */
    private static Map<String, String> CACHEDO = Collections.synchronizedMap(new LRUCache<String, String>(1000));
    /**
     * Serves every dialect other than Oracle and DB2, not only MySQL.
     */
    private static Map<String, String> CACHEDM = Collections.synchronizedMap(new LRUCache<String, String>(1000));
    private static Map<String, String> CACHEDDB2 = Collections.synchronizedMap(new LRUCache<String, String>(1000));

    @Override
    public String getFeatureCode() {
        return "SCFTL";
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
        // Only the first table of the statement is used, both for its columns and for the
        // temporary table name.
        Table table = (Table) context.getTableList().iterator().next();
        if (dbs.size() == 1) {
            String newsql = sql;
            // The last argument of getSingleTableReduceSql selects the rewrite: 4 for Oracle and 6
            // for DB2 on a single database, against 1, 2 and 2 in the multi-database branch below.
            if (((JdbcDatabase) dbs.get(0)).getDialect() == Environment.JdbcDialect.ORACLE) {
                newsql = context.getSqlParser().getSingleTableReduceSql(sql, FcfUtil.getTableColumns(table), 4);
            } else if (((JdbcDatabase) dbs.get(0)).getDialect() == Environment.JdbcDialect.DB2) {
                newsql = context.getSqlParser().getSingleTableReduceSql(sql, FcfUtil.getTableColumns(table), 6);
            }

            ExecutionPlan reduce = FcfUtil.createPlan(newsql, parameters, true, dbs.get(0), null, null);
            context.setPlan(reduce);
            return true;
        }

        List<ExecutionPlan> map = new ArrayList<ExecutionPlan>();
        final JdbcCollector collector = new JdbcCollector();
        Connection conn = context.getTempConnection();
        collector.setConnection(conn);
        // Rows land in a temporary table named like the source table, so the original SQL can run
        // unchanged against the temporary database.
        collector.setSchema(table.getSchema());
        collector.setTableName(table.getName());

        // The caches are read once before the loop, so each rewrite is computed at most once per
        // call even when several databases share a dialect.
        String rsql_oracle = CACHEDO.get(sql);
        String rsql_mysql = CACHEDM.get(sql);
        String rsql_db2 = CACHEDDB2.get(sql);

        ExecutionPlan item = null;

        for (Database db : dbs) {
            switch (((JdbcDatabase) db).getDialect()) {
                case ORACLE:
                    if (rsql_oracle == null) {
                        rsql_oracle = context.getSqlParser().getSingleTableReduceSql(sql,
                                FcfUtil.getTableColumns(table), 1);
                        CACHEDO.put(sql, rsql_oracle);
                    }
                    item = FcfUtil.createPlan(rsql_oracle, parameters, true, db, collector, null);
                    break;
                case DB2:
                    if (rsql_db2 == null) {
                        // Records whether the statement already carries a SQL_PAGE option.
                        boolean hasPageOpt = false;
                        for (Object[] option : context.getOptionList()) {
                            if (option[0].equals(OptionType.SQL_PAGE)) {
                                hasPageOpt = true;
                            }
                        }

                        // removeLimit returns an array whose first element is the SQL without its
                        // limit; the remaining elements stay in the array as option data.
                        Object[] sqlInfo = context.getSqlParser().removeLimit(sql);
                        String newSql = (String) sqlInfo[0];

                        if (!hasPageOpt) {
                            // When no page option exists yet, the same array becomes a new
                            // SQL_PAGE option with its first slot replaced by the option type, so
                            // the removed limit stays in the option list.
                            sqlInfo[0] = OptionType.SQL_PAGE;
                            context.getOptionList().add(sqlInfo);
                        }

                        // The DB2 rewrite starts from the SQL with its limit removed and uses the
                        // same argument, 2, as the default branch.
                        rsql_db2 = context.getSqlParser().getSingleTableReduceSql(newSql,
                                FcfUtil.getTableColumns(table), 2);
                        CACHEDDB2.put(sql, rsql_db2);
                    }
                    item = FcfUtil.createPlan(rsql_db2, parameters, true, db, collector, null);
                    break;
                default:
                    if (rsql_mysql == null) {
                        rsql_mysql = context.getSqlParser().getSingleTableReduceSql(sql,
                                FcfUtil.getTableColumns(table), 2);
                        CACHEDM.put(sql, rsql_mysql);
                    }
                    item = FcfUtil.createPlan(rsql_mysql, parameters, true, db, collector, null);
                    break;
            }

            map.add(item);
        }

        // The reduce plan runs the original SQL with all parameters on the temporary database.
        ExecutionPlan reduce = FcfUtil.createPlan(sql, parameters, true, context.getTempDatabase(), null, map);
        context.setPlan(reduce);

        return true;
    }

    protected List<Database> getMapDatabase(Context context) throws SQLException {
        return FcfUtil.getMapDatabase(context);
    }

}
