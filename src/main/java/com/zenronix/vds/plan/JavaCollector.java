/*
 * Turns a query result into the parameter array of an ExecutionPlan. Every row is read and each
 * column value is appended in row order, and the row count is kept as iteration. setExecutionPlan
 * must be called before collect.
 */
package com.zenronix.vds.plan;

import com.zenronix.vds.Collector;
import com.zenronix.vds.ExecutionPlan;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JavaCollector implements Collector {

    private List<Object> parameters;
    private int iteration;
    private ExecutionPlan executionPlan;

    @Override
    public void collect(Object result) throws SQLException {

        // Results that are not a ResultSet leave the collector and the plan unchanged.
        if (result instanceof ResultSet) {
            ResultSet rest = (ResultSet) result;
            ResultSetMetaData resultSetMetaData = rest.getMetaData();
            int lenth = resultSetMetaData.getColumnCount();
            // Each call starts over, so only the last result collected is kept.
            iteration = 0;
            parameters = new ArrayList<Object>();
            // Values are flattened row by row; 2 rows of 3 columns give 6 parameters and an
            // iteration of 2.
            while (rest.next()) {
                for (int i = 1; i <= lenth; i++) {
                    parameters.add(rest.getObject(i));
                }
                iteration++;
            }
            // With no rows, the plan's database is set to null and its parameters are left
            // unchanged.
            if (parameters.size() == 0){
                executionPlan.setDatabase(null);
            }else
            executionPlan.setParameters(parameters.toArray());
        }
    }

    @Override
    public String toString() {
        return "JavaCollector [parameters=" + parameters + " iteration="
                + iteration + "]";
    }

    public List<Object> getParameters() {
        return parameters;
    }

    public void setParameters(List<Object> parameters) {
        this.parameters = parameters;
    }

    public int getIteration() {
        return iteration;
    }

    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public ExecutionPlan getExecutionPlan() {
        return executionPlan;
    }

    public void setExecutionPlan(ExecutionPlan executionPlan) {
        this.executionPlan = executionPlan;
    }
}
