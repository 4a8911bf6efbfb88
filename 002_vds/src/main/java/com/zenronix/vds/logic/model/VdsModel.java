/*
 * Holds schemas by name; every lookup upper-cases the name, while addSchema keys by getName as
 * given.
 */
package com.zenronix.vds.logic.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class VdsModel {
	private Map<String,Schema> schemas;
	public VdsModel(){
		this.schemas = new HashMap<String,Schema>();
	}
	public void addSchema(Schema schema){
		this.schemas.put(schema.getName(), schema);
	}
	public Schema getSchema(String name){
		return this.schemas.get(name.toUpperCase());
	}
	public Collection<Schema> getAllSchemas(){
		return this.schemas.values();
	}
	
	/**
	 * Null when either the schema or the table is missing.
	 */
	public Collection<Integer> getRelationDrivers(String schemaName,String tableName){
		Schema schema = this.schemas.get(schemaName.toUpperCase());
		if(schema==null)
			return null;
		Table table = schema.getTable(tableName.toUpperCase());
		if(table==null)
			return null;
		return table.getRelationDrivers();
	}
	
	/**
	 * Returns -1 for no schema, -2 for no table, -3 for a sharded table, otherwise the table's
	 * driver id.
	 */
	public int getRelationDriverId(String schemaName,String tableName){
		Schema schema = this.schemas.get(schemaName.toUpperCase());
		if(schema==null)
			return -1;
		Table table = schema.getTable(tableName.toUpperCase());
		if(table==null)
			return -2;
		if(table.isSharding())
			return -3;
		return table.getDriverId();
	}
	
}
