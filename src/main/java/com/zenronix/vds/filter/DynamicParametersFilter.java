/*
 * Reads service parameters from the original command, first in function style and then in
 * annotation style, and records them on the context before continuing the chain. The service code
 * becomes a SERVICE option. The function arguments can stand in for missing bound parameters, and
 * each Option value found becomes an option entry.
 */
package com.zenronix.vds.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.filter.option.OptionType;
import com.zenronix.vds.parameter.ServiceParameter;
import com.zenronix.vds.parameter.ServiceParameterStyleAnnotate;
import com.zenronix.vds.parameter.ServiceParameterStyleFunction;

public class DynamicParametersFilter implements Filter {

    @Override
    public void doFilter(Context context, FilterChain chain) throws Exception {
        String sql = context.getOriginalCommand();
        ServiceParameter sprs = ServiceParameterStyleFunction.fromString(sql);
        if (sprs == null) {
            sprs = ServiceParameterStyleAnnotate.fromString(sql + "\n");
        }
        String code = sprs != null ? sprs.getServiceCode() : null;
        if (code != null) {
            context.getOptionList().add(new Object[] { OptionType.SERVICE, code });
        }
        // Without bound parameters, the arguments of CODE(args) are the statement's parameters.
        if ((context.getParameters() == null || context.getParameters().length == 0) && sprs instanceof ServiceParameterStyleFunction
                && ((ServiceParameterStyleFunction) sprs).getServiceParameterList() != null) {
            context.setParameters(((ServiceParameterStyleFunction) sprs).getServiceParameterList().toArray());
        }
        addOptionals(context, sprs);
        chain.doFilter(context);
    }

    private void addOptionals(Context context, ServiceParameter sprs) {
        try {

            // The parsed object is stored on the context even when it is null.
            context.setDynamicParameters(sprs);
            if (sprs != null && sprs.next()) {
                Object val;

                // Values are read from index 1 until getObject returns null, and values that are
                // not Options are skipped.
                for (int idx = 1; (val = sprs.getObject(idx)) != null; idx++) {
                    if (val instanceof ServiceParameter.Option) {
                        ServiceParameter.Option opt = (ServiceParameter.Option) val;

                        // Each entry is the option type followed by its arguments; for example, an
                        // option with args a and b becomes [type, a, b].
                        Object[] option = new Object[opt.getArgs().length + 1];
                        option[0] = OptionType.getOptionType(opt.getName());
                        System.arraycopy(opt.getArgs(), 0, option, 1, option.length - 1);

                        context.getOptionList().add(option);
                    }
                }
            }
        } finally {
            // The same object stays on the context, so it is reset in finally however the reading
            // ends.
            if (sprs != null) {
                sprs.reset();
            }
        }
    }

    @Override
    public String toString() {
        return "DynamicParametersFilter []动态参数处理";
    }
}
