/*
 * Plans plain column selects over several databases. With one database, the amended SQL runs there
 * directly. When a SQL_PAGE option is present, the work goes to an ordered-select planner.
 * Otherwise every database runs the same SQL and parameters, and a collector attaches each
 * VdsResultSet to the first one, which is kept as the context result. FcfSCFTW changes only where
 * the databases come from, through getMapDatabase.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Collector;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.filter.option.OptionType;
import com.zenronix.vds.jdbc.impl.VdsResultSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>Feature code</b> SCFT
 * <p>
 * Format: select ...,... from table_with_table_routing <where filter> <br>
 * 功能描述: 用户没有在select上直接用函数的或者一些剩余的select特征
 */
public class FcfSCFT implements FeatureCodePlugin {

    @Override
    public String getFeatureCode() {
        return "SCFT";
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
        // A page (option pages) of the rows of several databases is taken from them merged in the
        // temporary database, as for an ordered select over the same databases.
        for (Object[] option : context.getOptionList()) {
            // The anonymous FcfSCFTO reuses the database list already resolved here instead of
            // computing it again.
            if (option[0].equals(OptionType.SQL_PAGE)) {
                return new FcfSCFTO() {
                    @Override
                    protected List<Database> getMapDatabase(Context context) {
                        return dbs;
                    }
                }.process(context);
            }
        }

        List<ExecutionPlan> map = new ArrayList<ExecutionPlan>();
        Collector collector = new Collector() {
            @Override
            public void collect(Object result) throws SQLException {
                // The first result becomes the context result and later ones are attached to it
                // with addNearResultSet, so every result must be a VdsResultSet.
                VdsResultSet rest = (VdsResultSet) context.getResult();
                if (rest == null) {
                    context.setResult(result);
                } else {
                    rest.addNearResultSet((VdsResultSet) result);
                }
            }
        };

        for (Database db : dbs) {
            ExecutionPlan item = FcfUtil.createPlan(sql, parameters, true, db, collector, null);
            map.add(item);
        }

        // The reduce plan keeps the SQL and parameters but has no database; it only groups the map
        // plans.
        ExecutionPlan reduce = FcfUtil.createPlan(sql, parameters, true, null, null, map);
        context.setPlan(reduce);

        return true;
    }

    /**
     * FcfSCFTW overrides this to use the routed databases.
     */
    protected List<Database> getMapDatabase(Context context) throws SQLException {
        return FcfUtil.getMapDatabase(context);
    }

}
