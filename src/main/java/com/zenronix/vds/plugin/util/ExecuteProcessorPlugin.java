/*
 * Intercepts VdsProcessor.process so that a subclass can rewrite the context's execution plan, but
 * only for requests whose feature code and tables pass its check. intercept gathers the table
 * names, calls check, calls modifyExecutionPlan when check passes, and then calls
 * invocation.proceed(). plugin decides which targets get wrapped.
 */
package com.zenronix.vds.plugin.util;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.core.VdsProcessor;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plugin.Interceptor;
import com.zenronix.vds.plugin.Intercepts;
import com.zenronix.vds.plugin.Invocation;
import com.zenronix.vds.plugin.Plugin;
import com.zenronix.vds.plugin.Signature;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 用于修改VDS的执行计划
 */
@Intercepts(@Signature(type = VdsProcessor.class, method = "process", args = { Environment.class, Context.class, String.class,Object[].class,int.class }))
public abstract class ExecuteProcessorPlugin implements Interceptor {
	
	public Object intercept(Invocation invocation) throws Throwable {
		// 此处代码没有实现参数的安全检查
		// 获取原始参数
		Object[] object = invocation.getArgs(); // 获取被拦截器拦截的目标参数
		// The context is the second argument because the @Signature lists Environment, Context,
		// String, Object[], int in that order.
		Context context = (Context) (Context)object[1];
		// Names are built as schema.name, for example schema sales and table orders give
		// sales.orders, so check must compare against that form.
		List<String> tableNamesList = new ArrayList<String>();
		for (Table table : context.getTableList()) {
			tableNamesList.add(table.getSchema()+"."+table.getName());
		}
		boolean error = check(context.getFeatureCode(), tableNamesList);
		// When check returns false the call proceeds with the plan untouched.
		if (!error) {//不是修改函数
			return invocation.proceed();
		}
		// The plan is changed in place on the context, so the proceeding call sees the rewrite.
		ExecutionPlan executionPlan = context.getPlan();
		modifyExecutionPlan(executionPlan);
		// 原插件过程继续执行。当本插件不需要改变被执行方法的参数时，也必须使用此方法，否则，原插件结果不返回，程序不会执行原插件预设功能。
		return invocation.proceed();
	}

	public abstract boolean check(String featureCode,List<String> tableNamesList);

	public abstract void modifyExecutionPlan(ExecutionPlan plan);
	
	
	public Object plugin(Object target) {
		// A VdsProcessor, so that the proxy of a plugin before this one is wrapped as well.
		if (target instanceof VdsProcessor) {
			return Plugin.wrap(target, this);
		} else {
			return target;
		}
	}

	public void setProperties(Properties properties) {
	}
}
