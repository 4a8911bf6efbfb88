/*
 * Turns a predefined execution plan option into the context's plan. The first
 * PREDEFINED_EXECUTION_PLAN option names the plan; without one, or with the single CommonService
 * name, the chain continues. Otherwise the environment's plan of that name builds the
 * ExecutionPlan, which is stored without calling the chain. A context that already has a plan
 * returns at once.
 */
package com.zenronix.vds.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.filter.option.OptionType;

public class PredefinedPlanFilter implements Filter {
	public static String SCFSCFT="SCFSCFT"; 

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		if (context.getPlan() != null)
			return;
		String planName = null;
		for (Object[] option : context.getOptionList()) {
			if (option[0].equals(OptionType.PREDEFINED_EXECUTION_PLAN)) {
				planName = (String) option[1];
				break;
			}
		}
		if (planName == null||"vds1x.single.CommonService".equals(planName)) {
			chain.doFilter(context);
			return;
		}
		Environment env = context.getConnection().getEnvironment();
		PredefinedPlan predefined = env.getPredefinedPlan(planName);
		if (predefined == null)
			throw new Exception("未找到预定义的执行计划(" + planName + ")");
		ExecutionPlan plan = predefined.getPlan(context);
		if (plan == null)
			throw new Exception("无法从(" + planName + ")中获取执行计划");
		
		context.setPlan(plan);
	}

	@Override
	public String toString() {
		return "PredefinedPlanFilter []预定义执行计划处理";
	}

}
