/*
 * Holds a schema name and its tables keyed by table name, in the order they were added. Adding a
 * table whose name is already present replaces it but keeps the old position.
 */
package com.zenronix.vds.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tables of one schema, by name.
 */
public class Schema {
	private String name;
	private Map<String, Table> allTable = new LinkedHashMap<String, Table>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addTable(Table table) {
		allTable.put(table.getName(), table);
	}

	public Table getTable(String name) {
		return allTable.get(name);
	}

	/**
	 * Returns the live map, so callers' changes affect this schema.
	 */
	public Map<String, Table> getAllTable() {
		return allTable;
	}
}
