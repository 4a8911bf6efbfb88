package com.zenronix.vds.plugin.Integrate;

import com.sun.rowset.CachedRowSetImpl;
import com.zenronix.vds.Collector;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.jdbc.impl.VdsResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 1、该特征码是全表为单层,三种表情况：
 * 1、单分区单片段，
 * 1、多分区单片段，
 * 1、多分区多片段？
 * 2、支持sum|count
 * 3、不支持group by , having,limit,join,union
 * 4、与别的操作混合只支持select
 * 5、不支持子查询
 * 6、所有的聚合方法都在前，然后当然再到group by, order by, limit等的后面
 * */
public class FcfSgCFT implements FeatureCodePlugin{

    /**
     * matches() must cover the whole statement: one count over a name, dotted name or * directly
     * followed by from. "select count(*) from t" passes; "select count(id), name from t" fails
     * because a comma follows the parenthesis.
     */
    private static final Pattern COUNT = Pattern.compile(
            "\\s*select\\s+Count\\s*\\([\\w.*]+\\)\\s+from\\s+.+", Pattern.CASE_INSENSITIVE);

    /**
     * Same shape as COUNT with sum. The collector relies on this shape, since it merges only
     * column 1 of one row.
     */
    private static final Pattern SUM = Pattern.compile(
            "\\s*select\\s+Sum\\s*\\([\\w.*]+\\)\\s+from\\s+.+", Pattern.CASE_INSENSITIVE);

    @Override
    public String getFeatureCode() {
        return FeatureCode.SgCFT;
    }

    @Override
    public String getTableName(){
        return null;
    }

    @Override
    public boolean accept(Context context) {
        // Checked first so a plugin only ever handles statements tagged with its own code.
        if(!context.getFeatureCode().equals(getFeatureCode())){
            return false;
        }
        String sql = context.getAmendedCommand();
        return COUNT.matcher(sql).matches() || SUM.matcher(sql).matches() ;
    }

    @Override
    public int getPriority() {
        return FeatureCodePlugin.FEATURECODE;
    }

    /**
     * 1、只涉及一个库时直接在该库执行
     * 2、否则在每个库上执行，并由收集器汇总结果
     */
    @Override
    public boolean process(Context context) throws SQLException {
        String sql = context.getAmendedCommand();
        Object[] parameters = context.getParameters();
        ExecutionPlan reduce = null;
        List<Database> dbs = getMapDatabase(context);
        // With one database the plan runs there directly, with no collector and no child plans, so
        // nothing is merged.
        if(dbs.size() == 1){
            reduce = FcfUtil.createPlan(sql, parameters, true, dbs.get(0), null, null);
            context.setPlan(reduce);
            return true;
        }
        // Each database gets a child plan that feeds the same collector. The parent plan has no
        // database and only holds the children.
        List<ExecutionPlan> map = new ArrayList<ExecutionPlan>();
        Collector collector = getCollector(context);
        for (Database db : dbs) {
            ExecutionPlan item = FcfUtil.createPlan(sql, parameters, true, db, collector, null);
            map.add(item);
        }
        reduce = FcfUtil.createPlan(sql, parameters, true, null, null, map);
        context.setPlan(reduce);
        return true;
    }

    /**
     * sql中有Sum|count则只能是在一起的，因此是要与之前的结果累加 |求大小
     * @param context   执行语境，保存累加后的结果
     */
    private Collector getCollector(final Context context) {
        // The first result is copied into a CachedRowSetImpl, which the context result, a
        // VdsResultSet, serves. Each later result is added into column 1 of its first row, so the
        // partial counts 3 and 5 end as 8.
        return new Collector() {
            private CachedRowSetImpl rowSet;

            @Override
            public void collect(Object result) throws SQLException {
                if (context.getResult() == null) {
                    rowSet = new CachedRowSetImpl();
                    // populate copies the rows, so the source set can be closed right after.
                    rowSet.populate((ResultSet)result);
                    context.setResult(new VdsResultSet(rowSet));
                    ((ResultSet)result).close();
                } else {
                    // Moves to the single aggregate row before it is updated.
                    rowSet.first();
                    ResultSet rest = (ResultSet) result;
                    rest.next();
                    Object value = rest.getObject(1);
                    // A stored NULL takes the incoming value; an incoming NULL leaves the stored one.
                    // Otherwise the incoming value's type picks the getter and updater for the stored
                    // value, and any other type is added as a double.
                    if(rowSet.getObject(1) == null){
                        rowSet.updateObject(1, value);
                    }else if(value instanceof BigDecimal){
                        rowSet.updateBigDecimal(1, rowSet.getBigDecimal(1).add((BigDecimal)value) );
                    }else if(value instanceof Long){
                        rowSet.updateLong(1, rowSet.getLong(1) + ((Long)value).longValue());
                    }else if(value instanceof Integer){
                        rowSet.updateInt(1, rowSet.getInt(1) + ((Integer)value).intValue() );
                    }else if(value != null){
                        rowSet.updateDouble(1, rowSet.getDouble(1) + rest.getDouble(1));
                    }
                    // Rewinds so a reader of the context result can start with next().
                    rowSet.beforeFirst();
                    rest.close();
                }
            }
        };
    }

    /**
     * Hook for choosing target databases. This one takes every partition of the first table;
     * FcfSgCFTW narrows it by routing.
     */
    protected List<Database> getMapDatabase(Context context) throws SQLException{
        return FcfUtil.getMapDatabase(context);
    }
}
