/*
 * Builds human-readable execution-plan lines for SQL sent to numbered databases, and flattens a
 * tree of ExecutionPlan nodes into a list. add turns each parameter set of an AbstractParameters
 * into one line appended to the caller's list, and print writes that list at debug level. Both do
 * nothing unless debug logging is enabled for the Environment logger. Parameter sets are rendered
 * by moving the parameters cursor with next() and reading each integer index from getKeys().
 */
package com.zenronix.vds.util;

import com.zenronix.vds.Environment;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *  执行计划工具类
 */
public class ExecutionPlanUtil {
    private static Log log = LogFactory.getLog(ExecutionPlanUtil.class);

    /**
     * 将执行计划添加到list中
     * @param executionPlanList 执行计划list
     * @param driverId 数据库id
     * @param command sql语句
     * @param parameters 参数
     * @throws SQLException 可能抛出的SQL异常
     */
    public static void add(List<String> executionPlanList, int driverId, String command, AbstractParameters parameters) throws SQLException {
        // The check uses the Environment logger rather than this class's own, so plan lines are
        // built only when that logger has debug on; otherwise the list is left untouched.
        if (!LogFactory.getLog(Environment.class).isDebugEnabled()){
            return;
        }
        List<String> parametersList = null;
        if (null != parameters) {
            // Reset before reading so rendering starts at the first parameter set, and reset again
            // afterwards so the cursor is back at the start for whatever executes the statement
            // next.
            parameters.reset();
            parametersList = getParametersList(parameters);
            parameters.reset();
        }
        // One line per parameter set: sets {1:"a"} and {1:"b"} on driver 2 give two lines. A null
        // parameters object, or one with no sets, yields a single line saying the parameters are
        // empty.
        if (null != parametersList && parametersList.size() > 0) {
            for (String str : parametersList) {
                String executionPlanItem = "执行计划：在数据库 " + driverId + " 上执行 " + command + "，参数为 " + str;
                executionPlanList.add(executionPlanItem);
            }
        } else {
            String executionPlanItem = "执行计划：在数据库 " + driverId + " 上执行 " + command + "，参数为空";
            executionPlanList.add(executionPlanItem);
        }
    }

    /**
     * 打印执行计划
     * @param executionPlanList 执行计划list
     */
    public static void print(List<String> executionPlanList) {
        if (!LogFactory.getLog(Environment.class).isDebugEnabled()){
            return;
        }

        // A null or empty list logs nothing.
        if (null == executionPlanList || executionPlanList.size() <= 0) {
            return;
        }
        for (String str : executionPlanList) {
            log.debug(str);
        }
    }

    /**
     * 获取参数的字符串表示
     * @param parameters 参数
     * @return [{1:"string", 2:1.1}, {1:2}]的形式
     * @throws SQLException 参数错误抛出的异常
     */
    public static String getParametersStr(AbstractParameters parameters) throws SQLException {
        // Renders every set into one bracketed string. Two sets, one with index 1 = "x" and one
        // with index 1 = 2, give [{1:"x"}, {1:2}]. A String value is wrapped in double quotes, a
        // null value prints as null, and no sets give []. The cursor is consumed and not reset
        // here.
        StringBuilder parametersStr = new StringBuilder();
        // 可以执行next方法
        parametersStr.append("[");
        while (parameters.next()) {
            Collection<Object> keys = parameters.getKeys();
            // 正常的参数
            parametersStr.append("{");
            for (Object obj : keys) {
                if (obj instanceof Integer) {
                    Integer parameterIndex = (Integer)obj;
                    parametersStr.append(parameterIndex);
                    parametersStr.append(":");
                    Object value = parameters.getObject(parameterIndex);
                    if (value instanceof String) {
                        parametersStr.append("\"");
                        parametersStr.append(value);
                        parametersStr.append("\"");
                    } else {
                        parametersStr.append(value);
                    }
                    parametersStr.append(", ");
                } else {
                    // Only integer parameter indexes are accepted; any other key aborts rendering
                    // with an SQLException.
                    throw new SQLException("[VDS-e0055] Vds only supports setXXX(int, XXX)");
                }
            }
            // 去掉字符串末尾的", "
            if (parametersStr.toString().endsWith(", ")) {
                parametersStr.replace(parametersStr.length() - 2, parametersStr.length(), "");
            }
            parametersStr.append("}");
            parametersStr.append(", ");
        }
        // 去掉字符串末尾的", "
        if (parametersStr.toString().endsWith(", ")) {
            parametersStr.replace(parametersStr.length() - 2, parametersStr.length(), "");
        }
        parametersStr.append("]");
        return parametersStr.toString();
    }

    /**
     * 获取参数的字符串表示列表
     * @param parameters 参数
     * @return 每组参数一项，形如{1:"string", 2:1.0}
     * @throws SQLException 参数错误抛出的异常
     */
    public static List<String> getParametersList(AbstractParameters parameters) throws SQLException {
        // Same rendering as getParametersStr, but one string per set without the outer brackets,
        // reusing one builder that is cleared after each set.
        List<String> parametersList = new ArrayList<>();
        StringBuilder parametersStr = new StringBuilder();
        // 可以执行next方法
        while (parameters.next()) {
            Collection<Object> keys = parameters.getKeys();
            // 正常的参数
            parametersStr.append("{");
            for (Object obj : keys) {
                if (obj instanceof Integer) {
                    Integer parameterIndex = (Integer)obj;
                    parametersStr.append(parameterIndex);
                    parametersStr.append(":");
                    Object value = parameters.getObject(parameterIndex);
                    if (value instanceof String) {
                        parametersStr.append("\"");
                        parametersStr.append(value);
                        parametersStr.append("\"");
                    } else {
                        parametersStr.append(value);
                    }
                    parametersStr.append(", ");
                } else {
                    throw new SQLException("[VDS-e0054] Vds only supports setXXX(int, XXX)");
                }
            }
            // 去掉字符串末尾的", "
            if (parametersStr.toString().endsWith(", ")) {
                parametersStr.replace(parametersStr.length() - 2, parametersStr.length(), "");
            }
            parametersStr.append("}");
            parametersList.add(parametersStr.toString());
            parametersStr.delete(0, parametersStr.length());
        }
        return parametersList;
    }

    /**
     * BFS遍历 获得执行计划
     * @param plan 根执行计划
     * @return 所有的执行计划的list
     */
    public static List<ExecutionPlan> getAllExecutionPlanBFS(ExecutionPlan plan) {
        // Breadth-first walk that uses the growing result list itself as the queue: i is the next
        // node to expand and children are appended at the end. Each node's iteration is set to its
        // depth, with the root at 1. A root with children A and B, where A has child C, gives
        // [root(1), A(2), B(2), C(3)]. A null root returns null, not an empty list.
        if (null == plan) {
            return null;
        }
        List<ExecutionPlan> plans = new ArrayList<>();
        plans.add(plan);
        int i = 0;
        int depth = 1;
        plan.setIteration(depth);
        while (i < plans.size()) {
            ExecutionPlan p = plans.get(i);
            List<ExecutionPlan> childs = p.getChilds();
            if (null != childs && childs.size() > 0) {
                for (ExecutionPlan t : childs) {
                    t.setIteration(p.getIteration() + 1);
                    plans.add(t);
                }
            }
            i++;
        }
        return plans;
    }
}
