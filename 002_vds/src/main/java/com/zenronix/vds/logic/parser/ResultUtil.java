/*
 * Static helpers over parsed jsqlparser objects. They check whether columns belong to one table,
 * using the current environment's model for unqualified names, and whether select items cover all
 * of a table's columns. They also convert "?" placeholders to numbered ":Pn" binds and back, and
 * copy fields from one PlainSelect or Update onto another.
 */
package com.zenronix.vds.logic.parser;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logic.model.VdsModel;
import com.zenronix.vds.logic.parser.visitor.VdsSelectItemVisitor;
import com.zenronix.vds.logic.parser.visitor.VdsSelectVisitor;

import java.util.Collection;
import java.util.HashSet;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.update.Update;

public class ResultUtil {
	
	/**
	 * Qualified columns pass when their table's full name matches the alias, name or full name;
	 * unqualified ones must be in the model table's columns. The table's schema and table must
	 * exist in the model, since both lookups are dereferenced directly.
	 */
	static public boolean judgeColumnsAllInConcernedTables(Collection<Column> columns, Table table) {
		Collection<String> tableNames = new HashSet<String>();
		if(table.getAlias()!=null)
			tableNames.add(table.getAlias().toString().trim().toUpperCase());
		if(table.getName()!=null)
			tableNames.add(table.getName().trim().toUpperCase());
		tableNames.add(table.getFullyQualifiedName().trim().toUpperCase());
		VdsModel vdsModel = Environment.getCurrentEnvironment()
				.logic.getModel();
		com.zenronix.vds.logic.model.Table vdsTable = vdsModel.getSchema(table.getSchemaName()).getTable(
				table.getName().toUpperCase());
		for (Column column : columns) {
			if(column.getTable().getName()!=null){
				if(!tableNames.contains(column.getTable().getFullyQualifiedName().trim().toUpperCase())){
					return false;
				}
			}else{
				if(!vdsTable.getColumns().contains(column.getColumnName().trim().toUpperCase())){
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * True when any item is "*" or a "t.*" item names this table, e.g. "e.*" with alias E; unlike
	 * the method above, names are not trimmed.
	 */
	static public boolean judgeAllColumns(VdsSelectVisitor vdsSelectVisitor, Table table) {
		boolean isAllColumns = false;
		Collection<String> tableNames = new HashSet<String>();
		Collection<String> currentTableNames = new HashSet<String>();
		if(table.getAlias()!=null)
			currentTableNames.add(table.getAlias().toString().toUpperCase());
		if(table.getName()!=null)
			currentTableNames.add(table.getName().toUpperCase());
		currentTableNames.add(table.getFullyQualifiedName().toUpperCase());
		for(VdsSelectItemVisitor vdsSelectItemVisitor : vdsSelectVisitor.getVdsSelectItemVisitors()){
			if(vdsSelectItemVisitor.getAllColumns()!=null)
				isAllColumns = true;
			if(vdsSelectItemVisitor.getAllTableColumns()!=null)
				tableNames.add(vdsSelectItemVisitor.getAllTableColumns().getTable().toString().toUpperCase());
		}
		tableNames.retainAll(currentTableNames);
		if(!tableNames.isEmpty())
			isAllColumns = true;
		return isAllColumns;
	}
	
	//replace each "?" with a numbered ":Pn" bind
	static public String replaceWithBindNum(String sql){
		StringBuilder sqlWithBindNumber = new StringBuilder("");
		int fromIndex = 0;
		int count = 0;
		int lastFromIndex = 0;
		int lenth = sql.length();
		fromIndex = sql.indexOf('?', 0);
		while(fromIndex!=-1 && fromIndex<lenth){
				sqlWithBindNumber.append(sql.substring(lastFromIndex,fromIndex));
				sqlWithBindNumber.append(":P");
				count++;
				sqlWithBindNumber.append(count);
				lastFromIndex = fromIndex+1;
				fromIndex = sql.indexOf('?', lastFromIndex);
		}
		// Keeps any text after the last placeholder.
		if(lastFromIndex<lenth)
			sqlWithBindNumber.append(sql.substring(lastFromIndex));
		return sqlWithBindNumber.toString();
	}
	
	//replace each numbered ":Pn" bind with "?"
	static public String replaceBindNum(String sql){
		StringBuilder sqlWithoutBindNumber = new StringBuilder("");
		int fromIndex = 0;
		int lastFromIndex = 0;
		int lenth = sql.length();
		fromIndex = sql.indexOf(":P", 0);
		while(fromIndex!=-1 && fromIndex<lenth){
			sqlWithoutBindNumber.append(sql.substring(lastFromIndex,fromIndex));
			sqlWithoutBindNumber.append("?");
			fromIndex+=2;
			// A space past the end stops the digit loop when ":P" ends the string.
			char char_bind = fromIndex<lenth ? sql.charAt(fromIndex) : ' ';
			while(char_bind>='0' && char_bind<='9'){
				fromIndex++;
				if(fromIndex<lenth)
					char_bind = sql.charAt(fromIndex);
				else
					break;
			}
			lastFromIndex = fromIndex;
			// Digits ran to the end, so no text remains to copy.
			if(lastFromIndex>=lenth)
				break;
			fromIndex = sql.indexOf(":P",lastFromIndex);
		}
		if(lastFromIndex<lenth)
			sqlWithoutBindNumber.append(sql.substring(lastFromIndex));
		return sqlWithoutBindNumber.toString();
	}
	
	/**
	 * Passes each getter result of the second select to the matching setter of the first; fields
	 * not listed stay unchanged.
	 */
	static public void simpleCopyPlaintSelect(PlainSelect plainSelect1,PlainSelect plainSelect2){
		plainSelect1.setDistinct(plainSelect2.getDistinct());
		plainSelect1.setSelectItems(plainSelect2.getSelectItems());
		plainSelect1.setIntoTables(plainSelect2.getIntoTables());
		plainSelect1.setFromItem(plainSelect2.getFromItem());
		plainSelect1.setJoins(plainSelect2.getJoins());
		plainSelect1.setWhere(plainSelect2.getWhere());
		plainSelect1.setGroupByColumnReferences(plainSelect2.getGroupByColumnReferences());
		plainSelect1.setOrderByElements(plainSelect2.getOrderByElements());
		plainSelect1.setHaving(plainSelect2.getHaving());
		plainSelect1.setLimit(plainSelect2.getLimit());
		plainSelect1.setTop(plainSelect2.getTop());
		plainSelect1.setOracleHierarchical(plainSelect2.getOracleHierarchical());
		plainSelect1.setOracleSiblings(plainSelect2.isOracleSiblings());
	}
	
	/**
	 * Same as above for Update: from the second argument onto the first.
	 */
	static public void simpleCopyUpdate(Update update1,Update update2){
		update1.setColumns(update2.getColumns());
		update1.setExpressions(update2.getExpressions());
		update1.setFromItem(update2.getFromItem());
		update1.setJoins(update2.getJoins());
		update1.setTables(update2.getTables());
		update1.setWhere(update2.getWhere());
	}
	
}
