/*
 * Parses expression text with JSqlParser and flattens the tree into a list of nodes, which callers
 * scan for columns and ? markers. parse insists on consuming the whole text. walk visits each node
 * before its children and left before right, so the list follows the text. find uses both to list
 * column names. Nodes with no children listed here, such as columns, literals and ?, end the
 * descent.
 */
package com.zenronix.vt.util;

import com.zenronix.vt.sqljep.ParseException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserConstants;
import net.sf.jsqlparser.parser.TokenMgrError;
import net.sf.jsqlparser.schema.Column;

public class ColumnFinder {

	/**
	 * The column names an expression uses, as written without qualifier, each once (ignoring
	 * case): "mod(ID,16)=3" gives [ID].
	 */
	public static Collection<String> find(String expr) throws ParseException {
		// seen compares upper-cased names while ret keeps the first spelling met: "ID = 1 OR id =
		// 2" gives [ID].
		Set<String> seen = new HashSet<String>();
		List<String> ret = new ArrayList<String>();
		for (Expression e : walk(parse(expr))) {
			if (e instanceof Column) {
				String name = ((Column) e).getColumnName();
				if (seen.add(name.toUpperCase())) {
					ret.add(name);
				}
			}
		}
		return ret;
	}

	/**
	 * Parses a condition (CCJSqlParserUtil.parseCondExpression's production) or else a plain
	 * expression (parseExpression's). Unlike those, the whole text must be consumed: they
	 * silently stop early, e.g. at "IN" of "ID IN (1,2)".
	 */
	public static Expression parse(String expr) throws ParseException {
		Throwable cause = null;
		// Attempt 0 uses the condition production and attempt 1 the plain expression; each gets a
		// fresh parser, since a failed one has already consumed input.
		for (int i = 0; i < 2; i++) {
			try {
				CCJSqlParser parser = new CCJSqlParser(new StringReader(expr));
				Expression e = i == 0 ? parser.Expression() : parser.SimpleExpression();
				// Trailing tokens count as failure and move on to the next attempt without setting
				// a cause, so the thrown ParseException may carry none.
				if (parser.getNextToken().kind == CCJSqlParserConstants.EOF) {
					return e;
				}
			} catch (Exception ex) {
				cause = ex;
			} catch (TokenMgrError ex) {
				cause = ex;
			}
		}
		throw new ParseException("cannot parse expression [" + expr + "]", cause);
	}

	/**
	 * Every node of an expression in text order, so its ? come in the order of their arguments.
	 * Sub-queries are not entered.
	 */
	public static List<Expression> walk(Expression expr) {
		List<Expression> ret = new ArrayList<Expression>();
		walk(expr, ret);
		return ret;
	}

	private static void walk(Expression e, List<Expression> out) {
		// Null children, such as a CASE without switch or ELSE, are skipped here so callers need
		// not check.
		if (e == null) {
			return;
		}
		out.add(e);
		if (e instanceof BinaryExpression) {
			walk(((BinaryExpression) e).getLeftExpression(), out);
			walk(((BinaryExpression) e).getRightExpression(), out);
		} else if (e instanceof Parenthesis) {
			walk(((Parenthesis) e).getExpression(), out);
		} else if (e instanceof SignedExpression) {
			walk(((SignedExpression) e).getExpression(), out);
		} else if (e instanceof CastExpression) {
			walk(((CastExpression) e).getLeftExpression(), out);
		} else if (e instanceof IsNullExpression) {
			walk(((IsNullExpression) e).getLeftExpression(), out);
		} else if (e instanceof Between) {
			walk(((Between) e).getLeftExpression(), out);
			walk(((Between) e).getBetweenExpressionStart(), out);
			walk(((Between) e).getBetweenExpressionEnd(), out);
		} else if (e instanceof InExpression) {
			walk(((InExpression) e).getLeftExpression(), out);
			// A sub-select on the right side is not entered, so its columns and ? are left out.
			if (((InExpression) e).getRightItemsList() instanceof ExpressionList) {
				for (Expression item : ((ExpressionList) ((InExpression) e).getRightItemsList()).getExpressions()) {
					walk(item, out);
				}
			}
		} else if (e instanceof Function) {
			if (((Function) e).getParameters() != null) {
				for (Expression param : ((Function) e).getParameters().getExpressions()) {
					walk(param, out);
				}
			}
		} else if (e instanceof CaseExpression) {
			walk(((CaseExpression) e).getSwitchExpression(), out);
			for (Expression when : ((CaseExpression) e).getWhenClauses()) {
				walk(when, out);
			}
			walk(((CaseExpression) e).getElseExpression(), out);
		} else if (e instanceof WhenClause) {
			walk(((WhenClause) e).getWhenExpression(), out);
			walk(((WhenClause) e).getThenExpression(), out);
		}
	}
}
