/*
 * Mutable outcome of parsing a statement: the target table, SQL, service type name, columns, and
 * sets of related drivers and tables. The global sets merge results from nested parts through
 * addGlobalResult, and getGlobalMixedlDrivers derives the drivers shared by all global tables from
 * them.
 */
package com.zenronix.vds.logic.parser;

import com.zenronix.vds.logic.model.Table;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Result {
	// initialise the driver and table collections
	public Result() {
		// mixedlDrivers and globalMixedlDrivers stay null here; the global one is built on first
		// request.
		relationalDrivers = new HashSet<Integer>();
		relationalTables = new HashSet<Table>();

		globalRelationalDrivers = new HashSet<Integer>();
		globalRelationalTables = new HashSet<Table>();

	}

	public String tableName;
	public Collection<Integer> relationalDrivers;
	public Collection<Integer> mixedlDrivers;
	public Collection<Table> relationalTables;
	public Collection<Integer> globalRelationalDrivers;
	public Collection<Integer> globalMixedlDrivers;
	public Collection<Table> globalRelationalTables;

	public Map<Table, StringBuilder> items;

	public String sql;

	// Include SelectType1,SelectType2,SelectType3
	public static final String SELECTTYPE1 = "com.zenronix.vds.service.sharding.SelectType1";
	public static final String SELECTTYPE2 = "com.zenronix.vds.service.sharding.SelectType2";
	public static final String SELECTTYPE3 = "com.zenronix.vds.service.sharding.SelectType3";
	public static final String INSERTTYPE1 = "com.zenronix.vds.service.sharding.InsertType1";
	public static final String DELETETYPE1 = "com.zenronix.vds.service.sharding.DeleteType1";
	public static final String UPDATETYPE1 = "com.zenronix.vds.service.sharding.UpdateType1";
	public static final String SINGLE = "com.zenronix.vds.service.single.CommonService";
	public static final String SELECT = "Select";
	
	public String type;
	public boolean isComplicated = false;
	public boolean subSelectFlag = false;
	
	public List<String> columns;

	public boolean isQuery = false;
	
	/**
	 * Built once, only when both global sets are non-empty, then cached even if the sets grow.
	 * Example: drivers {1,2,3} with tables on {1,2} and {2,3} give {2}; with a single driver {1},
	 * {1} is returned without checking tables; otherwise null.
	 */
	public Collection<Integer> getGlobalMixedlDrivers() {
		if (globalMixedlDrivers == null && globalRelationalDrivers.size() > 0
				&& globalRelationalTables.size() > 0) {
			globalMixedlDrivers = new HashSet<Integer>();
			globalMixedlDrivers.addAll(globalRelationalDrivers);
			if (globalMixedlDrivers.size() > 1) {
				for (Table table : globalRelationalTables) {
					globalMixedlDrivers.retainAll(table.getRelationDrivers());
				}
			}
		}
		return globalMixedlDrivers;
	}

	// true when every table relates to all of the global drivers
	public boolean isSqlCanBeMapReduced() {
		for (Table table : globalRelationalTables)
			if (this.globalRelationalDrivers.size() != table
					.getRelationDrivers().size())
				return false;
		return true;
	}
	

	/**
	 * Only the global sets are merged, with hash sets dropping duplicates; a cached
	 * globalMixedlDrivers is not rebuilt.
	 */
	public void addGlobalResult(Result result) {
		if (result == null)
			return;
		if (result.globalRelationalDrivers != null)
			this.globalRelationalDrivers.addAll(result.globalRelationalDrivers);
		if (result.globalRelationalTables != null)
			this.globalRelationalTables.addAll(result.globalRelationalTables);
	}
}
