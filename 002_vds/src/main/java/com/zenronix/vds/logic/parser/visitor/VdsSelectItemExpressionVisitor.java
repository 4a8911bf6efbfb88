/*
 * Gathers the columns used by one select-item expression and descends into function arguments.
 * Each nested sub-select gets its own VdsSelectVisitor, kept in subSelectVisitors.
 */
package com.zenronix.vds.logic.parser.visitor;

import java.sql.SQLException;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.SubSelect;

public class VdsSelectItemExpressionVisitor extends VdsExpressionVisitorAdapter {
	
	public void visit(Column column) {
		this.columns.add(column);
	}
	public void visit(Function function) {
		// functions such as COUNT(*) have no parameter list
		if (function.getParameters() == null) {
			return;
		}
		for (Expression expression : function.getParameters().getExpressions()) {
			expression.accept(this);
		}
	}
	public void visit(SubSelect subSelect) {
		VdsSelectVisitor vdsSelectVisitor=new VdsSelectVisitor();
		subSelect.getSelectBody().accept(vdsSelectVisitor);
		this.subSelectVisitors.add(vdsSelectVisitor);	
		try {
			// Built at once and flagged as a sub-select; a build failure is printed and not
			// rethrown.
			vdsSelectVisitor.buildResult().subSelectFlag=true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
