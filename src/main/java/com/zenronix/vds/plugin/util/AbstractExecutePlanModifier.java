/*
 * Holds a feature code and a list of table names, and matches them against a request in check. The
 * plan rewrite itself is left to subclasses through modifyExecutionPlan. ExecuteProcessorPlugin
 * calls check first and calls the rewrite only when check returns true.
 */
package com.zenronix.vds.plugin.util;

import com.zenronix.vds.ExecutionPlan;

import java.util.List;

public abstract class AbstractExecutePlanModifier extends ExecuteProcessorPlugin{
	
	private List<String> tableNames;
	private String featureCode;
	
	

	/**
	 * Matches when the feature code agrees ignoring case, every given name is among the configured
	 * ones, and both lists have the same size. Order does not matter, and a modifier whose fields
	 * are unset never matches.
	 */
	public boolean check(String featureCode,List<String> tableNamesList) {
		if (this.featureCode == null || this.tableNames == null ) return false;
		if (!this.featureCode.equalsIgnoreCase(featureCode)) return false;
		for (String tmpTableName :tableNamesList) {
			if(!tableNames.contains(tmpTableName)) return false;
		}
		if (tableNames.size() != tableNamesList.size()) return false;
		return true;
	}

	public  abstract void modifyExecutionPlan(ExecutionPlan plan);






	public List<String> getTableNames() {
		return tableNames;
	}

	public void setTableNames(List<String> tableNames) {
		this.tableNames = tableNames;
	}

	public String getFeatureCode() {
		return featureCode;
	}

	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}
}
