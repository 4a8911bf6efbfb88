/*
 * Base plan builder for insert, update and delete features. It resolves the routed databases and,
 * when there is only one, runs the amended statement there directly. With several, one map plan
 * per database runs the same statement and parameters, and a shared collector adds their update
 * counts into the context result. A reduce plan with no statement and no database then holds the
 * map plans. Subclasses supply only the feature code.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Collector;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFcf4IUD implements FeatureCodePlugin {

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
        // A single database needs no collector, so the update count comes straight from that plan.
        if (dbs.size() == 1) {
            ExecutionPlan reduce = FcfUtil.createPlan(sql, parameters, false, dbs.get(0), null, null);
            context.setPlan(reduce);
            return true;
        }

        List<ExecutionPlan> map = new ArrayList<ExecutionPlan>();
        Collector collector = new Collector() {
            @Override
            public void collect(Object result) throws SQLException {
                if (context.getResult() == null) {
                    context.setResult(result);
                } else {
                    // The first count is stored as it is and each later one is added to it, so
                    // counts of 2, 0 and 5 from three databases give 7; both values are cast to
                    // Integer.
                    context.setResult((Integer) context.getResult() + (Integer) result);
                }
            }
        };

        for (Database db : dbs) {
            ExecutionPlan item = FcfUtil.createPlan(sql, parameters, false, db, collector, null);
            map.add(item);
        }

        ExecutionPlan reduce = FcfUtil.createPlan(null, null, false, null, null, map);
        context.setPlan(reduce);

        return true;
    }

    /**
     * Subclasses can override this to choose another list of databases.
     */
    protected List<Database> getMapDatabase(Context context) throws SQLException {
        return FcfUtil.getRoutedMapDatabase(context);
    }

}
