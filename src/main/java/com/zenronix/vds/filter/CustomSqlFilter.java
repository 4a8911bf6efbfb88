/*
 * Offers each statement to one dispatcher that all instances share; when dispatch returns true the
 * statement counts as handled and the chain stops, otherwise the next filter runs.
 */
package com.zenronix.vds.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.customsql.CustomSqlDispatcher;

public class CustomSqlFilter implements Filter {

    private static CustomSqlDispatcher customSqlDispatcher = new CustomSqlDispatcher();

    @Override
    public void doFilter(Context context, FilterChain chain) throws Exception {
        boolean ret = customSqlDispatcher.dispatch(context);

        if (!ret) {
            chain.doFilter(context);
        }
    }
}
