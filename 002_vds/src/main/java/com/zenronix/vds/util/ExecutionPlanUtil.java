/*
 * Collects and logs readable execution-plan lines, each naming a driver id, a SQL command and one
 * parameter group. Lines are produced only when debug logging is enabled for the Environment
 * logger. add renders the parameters through getParametersList and appends one line per group, or
 * a single line marking empty parameters. print writes the collected lines to this class's debug
 * log. getParametersStr and getParametersList both walk an AbstractParameters with next and
 * require every key to be an Integer, throwing SQLException otherwise.
 */
package com.zenronix.vds.util;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExecutionPlanUtil {
	private static Log log = LogFactory.getLog(ExecutionPlanUtil.class);

	public static void add(List<String> executionPlanList, int driverId,
			String command, AbstractParameters parameters) throws SQLException {
		// With debug off, the list is left untouched and the parameters are not walked.
		if (LogFactory.getLog(Environment.class).isDebugEnabled()) {
			List<String> parametersList = null;
			if (parameters != null) {
				// The first reset rewinds the cursor so every stored group is listed. The second
				// leaves it rewound so the parameters can be iterated again from the start. Each
				// reset also drops entries not yet stored with addIteration.
				parameters.reset();
				parametersList = getParametersList(parameters);
				parameters.reset();
			}
			// A null argument, or one with no stored groups, gives a single line for the command.
			if (parametersList != null && parametersList.size() > 0) {
				for (String str : parametersList) {
					StringBuilder tEPlan = new StringBuilder();
					tEPlan.append("执行计划：在数据库 ").append(driverId)
							.append(" 上执行 ").append(command).append("，参数为 ")
							.append(str);
					String executionPlanItem = tEPlan.toString();
					executionPlanList.add(executionPlanItem);
				}
			} else {
				StringBuilder tEPlan = new StringBuilder();
				tEPlan.append("执行计划：在数据库 ").append(driverId).append(" 上执行 ")
						.append(command).append("，参数为").append("空");
				String executionPlanItem = tEPlan.toString();
				executionPlanList.add(executionPlanItem);
			}
		}
	}

	public static void print(List<String> executionPlanList) {
		if (LogFactory.getLog(Environment.class).isDebugEnabled()) {
			if (executionPlanList != null && executionPlanList.size() > 0) {
				for (String str : executionPlanList) {
					log.debug(str);
				}
			}
		}
	}

	public static String getParametersStr(AbstractParameters parameters)
			throws SQLException {
		StringBuffer parametersStr = new StringBuffer();
		parametersStr.append("[");
		// Iterates from the current cursor without rewinding, so a caller must reset first to see
		// all groups. No groups gives "[]".
		while (parameters.next()) {
			Collection<Object> keys = parameters.getKeys();
			parametersStr.append("{");
			for (Object obj : keys) {
				if (!(obj instanceof Integer)) {
					throw new SQLException("Vds only supports setXXX(int, XXX)");
				}
				Integer parameterIndex = (Integer) obj;
				parametersStr.append(parameterIndex).append(":");
				Object value = parameters.getObject(parameterIndex);
				if (value instanceof String) {
					parametersStr.append("\"").append(value).append("\"");
				} else {
					parametersStr.append(value);
				}
				parametersStr.append(", ");
			}
			// Removes the trailing separator inside a group. For example, groups {1:"a",2:5} and
			// {1:"b"} render as [{1:"a", 2:5}, {1:"b"}], with String values quoted.
			if (parametersStr.toString().endsWith(", ")) {
				parametersStr.replace(parametersStr.length() - 2,
						parametersStr.length(), "");
			}
			parametersStr.append("}");
			parametersStr.append(", ");
		}
		// Removes the separator after the last group.
		if (parametersStr.toString().endsWith(", ")) {
			parametersStr.replace(parametersStr.length() - 2,
					parametersStr.length(), "");
		}
		parametersStr.append("]");
		return parametersStr.toString();
	}

	public static List<String> getParametersList(AbstractParameters parameters)
			throws SQLException {
		List<String> parametersList = new ArrayList<String>();
		StringBuffer parametersStr = new StringBuffer();
		while (parameters.next()) {
			Collection<Object> keys = parameters.getKeys();
			parametersStr.append("{");
			for (Object obj : keys) {
				if (!(obj instanceof Integer)) {
					throw new SQLException("Vds only supports setXXX(int, XXX)");
				}
				Integer parameterIndex = (Integer) obj;
				parametersStr.append(parameterIndex).append(":");
				Object value = parameters.getObject(parameterIndex);
				if (value instanceof String) {
					parametersStr.append("\"").append(value).append("\"");
				} else {
					parametersStr.append(value);
				}
				parametersStr.append(", ");
			}
			if (parametersStr.toString().endsWith(", ")) {
				parametersStr.replace(parametersStr.length() - 2,
						parametersStr.length(), "");
			}
			parametersStr.append("}");
			parametersList.add(parametersStr.toString());
			// The buffer is emptied per group, so each list entry holds exactly one group.
			parametersStr.delete(0, parametersStr.length());
		}
		return parametersList;
	}
}
