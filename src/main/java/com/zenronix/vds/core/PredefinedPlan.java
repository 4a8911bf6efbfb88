package com.zenronix.vds.core;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;

/**
 * VDS运行时"预定义路由规则"接口类.<br/>
 */

public interface PredefinedPlan {

	/**
	 * 取得SQL执行计划
	 *
	 * @param context 上下文
	 * @return ExecutionPlan SQL执行计划
	 * @throws Exception 异常
	 */
	public ExecutionPlan getPlan(Context context) throws Exception;

}
