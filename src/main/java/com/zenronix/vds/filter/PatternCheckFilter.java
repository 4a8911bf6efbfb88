package com.zenronix.vds.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.firewall.Firewall;

/**
 * 防火墙过滤器,主要用来拦截非法或违规语句,拦截通过后再进入后续过滤器的执行过程
 */

public class PatternCheckFilter implements Filter {

	/**
	 * 进行防火墙拦截，如果符合规则则拦截，不进行拦截则继续执行。
	 */
	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		Firewall fireWall = context.getConnection().getEnvironment()
				.getFireWall();
		String sql = context.getAmendedCommand();
		// A deny rule throws in bolt. An allow rule returns true, and returning without calling the
		// chain skips only the firewall's later checks: SqlFirewallFilter's ChildFilterChain then
		// resumes the outer chain. Without a firewall, the statement passes.
		if (fireWall != null && fireWall.bolt(sql)) {
			return;
		}
		chain.doFilter(context);
	}

}
