/*
 * Prepares a whole-table read for each global relational table: init replaces result.items with a
 * new map that holds SELECT * FROM schema.table for every table.
 */
package com.zenronix.vds.logic.parser.statement;

import com.zenronix.vds.logic.model.Table;

import java.util.HashMap;

public class StatementSelectType1 extends VdsSqlParserStatement{
	public void init(){
		result.items = new HashMap<Table,StringBuilder>();
		for(Table table:result.globalRelationalTables){
			StringBuilder sql=new StringBuilder("SELECT * FROM "+table.getSchema().getName()+"."+table.getName());
			result.items.put(table, sql);
		}
	}
}
