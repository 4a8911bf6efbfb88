package com.zenronix.vds.backend;

import com.zenronix.vds.ExecutionPlan;

/**
 * Executor for backend database.
 *
 */
public interface Executor {
    /**
     * Executes the given execution plan.
     * @param executionPlan
     * @return result
     */
    public Object execute(ExecutionPlan executionPlan);
}
