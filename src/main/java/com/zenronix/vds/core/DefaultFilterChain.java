/*
 * Drives one execution through a fixed, ordered list of filters. Each filter receives this chain
 * and passes control on by calling doFilter again. The position belongs to the instance but the
 * filter array is static, so each execution needs a new chain while every chain shares the same
 * filter objects. A filter that does not call the chain skips all remaining slots, and once the
 * position passes the last slot doFilter simply returns.
 */
package com.zenronix.vds.core;

import com.zenronix.vds.Context;
import com.zenronix.vds.console.filter.ConsoleFilterBegin;
import com.zenronix.vds.console.filter.ConsoleFilterEnd;
import com.zenronix.vds.filter.AutoRouteFilter;
import com.zenronix.vds.filter.CustomSqlFilter;
import com.zenronix.vds.filter.DynamicParametersFilter;
import com.zenronix.vds.filter.FeatureCodeFilter;
import com.zenronix.vds.filter.FragmentFilter;
import com.zenronix.vds.filter.PredefinedPlanFilter;
import com.zenronix.vds.filter.RemedyFilter;
import com.zenronix.vds.filter.SqlFirewallFilter;
import com.zenronix.vds.filter.StaticParametersFilter;
import com.zenronix.vds.filter.TableFinderFilter;
import com.zenronix.vds.filter.option.SQLAppendFilter;
import com.zenronix.vds.filter.option.SQLPagesFilter;
import com.zenronix.vds.filter.option.SQLReplaceFilter;
import com.zenronix.vds.filter.option.UnkownFilter;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

public class DefaultFilterChain implements FilterChain {

	private static Log log = LogFactory.getLog(DefaultFilterChain.class);

	/**
	 * Order matters: the grouped entries run as nested chains, and ConsoleFilterEnd is reached
	 * only if every earlier filter passes control on.
	 */
	private static final Filter[] filters = {
		new CustomSqlFilter(),
		new ConsoleFilterBegin(),
		new ChildFilterChain(new DynamicParametersFilter(), new StaticParametersFilter(), new SQLAppendFilter(), new SQLReplaceFilter(), new UnkownFilter()),
		new TableFinderFilter(),
		new SqlFirewallFilter(),
		new ChildFilterChain(new PredefinedPlanFilter(), new FeatureCodeFilter(), new AutoRouteFilter()),
		new RemedyFilter(),
		new ChildFilterChain(new FragmentFilter()),
		new SQLPagesFilter(),
		new ConsoleFilterEnd()
	};

	/**
	 * Starts at -1 so that the first increment selects slot 0.
	 */
	private int offset = -1;

	public void doFilter(Context context) throws Exception {
		offset++;
		if (offset < filters.length) {
			if (log.isDebugEnabled()) {
				log.debug("Use " + filters[offset]);
			}
			// The environment's interceptors wrap the filter for this execution; the slots stay unwrapped.
			((Filter)context.getConnection().getEnvironment().getInterceptorChain().pluginAll(filters[offset])).doFilter(context, this);
		}
	}

	public String toString() {
		return "DefaultFilterChain []默认处理链";
	}

}
