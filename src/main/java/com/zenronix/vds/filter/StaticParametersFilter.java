/*
 * When the statement's dynamic parameters carry a service code, swaps the statement for the stored
 * procedure script of that code. The procedure's executor class becomes a
 * PREDEFINED_EXECUTION_PLAN option. Its script is parsed for option annotations, which
 * addOptionals appends to the option list. The script then becomes the amended command before the
 * chain continues, and an unknown code fails with an SQLException.
 */
package com.zenronix.vds.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.core.Procedure;
import com.zenronix.vds.filter.option.OptionType;
import com.zenronix.vds.parameter.ServiceParameter;
import com.zenronix.vds.parameter.ServiceParameterStyleAnnotate;

import java.sql.SQLException;

/**
 * 静态参数处理，根据 SERVICE_CODE 查找 Procedure 并设置预定义执行计划及脚本
 */
public class StaticParametersFilter implements Filter {

	/**
	 * 对 SERVICE_CODE参数进行处理
	 */
	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		ServiceParameter dynamic = context.getDynamicParameters();
		// A statement the parameter parsers do not take (e.g. one with comments) has none.
		String code = dynamic != null ? dynamic.getServiceCode() : null;
		if (code != null) {
			String clazz, script;
			ServiceParameterStyleAnnotate sprs;
			Environment environment = context.getConnection().getEnvironment();
			Procedure proc = environment.getProcedure(code);
			if (proc == null) {
				throw new SQLException("[VDS-e0011] 未找到名为" + code + "的Procedure");
			} else {
				clazz = proc.getExecutorClazz();
				// For example, "com.zenronix.vds.service.single.CommonService" becomes
				// "vds1x.single.CommonService", which PredefinedPlanFilter passes on to the chain.
				if (clazz.startsWith("com.zenronix.vds.service.")) {
					clazz = clazz.replace("com.zenronix.vds.service.",
							"vds1x.");
				}
				context.getOptionList().add(
						new Object[] { OptionType.PREDEFINED_EXECUTION_PLAN,
								clazz });
			
				script = proc.getContent();
				// The parsed script also replaces the context's dynamic parameters inside
				// addOptionals.
				sprs = ServiceParameterStyleAnnotate.fromString(script + "\n");
				addOptionals(context, sprs);
				context.setAmendedCommand(script);
			}
		}
		chain.doFilter(context);
	}

	/**
	 * Reads the first row and walks values from index 1 until a null; each Option value becomes an
	 * array of its OptionType followed by its arguments, e.g. two arguments give three elements.
	 * Other values are skipped.
	 */
	private void addOptionals(Context context, ServiceParameterStyleAnnotate sprs) {
		try {
			context.setDynamicParameters(sprs);
			int idx;
			if (sprs != null) {
				if (sprs.next()) {
					idx = 1;
					while (true) {
						Object val = sprs.getObject(idx);
						if (val == null)
							break;
						if (val instanceof ServiceParameter.Option) {
							ServiceParameter.Option opt = (ServiceParameter.Option) val;

							Object[] option = new Object[opt.getArgs().length + 1];
							option[0] = OptionType.getOptionType(opt.getName());// 选项名转换为对应的 OptionType
							System.arraycopy(opt.getArgs(), 0, option, 1,
									option.length - 1);
							context.getOptionList().add(option);
						}
						idx++;
					}
				}
			}
		} finally {
			// Reset in finally so later readers of the dynamic parameters start from the
			// beginning, even if reading the options threw.
			if (sprs != null)
				sprs.reset();
		}
	}

	@Override
	public String toString() {
		return "StaticParametersFilter []" + "静态参数处理";
	}

}
