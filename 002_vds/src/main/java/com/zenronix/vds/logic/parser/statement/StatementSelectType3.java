/*
 * Splits a single-source SELECT into an inner query and an outer query that reads the inner
 * query's rows from a temporary table. init rejects a complicated statement whose from-item
 * visitor count is not one. It then names the temp table and lets buildResult fill innerSql,
 * outerSql and parameterDivision. Last, it passes both SQL strings through
 * ResultUtil.replaceBindNum. The parameter count is therefore taken from the inner text before
 * that call.
 */
package com.zenronix.vds.logic.parser.statement;

import com.zenronix.vds.logic.parser.ResultUtil;

import java.sql.SQLException;
import java.util.List;

import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SubSelect;

public class StatementSelectType3 extends VdsSqlParserStatement {
	/**
	 * Number of ':' markers in the inner sub-select that have no backslash before them, or -1 when
	 * the FROM item is not a sub-select.
	 */
	public int parameterDivision;
	public String tempTable;
	public String outerSql;
	public String innerSql;

	public void init() throws SQLException {
		if (result.isComplicated == true && vdsSelectVisitor.getVdsFromItemVisitors().size() != 1) {

			throw new SQLException("无法使用SelectType3执行 sql=[" + result.sql + "]");
		}

		double start = System.currentTimeMillis();
		// The suffix is the current time in milliseconds, cast from double to long.
		tempTable = "HSQLDB_TEMP_" + ((long) start);

		buildResult(vdsSelectVisitor.getPlainSelect());
		innerSql = ResultUtil.replaceBindNum(innerSql);
		outerSql = ResultUtil.replaceBindNum(outerSql);

	}

	protected void buildResult(PlainSelect plainSelect) {

		StringBuilder outerSql = new StringBuilder("");
		outerSql.append("SELECT ");
		if (plainSelect.getDistinct() != null)
			outerSql.append("DISTINCT ");
		List<?> items = plainSelect.getSelectItems();
		boolean isfist = true;
		// The first item is written bare and each later item after a comma, so items a, b give
		// SELECT a,b FROM the temp table. The GROUP BY and ORDER BY loops below use the same
		// pattern.
		for (Object item : items) {
			if (isfist == false) {
				outerSql.append(",");
				outerSql.append(item);
				isfist = false;
			} else {
				outerSql.append(item);
				isfist = false;
			}
		}
		outerSql.append(" FROM ");
		outerSql.append(tempTable);

		// With FROM (SELECT ...) x, the sub-select body becomes innerSql and parameters are
		// counted in it. With a plain table, the whole statement becomes innerSql, while the outer
		// query still repeats WHERE, GROUP BY, HAVING and ORDER BY over the temp table.
		if (plainSelect.getFromItem() instanceof SubSelect) {
			SubSelect subSelect = ((SubSelect) plainSelect.getFromItem());
			innerSql = subSelect.getSelectBody().toString();
			getSqlParamCount(innerSql);

		} else {
			innerSql = plainSelect.toString();
			parameterDivision = -1;
		}

		// Keeping the alias lets outer clauses that qualify columns with it, such as x.col, name
		// the temp table.
		if (plainSelect.getFromItem().getAlias() != null)
			outerSql.append(" " + plainSelect.getFromItem().getAlias());
		if (plainSelect.getWhere() != null) {
			outerSql.append(" WHERE ");
			outerSql.append(plainSelect.getWhere());
		}
		if (plainSelect.getGroupByColumnReferences() != null) {
			items = plainSelect.getGroupByColumnReferences();
			outerSql.append(" GROUP BY ");
			isfist = true;
			for (Object item : items) {
				if (isfist == false) {
					outerSql.append(",");
					outerSql.append(item);
					isfist = false;
				} else {
					outerSql.append(item);
					isfist = false;
				}
			}
		}
		if (plainSelect.getHaving() != null) {
			outerSql.append(" HAVING ");
			outerSql.append(plainSelect.getHaving());
		}
		if (plainSelect.getOrderByElements() != null) {
			items = plainSelect.getOrderByElements();
			outerSql.append(" ORDER BY ");
			isfist = true;
			for (Object item : items) {
				if (isfist == false) {
					outerSql.append(",");
					outerSql.append(item);
					isfist = false;
				} else {
					outerSql.append(item);
					isfist = false;
				}
			}
		}
		this.outerSql = outerSql.toString();

	}

	// counts ':' placeholders that are not escaped with a backslash
	private void getSqlParamCount(String innerSql) {
		int cnt = 0;
		int idx = 0;
		// Each step searches again from one past the previous hit, and a ':' with a backslash
		// before it is not counted, so a = :p AND b = \:q counts 1.
		for (idx = innerSql.indexOf(58); idx != -1; idx++, idx = innerSql.indexOf(':', idx)) {
			if (innerSql.charAt(idx - 1) != '\\') {
				cnt++;
			}
		}
		parameterDivision = cnt;
	}

}
