/*
 * Plans selects whose functions must be computed across several databases. With one database, the
 * amended SQL runs there unchanged. Otherwise the parser splits the SQL into a temporary table
 * name, an outer query and an inner query. Each database runs the inner query with the leading
 * parameters and writes its rows into that table under schema VDS through a shared JdbcCollector.
 * The outer query then runs with the remaining parameters on the temporary database. Parser
 * results are cached per SQL text.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>Feature code</b> SCF(SCFTW)
 * <p>
 * Format: select <function>(...) from table_with_table_routing <where filter> <br>
 * 功能描述: function上做了路由拆分的或者没有被上面几个case拦截的剩余的select语句特征
 */
public class FcfSCF9SCFTW0 implements FeatureCodePlugin {

    /**
     * Both caches are static, so this class and its W and WO subclasses share them; each is keyed
     * by the amended SQL text, holds up to 1000 entries and is wrapped for synchronized access.
     */
    private static Map<String, String[]> CACHED = Collections.synchronizedMap(new LRUCache<String, String[]>(1000));
    /**
     * Maps the SQL text to the number of leading parameters that belong to the inner query.
     */
    private static Map<String, Integer> CACHEDV = Collections.synchronizedMap(new LRUCache<String, Integer>(1000));

    @Override
    public String getFeatureCode() {
        return "SCF(SCFTW)";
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

        // Only the first table in the table list is used for the column lookup.
        Table table = (Table) context.getTableList().iterator().next();

        String[] rsql = CACHED.get(sql);
        Map<String, List<String>> tablesColumns = new HashMap<String, List<String>>();
        // Keyed as schema.name; this map is built on every call but read only when the split is
        // not yet cached.
        tablesColumns.put(table.getSchema() + "." + table.getName(), FcfUtil.getTableColumns(table));

        if (rsql == null) {

            SqlParser sqlParser = context.getSqlParser();
            // rsql[0] is the temporary table name, rsql[1] the outer query and rsql[2] the inner
            // query, as they are used below.
            rsql = sqlParser.getItemsAsMapReduce(sql, tablesColumns);
            CACHED.put(sql, rsql);
        }

        List<ExecutionPlan> map = new ArrayList<ExecutionPlan>();
        final JdbcCollector collector = new JdbcCollector();
        Connection conn = context.getTempConnection();
        collector.setConnection(conn);
        collector.setSchema("VDS");
        collector.setTableName(rsql[0]);

        Integer parameterDivisionI = CACHEDV.get(sql);
        if (parameterDivisionI == null) {
            SqlParser sqlParser = context.getSqlParser();
            parameterDivisionI = sqlParser.getParameterDivision(sql);
            CACHEDV.put(sql, parameterDivisionI);
        }
        int parameterDivision = parameterDivisionI.intValue();
        int parametersCnt = (context.getParameters() != null) ? context.getParameters().length : 0;

        Object[] parametersInner = null;

        // With 5 parameters and a division of 2, the inner query gets parameters 0 and 1 and the
        // outer query gets 2 to 4; a division of 0 leaves the inner parameters null.
        if (parameterDivision > 0) {
            parametersInner = new Object[parameterDivision];
            // The context must hold at least parameterDivision parameters, or arraycopy throws.
            System.arraycopy(context.getParameters(), 0, parametersInner, 0, parameterDivision);
        }

        for (Database db : dbs) {
            ExecutionPlan item = FcfUtil.createPlan(rsql[2], parametersInner, true, db, collector, null);
            map.add(item);
        }

        Object[] parametersOuter = null;

        // 外层参数紧接在内层参数之后
        if ((parametersCnt - parameterDivision) > 0) {
            parametersOuter = new Object[parametersCnt - parameterDivision];
            System.arraycopy(context.getParameters(), parameterDivision, parametersOuter, 0,
                parametersCnt - parameterDivision);
        }

        // The reduce plan runs the outer query on the temporary database and lists the map plans
        // that fill the table.
        ExecutionPlan reduce = FcfUtil.createPlan(rsql[1], parametersOuter, true, context.getTempDatabase(), null, map);
        context.setPlan(reduce);

        return true;
    }

    protected List<Database> getMapDatabase(Context context) throws SQLException {
        return FcfUtil.getMapDatabase(context);
    }

    public void getParameter() {
    }

}
