/*
 * Gathers the routing facts of one plain SELECT: which tables and drivers it touches and whether
 * it is complicated or holds a sub-select. visit creates one child visitor for each select item,
 * the FROM item, each join's right item, the WHERE clause, and each GROUP BY and ORDER BY
 * expression, plus the HAVING clause. The select-item, FROM, join and WHERE visitors build their
 * results at once, and their failures are stored because visit cannot throw checked exceptions.
 * buildResult must run after visit: it rethrows the stored failure or merges those children into
 * this level's result.
 */
package com.zenronix.vds.logic.parser.visitor;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.parser.Result;
import com.zenronix.vds.util.Report;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

/**
 * The child visitor fields are filled by visit and read by buildResult; the GROUP BY, ORDER BY and
 * HAVING visitors are only stored and exposed through getters.
 */
public class VdsSelectVisitor extends VdsBaseVisitor implements SelectVisitor{
	protected List<SelectItem> selectItems;
	protected Vector<VdsSelectItemVisitor> vdsSelectItemVisitors;
	protected Vector<VdsExpressionVisitorAdapter> vdsGroupByExpressionVisitors;
	protected Vector<VdsExpressionVisitorAdapter> vdsOrderByExpressionVisitors;
	protected VdsExpressionVisitorAdapter vdsHavingExpressionVisitor;
	protected Vector<VdsFromItemVisitor> vdsFromItemVisitors;
	protected VdsExpressionVisitorAdapter vdsWhereExpressionVisitor;
	
	private Log log = LogFactory.getLog(VdsBaseVisitor.class);
	public VdsSelectVisitor() {
		vdsSelectItemVisitors = new Vector<VdsSelectItemVisitor>();
		vdsFromItemVisitors = new Vector<VdsFromItemVisitor>();
	}
	
	/** The last build error of a part of this select (item, FROM, join or WHERE), thrown by buildResult. */
	private SQLException fromException;

	@Override
	public Result buildResult() throws SQLException {
		// A stored failure from any part stops the build before anything is merged, so a partly
		// resolved select never yields a result.
		if (fromException != null) {
			throw fromException;
		}
		for(VdsSelectItemVisitor vdsSelectItemVisitor : vdsSelectItemVisitors){
			// Flags are ORed rather than assigned. Suppose a select whose only item is a
			// sub-select that sets subSelectFlag: the flag stays true here whatever order the
			// children come in.
			result.addGlobalResult(vdsSelectItemVisitor.getResult());
			// Each child's flags are combined with the values already held, so a flag set by this
			// level or by any child stays set.
			result.isComplicated = result.isComplicated || vdsSelectItemVisitor.result.isComplicated;
			result.subSelectFlag = result.subSelectFlag || vdsSelectItemVisitor.result.subSelectFlag;
		}
		// The FROM item and each join's right item each have their own visitor in this list, so
		// all of them are merged the same way.
		for(VdsFromItemVisitor vdsFromItemVisitor : vdsFromItemVisitors){
			result.addGlobalResult(vdsFromItemVisitor.getResult());
			result.isComplicated = result.isComplicated || vdsFromItemVisitor.result.isComplicated;
			result.subSelectFlag = result.subSelectFlag || vdsFromItemVisitor.result.subSelectFlag;
		}
		if(vdsWhereExpressionVisitor != null){
			result.addGlobalResult(vdsWhereExpressionVisitor.getResult());
			result.isComplicated = result.isComplicated || vdsWhereExpressionVisitor.result.isComplicated;
			result.subSelectFlag = result.subSelectFlag || vdsWhereExpressionVisitor.result.subSelectFlag;
		}
		
		addSchema();
		// With no single table set, every entry of tables is resolved, and relationalDrivers is
		// first reset to an empty set so only drivers found here are kept.
		if (this.table == null) {
			result.relationalDrivers = new HashSet<>();
			for (Table tab : this.tables) {
				addRelationalTables(result, tab);
				addRelationalDrivers(result, tab);
			}
		}
		else {
			addRelationalTables(result, this.table);
			addRelationalDrivers(result, this.table);
		}
		// The tables and drivers named directly at this level join the global sets after the
		// children's results have been merged in above.
		result.globalRelationalDrivers.addAll(result.relationalDrivers);
		result.globalRelationalTables.addAll(result.relationalTables);
		return result;
	}
	
	@Override
	public void visit(PlainSelect plainSelect) {
		Report.printCurrentMethod();
		this.plainSelect = plainSelect;
		List<SelectItem> sitems = plainSelect.getSelectItems();
		selectItems = sitems;
		// Each item gets a fresh visitor and is built at once. A failure is kept, and the visitor
		// is still added so the list matches the select list item by item.
		for(SelectItem item : sitems){
			VdsSelectItemVisitor vdsSelectItemVisitor = new VdsSelectItemVisitor();
			item.accept(vdsSelectItemVisitor);
			try {
				vdsSelectItemVisitor.buildResult();
			} catch (SQLException e) {
				e.printStackTrace();
				// A later failure overwrites an earlier one, so buildResult reports only the last
				// failing part.
				fromException = e;
			}
			vdsSelectItemVisitors.add(vdsSelectItemVisitor);
		}
		
		FromItem fitems = plainSelect.getFromItem();
		if (fitems != null) {
			VdsFromItemVisitor vdsFromItemVisitor = new VdsFromItemVisitor();
			// The visitor is added before it is run, so it stays in the list even if building it
			// fails.
			vdsFromItemVisitors.add(vdsFromItemVisitor);
			vdsFromItemVisitor.setPlainSelect(plainSelect);
			fitems.accept(vdsFromItemVisitor);
			try {
				vdsFromItemVisitor.buildResult();
			} catch (SQLException e) {
				e.printStackTrace();
				fromException = e;
			}
		}
		
		// Each join's right item is handled like the FROM item; "FROM a JOIN b JOIN c" yields
		// three FROM visitors.
		List<Join> jitems = plainSelect.getJoins();
		if(jitems != null){
			for(Join item : jitems){
				log.debug(item.toString());
				VdsFromItemVisitor vdsFromItemVisitor_j = new VdsFromItemVisitor();
				vdsFromItemVisitors.add(vdsFromItemVisitor_j);
				vdsFromItemVisitor_j.setPlainSelect(plainSelect);
				item.getRightItem().accept(vdsFromItemVisitor_j);
				try {
					vdsFromItemVisitor_j.buildResult();
				} catch (SQLException e) {
					e.printStackTrace();
					fromException = e;
				}
			}
		}
		if(plainSelect.getWhere()!=null){
			vdsWhereExpressionVisitor = new VdsExpressionVisitorAdapter();
			vdsWhereExpressionVisitor.setPlainSelect(plainSelect);
			plainSelect.getWhere().accept(vdsWhereExpressionVisitor);
			try {
				vdsWhereExpressionVisitor.buildResult();
			} catch (SQLException e) {
				e.printStackTrace();
				fromException = e;
			}
		}
		// Any GROUP BY expression marks the result complicated. An empty list sets nothing, and
		// the flag survives buildResult because flags are only ORed there.
		if(plainSelect.getGroupByColumnReferences()!=null){
			vdsGroupByExpressionVisitors = new Vector<VdsExpressionVisitorAdapter>();
			for(Expression expression : plainSelect.getGroupByColumnReferences()){
				VdsExpressionVisitorAdapter vdsGroupByExpressionVisitor = new VdsExpressionVisitorAdapter();
				expression.accept(vdsGroupByExpressionVisitor);
				vdsGroupByExpressionVisitors.add(vdsGroupByExpressionVisitor);
				// buildResult later combines isComplicated with the children's flags, so this value
				// is kept.
				this.result.isComplicated = true;
			}
		}
		// ORDER BY expressions are visited but not built, so they add no tables or drivers to the
		// result.
		if(plainSelect.getOrderByElements()!=null){
			vdsOrderByExpressionVisitors = new Vector<VdsExpressionVisitorAdapter>();
			for(OrderByElement orderByElement : plainSelect.getOrderByElements()){
				VdsExpressionVisitorAdapter vdsOrderByExpressionVisitor = new VdsExpressionVisitorAdapter();
				orderByElement.getExpression().accept(vdsOrderByExpressionVisitor);
				vdsOrderByExpressionVisitors.add(vdsOrderByExpressionVisitor);
			}
		}
		if(plainSelect.getHaving()!=null){
			vdsHavingExpressionVisitor = new VdsExpressionVisitorAdapter();
			plainSelect.getHaving().accept(vdsHavingExpressionVisitor);
		}
		plainSelect.getOracleHierarchical();
	}

	@Override
	public void visit(SetOperationList setOpList) {
		
	}

	@Override
	public void visit(WithItem withItem) {
		
	}


	public Vector<VdsExpressionVisitorAdapter> getVdsGroupByExpressionVisitors() {
		return vdsGroupByExpressionVisitors;
	}


	public void setVdsGroupByExpressionVisitors(Vector<VdsExpressionVisitorAdapter> vdsGroupByExpressionVisitors) {
		this.vdsGroupByExpressionVisitors = vdsGroupByExpressionVisitors;
	}


	public Vector<VdsExpressionVisitorAdapter> getVdsOrderByExpressionVisitors() {
		return vdsOrderByExpressionVisitors;
	}


	public void setVdsOrderByExpressionVisitors(Vector<VdsExpressionVisitorAdapter> vdsOrderByExpressionVisitors) {
		this.vdsOrderByExpressionVisitors = vdsOrderByExpressionVisitors;
	}


	public VdsExpressionVisitorAdapter getVdsHavingExpressionVisitor() {
		return vdsHavingExpressionVisitor;
	}


	public void setVdsHavingExpressionVisitor(VdsExpressionVisitorAdapter vdsHavingExpressionVisitor) {
		this.vdsHavingExpressionVisitor = vdsHavingExpressionVisitor;
	}


	public Vector<VdsSelectItemVisitor> getVdsSelectItemVisitors() {
		return vdsSelectItemVisitors;
	}


	/**
	 * Replacing this list after visit changes what buildResult merges, since it iterates the
	 * current field.
	 */
	public void setVdsSelectItemVisitors(Vector<VdsSelectItemVisitor> vdsSelectItemVisitors) {
		this.vdsSelectItemVisitors = vdsSelectItemVisitors;
	}


	public VdsExpressionVisitorAdapter getVdsWhereExpressionVisitor() {
		return vdsWhereExpressionVisitor;
	}


	public void setVdsWhereExpressionVisitor(VdsExpressionVisitorAdapter vdsWhereExpressionVisitor) {
		this.vdsWhereExpressionVisitor = vdsWhereExpressionVisitor;
	}


	public Vector<VdsFromItemVisitor> getVdsFromItemVisitors() {
		return vdsFromItemVisitors;
	}


	public void setVdsFromItemVisitors(Vector<VdsFromItemVisitor> vdsFromItemVisitors) {
		this.vdsFromItemVisitors = vdsFromItemVisitors;
	}


	public List<SelectItem> getSelectItems() {
		return selectItems;
	}


	public void setSelectItems(List<SelectItem> selectItems) {
		this.selectItems = selectItems;
	}

}
