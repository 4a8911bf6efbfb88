/*
 * Derives the feature code of the amended command, caches it per SQL text and stores it on the
 * context. A plugin registered for that code may take the statement over. Otherwise, a code with
 * exactly one L has its LIMIT removed unless the statement targets one MySQL database, and the
 * page information is queued as an SQL_PAGE option before the chain continues.
 */
package com.zenronix.vds.filter;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.filter.option.OptionType;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plugin.Integrate.FeatureCodePlugin;
import com.zenronix.vds.plugin.Integrate.FeatureCodeTree;
import com.zenronix.vds.util.LRUCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FeatureCodeFilter implements Filter {
    private static Log log = LogFactory.getLog(FeatureCodeFilter.class);
    /**
     * Shared by all threads and capped at 1000 entries. get and put are separate calls, so two
     * threads may both parse the same SQL.
     */
    private static Map<String, String> CACHED = Collections
            .synchronizedMap(new LRUCache<String, String>(1000));

    @Override
    public void doFilter(Context context, FilterChain chain) throws Exception {
        String sql = context.getAmendedCommand();
        String featureCode = CACHED.get(sql);
        if (featureCode == null) {
            SqlParser sqlParser = context.getSqlParser();
            featureCode = sqlParser.getFeatureCode(context
                    .getAmendedCommand());
            CACHED.put(sql, featureCode);
        }

        context.setFeatureCode(featureCode);
        if(log.isDebugEnabled()){
            log.debug("sql=["+sql+"] featurecode=["+featureCode+"]");
        }
        FeatureCodePlugin fcp = FeatureCodeTree.getInstance().getPlugin(
                featureCode);

        // Only a plugin that accepts the context and returns true from process ends the filter;
        // otherwise LIMIT handling still runs.
        if (fcp != null && fcp.accept(context) && fcp.process(context)) {
            return;
        }
        
        // a single LIMIT is kept only when the statement goes to one MySQL database
        if (featureCode.contains("L") && featureCode.indexOf("L") == featureCode.lastIndexOf("L")) {
            List<Database> databases = new ArrayList<Database>();
            for (Table table : context.getTableList()) {
                // The break leaves only the inner loop, so each further table still adds its first
                // database. Two tables on the same database give a list of two entries, and the
                // LIMIT is removed.
                for (Partition part : table.getAllPartitions()) {
                    databases.add(part.getDatabase());
                    if (databases.size() > 1) {
                        break;
                    }
                }
            }
            if (databases.size() != 1 || !(databases.get(0) instanceof JdbcDatabase) || !(((JdbcDatabase) databases.get(0)).getDialect() == Environment.JdbcDialect.MYSQL)) {
                Object[] sqlInfo = context.getSqlParser().removeLimit(sql);
                context.setAmendedCommand((String) sqlInfo[0]);
                // removeLimit returns the rewritten SQL in slot 0, and that slot is reused for the
                // option type, so the entry has the same [type, args...] layout as other options.
                sqlInfo[0] = OptionType.SQL_PAGE;
                context.getOptionList().add(sqlInfo);
            }
        }


        chain.doFilter(context);
    }

    @Override
    public String toString() {
        return "FeatureCodeFilter []特征码处理";
    }

}
