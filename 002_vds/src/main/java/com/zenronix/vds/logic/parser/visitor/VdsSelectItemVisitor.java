/*
 * Records what a select list holds: * and t.* items are kept as AllColumns and AllTableColumns
 * markers, and each expression item is walked by a new VdsSelectItemExpressionVisitor. buildResult
 * hands off to that expression visitor, so columns and nested sub-selects reach the Result only
 * through it.
 */
package com.zenronix.vds.logic.parser.visitor;

import com.zenronix.vds.logic.parser.Result;
import com.zenronix.vds.util.Report;

import java.sql.SQLException;

import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitor;

public class VdsSelectItemVisitor extends VdsBaseVisitor implements SelectItemVisitor{

	/**
	 * Visitor for the most recently visited expression item; each visit(SelectExpressionItem)
	 * replaces it.
	 */
	protected VdsSelectItemExpressionVisitor
	vdsSelectItemExpressionVisitor;
	protected AllColumns allColumns;
	protected AllTableColumns allTableColumns;

	public AllColumns getAllColumns() {
		return allColumns;
	}
	public void setAllColumns(AllColumns allColumns) {
		this.allColumns = allColumns;
	}
	public AllTableColumns getAllTableColumns() {
		return allTableColumns;
	}
	public void setAllTableColumns(AllTableColumns allTableColumns) {
		this.allTableColumns = allTableColumns;
	}
	public void visit(AllColumns allColumns) {
		Report.printCurrentMethod();
		// Only the last * item visited is kept.
		this.allColumns=allColumns;
	}
	public void visit(AllTableColumns allTableColumns) {
		Report.printCurrentMethod();
		this.allTableColumns=allTableColumns;
	}
	public void visit(SelectExpressionItem selectExpressionItem) {
		Report.printCurrentMethod();
		// A fresh visitor per item means each expression starts with empty column and sub-select
		// collections.
		vdsSelectItemExpressionVisitor= new VdsSelectItemExpressionVisitor();
		selectExpressionItem.getExpression().accept(vdsSelectItemExpressionVisitor);
	}

	public VdsSelectItemExpressionVisitor getVdsSelectItemExpressionVisitor() {
		return vdsSelectItemExpressionVisitor;
	}
	public void setVdsSelectItemExpressionVisitor(
			VdsSelectItemExpressionVisitor vdsSelectItemExpressionVisitor) {
		this.vdsSelectItemExpressionVisitor = vdsSelectItemExpressionVisitor;
	}
	/**
	 * With no expression item, for example a list of only * or t.*, an empty Result is returned.
	 * Otherwise the expression's Result becomes this visitor's own, which getResult returns.
	 */
	public Result buildResult() throws SQLException{
		if(vdsSelectItemExpressionVisitor == null){
			// This Result is not stored in the result field, so getResult keeps returning the one
			// the constructor made.
			return new Result();
		}else{

			return result = vdsSelectItemExpressionVisitor.buildResult();	
		}
	}
}
