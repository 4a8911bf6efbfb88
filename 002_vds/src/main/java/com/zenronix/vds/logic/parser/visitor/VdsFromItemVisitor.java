/*
 * Collects FROM-clause sources into the inherited state. Plain tables go into tables, and for a
 * sub-join both the left item and the joined right item are visited. Each sub-select, including a
 * lateral one, gets its own VdsSelectVisitor, stored in subSelectVisitors for the enclosing
 * buildResult to merge.
 */
package com.zenronix.vds.logic.parser.visitor;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.Report;

import java.sql.SQLException;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;

public class VdsFromItemVisitor extends VdsBaseVisitor implements FromItemVisitor{
	private Log log=LogFactory.getLog(VdsFromItemVisitor.class);

	/**
	 * Hides the inherited plainSelect; the accessors below override the base ones and use this
	 * field.
	 */
	protected PlainSelect plainSelect;

	public PlainSelect getPlainSelect() {
		return plainSelect;
	}
	public void setPlainSelect(PlainSelect plainSelect) {
		this.plainSelect = plainSelect;
	}
	public void visit(LateralSubSelect lateralSubSelect) {
		lateralSubSelect.getSubSelect().accept(this);
	}

	public void visit(ValuesList valuesList) {
	}

	public void visit(Table tab) {
		Report.printCurrentMethod();
		this.tables.add(tab);
		log.debug(tab.toString());
	}
	public void visit(SubSelect subSelect) {
		Report.printCurrentMethod();
		VdsSelectVisitor vdsSelectVisitor=new VdsSelectVisitor();
		subSelect.getSelectBody().accept(vdsSelectVisitor);
		this.subSelectVisitors.add(vdsSelectVisitor);	
		try {
			// The nested result is built at once and flagged as a sub-select. A SQLException is
			// only printed, so visiting carries on.
			vdsSelectVisitor.buildResult().subSelectFlag=true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only the left item and the join's right item are visited; the join condition is not walked.
	 */
	public void visit(SubJoin subjoin) {
		Report.printCurrentMethod();
		subjoin.getLeft().accept(this);
		subjoin.getJoin().getRightItem().accept(this);
	}
}
