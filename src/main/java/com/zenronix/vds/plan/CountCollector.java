/*
 * Sums one count value returned by several databases into a single result held on the shared
 * Context. The first result is copied into a cached row set, which becomes the context result.
 * Each later result's first column is added into that row set's first row, so after N databases
 * the context holds the total. Once addDatabase has been called, each database's own value is also
 * kept in the counts list.
 */
package com.zenronix.vds.plan;

import com.sun.rowset.CachedRowSetImpl;
import com.zenronix.vds.Collector;
import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CountCollector implements Collector {

    private Context context = null;
    private List<Database> databases;
    private List<Object> counts;

    @Override
    public void collect(Object result) throws SQLException {

        // A null context result marks the first database to report, so setContext must be called
        // before collect.
        if (context.getResult() == null) {// 第一个返回直接存储

            CachedRowSetImpl rowSet = new CachedRowSetImpl();
            rowSet.populate((ResultSet) result);
            ((ResultSet) result).beforeFirst();
            if (counts != null) {
                ((ResultSet) result).next();
                counts.add(((ResultSet) result).getObject(1));
            }
            context.setResult(rowSet);
            ((ResultSet) result).close();

        } else {// 从第二个开始，做相加

            CachedRowSetImpl rowSet = (CachedRowSetImpl) context.getResult();
            rowSet.first();
            ResultSet rest = (ResultSet) result;
            rest.next();
            Object value = rest.getObject(1);
            if (counts != null) {
                counts.add(value);
            }

            // The addition follows the Java type of the incoming value; for example, Long 10
            // already held plus Long 5 arriving gives 15.
            if (value instanceof BigDecimal) {
                rowSet.updateBigDecimal(1, rowSet.getBigDecimal(1).add((BigDecimal) value));
            } else if (value instanceof Long) {
                rowSet.updateLong(1, rowSet.getLong(1) + (Long) value);
            } else if (value instanceof Integer) {
                rowSet.updateInt(1, rowSet.getInt(1) + (Integer) value);
            } else {
                // Any other type is summed as a double, read again from the result through
                // getDouble.
                rowSet.updateDouble(1, rowSet.getDouble(1) + rest.getDouble(1));// 都转成double了 ,不要int取了
            }

            // Rewinds so that whoever reads the context result starts at the first row.
            rowSet.beforeFirst();
            rest.close();

        }

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void addDatabase(Database database) {
        // Both lists are created on the first call, so counts stays null and no per-database
        // values are kept until a database is added.
        if (databases == null) {
            databases = new ArrayList<Database>();
            counts = new ArrayList<Object>();
        }
        databases.add(database);
    }

}
