/*
 * Collects table names from a parsed jsqlparser tree. A caller passes the extractor to a
 * Statement's accept method and then reads getTablesNames. Statement visits fan out to select
 * bodies, FROM items and expressions through small null-guarding helpers, and every table
 * reference ends in visit(Table). WITH names are recorded before the bodies are walked, so
 * references to them can be filtered out. Both sets belong to the instance and are never cleared,
 * so one instance accumulates names across every statement it visits.
 */
package com.zenronix.sql.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.sf.jsqlparser.expression.AllComparisonExpression;
import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.AnyComparisonExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.StatementVisitor;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.replace.Replace;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.FromItemVisitor;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.LateralSubSelect;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectExpressionItem;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SelectItemVisitor;
import net.sf.jsqlparser.statement.select.SelectVisitor;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.select.ValuesList;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;

/**
 * Walks a whole statement, sub-queries included, in text order and gathers the tables it names.
 * ExpressionVisitorAdapter is extended for its expression walk; the overrides below enter function
 * arguments and tolerate the parts that jsqlparser leaves null.
 */
public class SqlBaseInfoExtractor extends ExpressionVisitorAdapter
		implements StatementVisitor, SelectVisitor, FromItemVisitor, SelectItemVisitor {

	/**
	 * Insertion order keeps the order of first appearance and repeats are dropped. For example,
	 * SELECT * FROM A JOIN B ON ... WHERE x IN (SELECT y FROM A) gives [A, B].
	 */
	private Set<String> tables = new LinkedHashSet<String>();

	/**
	 * Names of WITH items: an unqualified reference to one of them is no table.
	 */
	private Set<String> withNames = new HashSet<String>();

	public SqlBaseInfoExtractor() {
	}

	/**
	 * The tables as written, S.T or T, without quotes and without duplicates.
	 */
	public List<String> getTablesNames() {
		// Returns a fresh list, so callers cannot change the collected set through it.
		return new ArrayList<String>(tables);
	}

	/**
	 * Only the opening character is tested: a name starting with a double quote, backtick or
	 * bracket loses its first and last characters, so [Orders] gives Orders. Null and
	 * one-character names are returned unchanged.
	 */
	public static String unquote(String name) {
		if (name != null && name.length() > 1 && "\"`[".indexOf(name.charAt(0)) >= 0)
			return name.substring(1, name.length() - 1);
		return name;
	}

	/**
	 * These helpers absorb the nulls jsqlparser leaves for absent clauses, so visit methods can
	 * pass optional parts straight through.
	 */
	private void expression(Expression expression) {
		if (expression != null)
			expression.accept(this);
	}

	private void from(FromItem item) {
		if (item != null)
			item.accept(this);
	}

	private void joins(List<Join> joins) {
		if (joins != null) {
			// Each right item is visited before its ON condition. The left side is the statement's
			// own FROM item, which is visited separately.
			for (Join join : joins) {
				from(join.getRightItem());
				expression(join.getOnExpression());
			}
		}
	}

	private void items(ItemsList items) {
		if (items != null)
			items.accept(this);
	}

	// statements

	@Override
	public void visit(Select select) {
		// Each WITH name is stored in upper case before its body is walked. This means references
		// to it from later items, or from its own body, are not counted as tables.
		if (select.getWithItemsList() != null) {
			for (WithItem item : select.getWithItemsList()) {
				withNames.add(item.getName().toUpperCase());
				item.accept(this);
			}
		}
		// The main body comes last so that every WITH name is already known when it is walked.
		select.getSelectBody().accept(this);
	}

	@Override
	public void visit(Delete delete) {
		visit(delete.getTable());
		expression(delete.getWhere());
	}

	@Override
	public void visit(Update update) {
		// The table and expression lists are iterated without a null check, so both must be
		// present.
		for (Table table : update.getTables())
			visit(table);
		for (Expression expression : update.getExpressions())
			expression(expression);
		from(update.getFromItem());
		joins(update.getJoins());
		expression(update.getWhere());
	}

	@Override
	public void visit(Insert insert) {
		visit(insert.getTable());
		items(insert.getItemsList());
		// The cast selects the StatementVisitor overload, so the nested select's own WITH items
		// are handled as well.
		if (insert.getSelect() != null)
			insert.getSelect().accept((StatementVisitor) this);
	}

	@Override
	public void visit(Replace replace) {
		visit(replace.getTable());
		// The bare expressions are wrapped in a list so the same items-list walk that follows
		// covers them.
		if (replace.getExpressions() != null)
			visit(new ExpressionList(replace.getExpressions()));
		items(replace.getItemsList());
	}

	/**
	 * DDL and EXECUTE statements contribute no names.
	 */
	@Override
	public void visit(Drop drop) {
	}

	@Override
	public void visit(Truncate truncate) {
	}

	@Override
	public void visit(CreateIndex createIndex) {
	}

	@Override
	public void visit(CreateTable createTable) {
	}

	@Override
	public void visit(CreateView createView) {
	}

	@Override
	public void visit(Alter alter) {
	}

	@Override
	public void visit(Statements statements) {
		// All statements share this instance, so a WITH name from one statement also hides a
		// matching unqualified table in the statements after it.
		for (Statement statement : statements.getStatements())
			statement.accept(this);
	}

	@Override
	public void visit(Execute execute) {
	}

	// select bodies

	@Override
	public void visit(PlainSelect select) {
		// The select-item list is iterated without a null check.
		for (SelectItem item : select.getSelectItems())
			item.accept(this);
		from(select.getFromItem());
		joins(select.getJoins());
		expression(select.getWhere());
		if (select.getGroupByColumnReferences() != null) {
			for (Expression expression : select.getGroupByColumnReferences())
				expression(expression);
		}
		expression(select.getHaving());
		orderBy(select.getOrderByElements());
	}

	@Override
	public void visit(SetOperationList list) {
		// Each branch is walked as a plain select; the trailing ORDER BY applies to the combined
		// result.
		for (PlainSelect select : list.getPlainSelects())
			visit(select);
		orderBy(list.getOrderByElements());
	}

	@Override
	public void visit(WithItem item) {
		item.getSelectBody().accept(this);
	}

	private void orderBy(List<OrderByElement> elements) {
		if (elements != null) {
			for (OrderByElement element : elements)
				expression(element.getExpression());
		}
	}

	// from items

	@Override
	public void visit(Table table) {
		String name = unquote(table.getName());
		// An unqualified name is checked against WITH names ignoring case, so WITH t AS (...)
		// SELECT * FROM T records nothing. A schema-qualified name is always kept, with each part
		// unquoted.
		if (table.getSchemaName() == null) {
			if (!withNames.contains(name.toUpperCase()))
				tables.add(name);
		} else {
			tables.add(unquote(table.getSchemaName()) + "." + name);
		}
	}

	/**
	 * Shared by FROM items, expressions and IN lists.
	 */
	@Override
	public void visit(SubSelect subSelect) {
		subSelect.getSelectBody().accept(this);
	}

	@Override
	public void visit(SubJoin subJoin) {
		// The join of a sub-join is read without a null check.
		from(subJoin.getLeft());
		from(subJoin.getJoin().getRightItem());
		expression(subJoin.getJoin().getOnExpression());
	}

	@Override
	public void visit(LateralSubSelect lateralSubSelect) {
		visit(lateralSubSelect.getSubSelect());
	}

	@Override
	public void visit(ValuesList valuesList) {
	}

	// select items

	@Override
	public void visit(AllColumns allColumns) {
	}

	@Override
	public void visit(AllTableColumns allTableColumns) {
	}

	@Override
	public void visit(SelectExpressionItem item) {
		expression(item.getExpression());
	}

	// expressions the adapter does not walk fully

	@Override
	public void visit(Function function) {
		// items skips a null parameter list.
		items(function.getParameters());
	}

	@Override
	public void visit(InExpression expression) {
		expression(expression.getLeftExpression());
		// Both the single left expression and the left items list are passed; whichever is absent
		// is skipped.
		items(expression.getLeftItemsList());
		items(expression.getRightItemsList());
	}

	@Override
	public void visit(CaseExpression expression) {
		expression(expression.getSwitchExpression());
		// The WHEN list is iterated without a null check.
		for (Expression when : expression.getWhenClauses())
			expression(when);
		expression(expression.getElseExpression());
	}

	@Override
	public void visit(AnalyticExpression expression) {
		// Walks the function argument, then the PARTITION BY list, then the ORDER BY inside OVER.
		expression(expression.getExpression());
		items(expression.getPartitionExpressionList());
		orderBy(expression.getOrderByElements());
	}

	@Override
	public void visit(AllComparisonExpression expression) {
		// An ALL or ANY comparison carries only a sub-select, which goes through the shared
		// sub-select visit.
		visit(expression.getSubSelect());
	}

	@Override
	public void visit(AnyComparisonExpression expression) {
		visit(expression.getSubSelect());
	}
}
