/*
 * Holds shared state and builds results for the SQL visitors. While walking a jsqlparser tree,
 * subclasses collect a single target table or a set of FROM tables, plus columns and nested select
 * visitors. buildResult merges the nested results, fills in missing schema names, and maps each
 * jsqlparser table to its model table and driver ids. It copies both into the global sets. Model
 * lookups go through Environment.getCurrentEnvironment, so a current environment must exist when
 * these methods run.
 */
package com.zenronix.vds.logic.parser.visitor;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logic.model.Schema;
import com.zenronix.vds.logic.parser.Result;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.PlainSelect;

public class VdsBaseVisitor {
	protected Result result;
	/**
	 * Single target table; when it is set, buildResult uses it and ignores tables.
	 */
	protected Table table;
	/**
	 * Tables gathered from FROM items, used only when table is null.
	 */
	protected Collection<Table> tables = new HashSet<Table>();
	protected Collection<Column> columns = new HashSet<Column>();
	protected PlainSelect plainSelect;
	/**
	 * Visitors of nested selects, whose results buildResult merges before handling this level.
	 */
	protected Vector<VdsSelectVisitor> subSelectVisitors = new Vector<VdsSelectVisitor>();
	public Collection<Column> getColumns() {
		return columns;
	}
	public void setColumns(Collection<Column> columns) {
		this.columns = columns;
	}
public PlainSelect getPlainSelect() {
	return plainSelect;
}
public void setPlainSelect(PlainSelect plainSelect) {
	this.plainSelect = plainSelect;
}
	/**
	 * Each visitor starts with its own new Result, which buildResult fills and returns.
	 */
	public VdsBaseVisitor(){
		result = new Result();
	}
	public void addSchema(){
		/*from 子句存在表名但是却无指定schema信息
		(也就是Table t 的getSchemaName()为null)时,
		 直接根据jsqlparser 表名得到schema信息,若存在则直接将表名关联到对应的schema用户
		 */
		if(tables !=null){
			for(Table tab: tables){
				  addSchema(tab);
			}
		}
		if(table!=null){
			addSchema(table);
		}		
	}
	/**
	 * Only a table without a schema name is changed. The loop does not stop at the first match, so
	 * if schemas A and B both hold table t, t gets whichever one getAllSchemas lists last. With no
	 * match the name stays null, and addRelationalTables later throws.
	 */
	public void addSchema(Table tab){
		if(tab.getSchemaName() == null){
			Environment env = Environment.getCurrentEnvironment();
			for( Schema schema :  env.logic.getModel().getAllSchemas()){
				if(schema.getTable(tab.getName())!=null){
						tab.setSchemaName(schema.getName());
				}
			}
		}
	}
	/**
	 * Sub-select results are merged first. isComplicated and subSelectFlag are combined across
	 * sub-visitors, so a value set by any of them remains.
	 */
	public Result buildResult() throws SQLException{
		for(VdsSelectVisitor tempVisitor:subSelectVisitors){
			//嵌套子查询处理
			result.addGlobalResult(tempVisitor.getResult());
			result.isComplicated |= tempVisitor.result.isComplicated;
			result.subSelectFlag |= tempVisitor.result.subSelectFlag;
		}
		addSchema();

		// A set target table takes precedence, so FROM tables are skipped whenever table is
		// non-null.
		if(table == null){
			for(Table tab: tables){
				this.addRelationalTables(result, tab);
				addRelationalDrivers(result, tab);
			}
		}else{
			this.addRelationalTables(result,table);
			addRelationalDrivers(result, table);
		}

		// Copies this level's drivers and tables into the global sets, next to what was merged
		// from nested selects above.
		if(result.relationalDrivers.size()>0){
			result.globalRelationalDrivers.addAll(result.relationalDrivers);
		}
		if(result.relationalTables.size()>0){
			result.globalRelationalTables.addAll(result.relationalTables);
		}

		return result;
	}

	/**
	 * Needs a non-empty schema name. It adds the model table for that schema and name to
	 * result.relationalTables, creating the set on first use. It throws SQLException when the
	 * schema name is missing or when the schema or the table is not in the model.
	 */
	public void addRelationalTables(Result result,Table tab) throws SQLException{
		if(tab.getSchemaName() !=null&&!tab.getSchemaName().isEmpty()){
			if(result.relationalTables==null){
				result.relationalTables=new HashSet<com.zenronix.vds.logic.model.Table>();
			}
			Environment environment = Environment.getCurrentEnvironment();
			Schema schema = environment.logic.getModel().getSchema(tab.getSchemaName());
			if(schema == null){
				throw new SQLException("Schema["+tab.getSchemaName()+"]不存在");
			}
			com.zenronix.vds.logic.model.Table t = schema.getTable(tab.getName());
			if(t != null){
				result.relationalTables.add(t);
			}else{
				throw new SQLException("Table["+tab.getName()+"]不存在");
			}
		}else{
			throw new SQLException("Table["+tab.getName()+"] 不存在或无法确定Schema(用户名)");
		}

	}
	/**
	 * Same schema-name rule as addRelationalTables. It creates result.relationalDrivers on first
	 * use and fills it from the model's driver lookup.
	 */
	public void  addRelationalDrivers(Result result,Table tab) throws SQLException{
		if(tab.getSchemaName()!=null&&!tab.getSchemaName().isEmpty()){
			int id = Environment.getCurrentEnvironment().logic.getModel().getRelationDriverId(tab.getSchemaName(), tab.getName());
			if(result.relationalDrivers==null){
				result.relationalDrivers=new HashSet<Integer>();
			}
			// A positive id is a single driver. -3 adds every driver that getRelationDrivers lists
			// for the table, -1 throws for a missing schema, and any other value throws for a
			// missing table.
			if(id>0){
				result.relationalDrivers.add(id);
			}else{
				if(id == -3){
					//搜不到单库 去找多库
					result.relationalDrivers.addAll(Environment.getCurrentEnvironment().logic.getModel().getRelationDrivers(tab.getSchemaName(), tab.getName()));
				}else if(id == -1){
					throw new SQLException("Schema["+tab.getSchemaName()+"]不存在");
				}else{
					throw new SQLException("Table["+tab.getName()+"]不存在");
				}
			}
		}else{
			throw new SQLException("Table["+tab.getName()+"] 无法确定Schema(用户名)");
		}
	}

	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public Table getTable() {
		return table;
	}
	public void setTable(Table table) {
		this.table = table;
	}
	public Collection<Table> getTables() {
		return tables;
	}
	public void setTables(Collection<Table> tables) {
		this.tables = tables;
	}

	public Vector<VdsSelectVisitor> getSubSelectVisitors() {
		return subSelectVisitors;
	}
	public void setSubSelectVisitors(Vector<VdsSelectVisitor> subSelectVisitors) {
		this.subSelectVisitors = subSelectVisitors;
	}


}
