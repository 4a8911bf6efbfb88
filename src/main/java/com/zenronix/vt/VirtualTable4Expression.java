/*
 * Tracks which values each key column may take after a series of constraints, and evaluates
 * expressions over those values. addConstraint parses a condition and binds its ? to the given
 * arguments. narrow then turns equalities, IN lists and IS NULL under AND/OR into per-column value
 * sets, which are intersected into domain, so successive calls combine as if ANDed. evaluate
 * enumerates the combinations of the constrained columns an expression uses, runs eval on each,
 * and reduces the collected set to a Boolean, ANY, one value or a ';'-joined text. eval works on
 * sets of values throughout: each applies an operator to every combination of its operands' sets,
 * and ANY spreads to the result.
 */
package com.zenronix.vt;

import com.zenronix.vds.jdbc.impl.VdsDatabaseMetaData;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.mdb.hsqldb.extend.UniversalFunctions;
import com.zenronix.vt.sqljep.function.Comparative;
import com.zenronix.vt.sqljep.variable.AnyVariable;
import com.zenronix.vt.util.ColumnFinder;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.arithmetic.Addition;
import net.sf.jsqlparser.expression.operators.arithmetic.Concat;
import net.sf.jsqlparser.expression.operators.arithmetic.Division;
import net.sf.jsqlparser.expression.operators.arithmetic.Modulo;
import net.sf.jsqlparser.expression.operators.arithmetic.Multiplication;
import net.sf.jsqlparser.expression.operators.arithmetic.Subtraction;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.GreaterThan;
import net.sf.jsqlparser.expression.operators.relational.GreaterThanEquals;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.LikeExpression;
import net.sf.jsqlparser.expression.operators.relational.MinorThan;
import net.sf.jsqlparser.expression.operators.relational.MinorThanEquals;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.schema.Column;

import org.apache.commons.lang.StringUtils;

/**
 * Each key column may take any value or one of a finite set of values (null in a set is SQL
 * NULL). An expression is evaluated to the set of its possible values: a free key column, or an
 * unbound ?, gives ANY; a comparison involving ANY may be true or false, so decode and case add
 * every branch it may take.
 */
public class VirtualTable4Expression implements VirtualTable {
	private static Log log = LogFactory.getLog(VirtualTable4Expression.class);

	/**
	 * Marker for an unknown value; AnyVariable does not override equals, so contains(ANY) and v ==
	 * ANY match only this instance.
	 */
	private static final AnyVariable ANY = new AnyVariable();

	/**
	 * Up to this many rows are evaluated one by one; beyond, every column takes its whole set at
	 * once.
	 */
	private static final int MAXROWS = 1024;

	/**
	 * One operator applied to one combination of operand values, in operand order; null in or out
	 * stands for SQL NULL, and ANY never reaches it because each handles that case first.
	 */
	private interface Fn {
		Object apply(Object[] a) throws Exception;
	}

	/**
	 * Upper-cased, unquoted names (see name); narrow only restricts columns in this set, so other
	 * columns never enter domain.
	 */
	private final Set<String> keys = new HashSet<String>();

	/**
	 * Key column -> its possible values; a key column absent here may take any value.
	 */
	private final Map<String, Set<Object>> domain = new HashMap<String, Set<Object>>();

	/**
	 * A null array leaves keys empty, so no constraint narrows anything and every column evaluates
	 * to ANY.
	 */
	public VirtualTable4Expression(String[] keyColumns) {
		if (keyColumns != null) {
			for (String col : keyColumns) {
				keys.add(name(col));
			}
		}
	}

	/**
	 * col = value, col IN (values) and col IS NULL give the column a set; AND intersects, OR
	 * unites (a column free on one side stays free); anything else leaves the columns free.
	 */
	public void addConstraint(String expression, Object[] args) throws Exception {
		// A null condition adds nothing and leaves the domain as it was.
		if (expression == null) {
			return;
		}
		Expression cond = ColumnFinder.parse(expression);
		// Keys here are the parsed ? nodes themselves, and eval looks a JdbcParameter up by its
		// node.
		Map<Object, Set<Object>> bind = new HashMap<Object, Set<Object>>();
		int i = 0;
		// walk lists nodes in text order, so the i-th ? met takes args[i]; a missing argument, or
		// a null args array, binds ANY, which constant treats as a free key. value turns numbers
		// into BigDecimal and a non-EQUIVALENT Comparative into ANY.
		for (Expression e : ColumnFinder.walk(cond)) {
			if (e instanceof JdbcParameter) {
				bind.put(e, one(args != null && i < args.length ? value(args[i]) : ANY));
				i++;
			}
		}
		// Each call intersects into the existing domain: ID = 1 followed by ID IN (1, 2) leaves ID
		// {1}, while ID = 1 followed by ID = 2 leaves an empty set.
		for (Map.Entry<String, Set<Object>> entry : narrow(cond, bind).entrySet()) {
			restrict(domain, entry.getKey(), entry.getValue());
		}
		if (log.isDebugEnabled()) {
			log.debug("constraint=[" + expression + "] domain=" + domain);
		}
	}

	public Object evaluate(String expression) throws Exception {
		if (expression == null) {
			return null;
		}
		Expression expr = ColumnFinder.parse(expression);
		// Decided before evaluation: a condition yields a Boolean result, anything else a value.
		boolean cond = isCondition(expr);
		// An empty set means no combination of key values is possible, e.g. after ID = 1 AND ID =
		// 2, so a condition cannot hold and a value has nothing to give.
		for (Set<Object> values : domain.values()) {
			if (values.isEmpty()) {
				return cond ? Boolean.FALSE : null;
			}
		}
		List<String> cols = new ArrayList<String>();
		long rows = 1;
		// Only used columns that domain constrains are enumerated; other columns stay out of bind
		// and evaluate to ANY. rows is the product of their set sizes, clamped to MAXROWS + 1
		// after each factor so it cannot overflow: ID with 3 values and AREA with 2 give 6.
		for (Expression e : ColumnFinder.walk(expr)) {
			String col = e instanceof Column ? name(((Column) e).getFullyQualifiedName()) : null;
			if (col != null && domain.containsKey(col) && !cols.contains(col)) {
				cols.add(col);
				rows = Math.min(rows * domain.get(col).size(), MAXROWS + 1);
			}
		}
		Map<Object, Set<Object>> bind = new HashMap<Object, Set<Object>>();
		Set<Object> values = new LinkedHashSet<Object>();
		// Each column is bound to its whole set, so every occurrence of a column combines
		// independently: ID - ID with ID {1, 2} gives {-1, 0, 1} here, where row by row it gives
		// {0}. The result can only be wider.
		if (rows > MAXROWS) {
			for (String col : cols) {
				bind.put(col, domain.get(col));
			}
			values.addAll(eval(expr, bind));
		} else {
			// Row by row, each column is bound to one value at a time, so repeated uses of a
			// column agree.
			rows(expr, cols, 0, bind, values);
		}
		// TRUE in the set, including the TRUE that each adds for a comparison with ANY, means some
		// row may satisfy the condition.
		if (cond) {
			return values.contains(Boolean.TRUE);
		}
		if (values.contains(ANY)) {
			return ANY;
		}
		// Nulls are dropped and several distinct texts join in first-seen order, e.g. {1, 2} gives
		// "1;2"; with every value null, single stays null and null is returned.
		Set<String> texts = new LinkedHashSet<String>();
		Object single = null;
		for (Object v : values) {
			if (v != null) {
				single = v;
				texts.add(text(v));
			}
		}
		if (texts.size() > 1) {
			return StringUtils.join(texts, ";");
		}
		// A whole number comes back as Long: 5 gives 5L, while 2.5 makes longValueExact throw and
		// stays a BigDecimal.
		if (single instanceof BigDecimal) {
			try {
				return ((BigDecimal) single).longValueExact();
			} catch (ArithmeticException e) {
				return single;
			}
		}
		return single;
	}

	/**
	 * Recursive odometer over cols: level i binds cols[i] to each of its values in turn, and the
	 * deepest level evaluates once per full combination. bind is reused and overwritten between
	 * siblings.
	 */
	private void rows(Expression expr, List<String> cols, int i, Map<Object, Set<Object>> bind, Set<Object> out)
			throws Exception {
		if (i == cols.size()) {
			out.addAll(eval(expr, bind));
			return;
		}
		for (Object v : domain.get(cols.get(i))) {
			bind.put(cols.get(i), one(v));
			rows(expr, cols, i + 1, bind, out);
		}
	}

	/**
	 * Returns key column -> allowed values implied by e being true; a column absent from the
	 * result is left free. A negated parenthesis or binary expression gives nothing, since it is
	 * not turned into a finite set.
	 */
	private Map<String, Set<Object>> narrow(Expression e, Map<Object, Set<Object>> bind) throws Exception {
		Map<String, Set<Object>> ret = new HashMap<String, Set<Object>>();
		if (e instanceof Parenthesis && !((Parenthesis) e).isNot()) {
			return narrow(((Parenthesis) e).getExpression(), bind);
		}
		if (e instanceof BinaryExpression && ((BinaryExpression) e).isNot()) {
			return ret;
		}
		// AND: a column constrained on either side keeps the intersection of both sides.
		if (e instanceof AndExpression) {
			ret = narrow(((AndExpression) e).getLeftExpression(), bind);
			for (Map.Entry<String, Set<Object>> entry : narrow(((AndExpression) e).getRightExpression(), bind).entrySet()) {
				restrict(ret, entry.getKey(), entry.getValue());
			}
		} else if (e instanceof OrExpression) {
			Map<String, Set<Object>> left = narrow(((OrExpression) e).getLeftExpression(), bind);
			Map<String, Set<Object>> right = narrow(((OrExpression) e).getRightExpression(), bind);
			for (Map.Entry<String, Set<Object>> entry : left.entrySet()) {
				if (right.containsKey(entry.getKey())) {
					entry.getValue().addAll(right.get(entry.getKey()));
					ret.put(entry.getKey(), entry.getValue());
				}
			}
		} else if (e instanceof EqualsTo) {
			// Either side may be the key: ID = ? and ? = ID both work. When the other side is not
			// constant, such as another key column that evaluates to ANY, constant returns null
			// and restrict does nothing.
			Expression left = ((EqualsTo) e).getLeftExpression();
			Expression right = ((EqualsTo) e).getRightExpression();
			restrict(ret, key(left), constant(right, bind));
			restrict(ret, key(right), constant(left, bind));
		} else if (e instanceof InExpression && !((InExpression) e).isNot()
				&& ((InExpression) e).getRightItemsList() instanceof ExpressionList) {
			// Any item that may be anything leaves the key free rather than narrowing it to the
			// other items.
			Set<Object> values = new LinkedHashSet<Object>();
			for (Expression item : ((ExpressionList) ((InExpression) e).getRightItemsList()).getExpressions()) {
				Set<Object> v = constant(item, bind);
				if (v == null) {
					return ret;
				}
				values.addAll(v);
			}
			restrict(ret, key(((InExpression) e).getLeftExpression()), values);
		} else if (e instanceof IsNullExpression && !((IsNullExpression) e).isNot()) {
			// The set holds one null, which intersect matches only against null.
			restrict(ret, key(((IsNullExpression) e).getLeftExpression()), one(null));
		}
		return ret;
	}

	/**
	 * A null key (not a key column) or null values (may be anything) leave the map unchanged; the
	 * first constraint on a key stores the given set itself.
	 */
	private static void restrict(Map<String, Set<Object>> ret, String key, Set<Object> values) {
		if (key != null && values != null) {
			Set<Object> old = ret.get(key);
			ret.put(key, old == null ? values : intersect(old, values));
		}
	}

	/**
	 * The possible values of a value compared with a key; null when it may be anything or cannot
	 * be evaluated here (e.g. an unknown function), which leaves the key free.
	 */
	private Set<Object> constant(Expression value, Map<Object, Set<Object>> bind) {
		// Exceptions from eval, such as an unsupported function, non-numeric text in arithmetic or
		// a division by zero, are logged and turned into a free key instead of failing the
		// constraint.
		try {
			Set<Object> ret = new LinkedHashSet<Object>(eval(value, bind));
			return ret.contains(ANY) ? null : ret;
		} catch (Exception e) {
			log.debug("[" + value + "] leaves the key free: " + e);
			return null;
		}
	}

	/**
	 * null for anything but a column listed in keys.
	 */
	private String key(Expression e) {
		String col = e instanceof Column ? name(((Column) e).getFullyQualifiedName()) : null;
		return keys.contains(col) ? col : null;
	}

	/**
	 * Matches with compare rather than equals, because BigDecimal equals depends on scale (1.0 vs
	 * 1) and a key bound as "10" must match 10. Keeps elements of a in a's order; null matches
	 * only null.
	 */
	private static Set<Object> intersect(Set<Object> a, Set<Object> b) {
		Set<Object> ret = new LinkedHashSet<Object>();
		for (Object x : a) {
			for (Object y : b) {
				if (x == null ? y == null : y != null && compare(x, y) == 0) {
					ret.add(x);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns every value e may take under bind, with null as SQL NULL and ANY as unknown. Branch
	 * order matters: And/Or, Like and the comparisons (OldOracleJoinBinaryExpression, covering the
	 * relations test maps) are BinaryExpressions too and must be caught before the arithmetic
	 * branch.
	 */
	private Set<Object> eval(Expression e, Map<Object, Set<Object>> bind) throws Exception {
		if (e instanceof Parenthesis) {
			Set<Object> v = eval(((Parenthesis) e).getExpression(), bind);
			return ((Parenthesis) e).isNot() ? not(v) : v;
		} else if (e instanceof NullValue) {
			return one(null);
		} else if (e instanceof LongValue) {
			return one(BigDecimal.valueOf(((LongValue) e).getValue()));
		} else if (e instanceof DoubleValue) {
			return one(value(((DoubleValue) e).getValue()));
		} else if (e instanceof StringValue) {
			// Doubled quotes in the literal collapse to one.
			return one(((StringValue) e).getValue().replace("''", "'"));
		} else if (e instanceof Column || e instanceof JdbcParameter) {
			// Columns are looked up by normalised name and ? by node; an unbound one may take any
			// value.
			Set<Object> v = bind.get(e instanceof Column ? name(((Column) e).getFullyQualifiedName()) : e);
			return v == null ? one(ANY) : v;
		} else if (e instanceof SignedExpression) {
			final boolean minus = ((SignedExpression) e).getSign() == '-';
			return each(false, new Fn() {
				@Override
				public Object apply(Object[] a) {
					return a[0] == null || !minus ? a[0] : num(a[0]).negate();
				}
			}, eval(((SignedExpression) e).getExpression(), bind));
		} else if (e instanceof AndExpression || e instanceof OrExpression) {
			final boolean and = e instanceof AndExpression;
			return each(true, new Fn() {
				@Override
				public Object apply(Object[] a) {
					// Three-valued logic: for AND a FALSE operand wins, for OR a TRUE one;
					// otherwise the result is NULL if either side is NULL. TRUE AND NULL gives
					// null, TRUE OR NULL gives true.
					if (Boolean.valueOf(!and).equals(a[0]) || Boolean.valueOf(!and).equals(a[1])) {
						return !and;
					}
					return a[0] == null || a[1] == null ? null : and;
				}
			}, eval(((BinaryExpression) e).getLeftExpression(), bind), eval(((BinaryExpression) e).getRightExpression(), bind));
		} else if (e instanceof LikeExpression) {
			final boolean isNot = ((LikeExpression) e).isNot();
			return each(true, new Fn() {
				@Override
				public Object apply(Object[] a) {
					// The right operand's text is passed first and the left's second; NULL on
					// either side gives NULL, and NOT LIKE flips the result.
					return a[0] == null || a[1] == null ? null : VdsDatabaseMetaData.like(text(a[1]), text(a[0])) != isNot;
				}
			}, eval(((LikeExpression) e).getLeftExpression(), bind), eval(((LikeExpression) e).getRightExpression(), bind));
		} else if (e instanceof Between) {
			final Between between = (Between) e;
			return each(true, new Fn() {
				@Override
				public Object apply(Object[] a) {
					// Both bounds are inclusive: 5 BETWEEN 1 AND 5 is true.
					return a[0] == null || a[1] == null || a[2] == null ? null
							: (compare(a[0], a[1]) >= 0 && compare(a[0], a[2]) <= 0) != between.isNot();
				}
			}, eval(between.getLeftExpression(), bind), eval(between.getBetweenExpressionStart(), bind),
					eval(between.getBetweenExpressionEnd(), bind));
		} else if (e instanceof OldOracleJoinBinaryExpression) {
			final BinaryExpression b = (BinaryExpression) e;
			Set<Object> v = each(true, new Fn() {
				@Override
				public Object apply(Object[] a) {
					return a[0] == null || a[1] == null ? null : test(b, compare(a[0], a[1]));
				}
			}, eval(b.getLeftExpression(), bind), eval(b.getRightExpression(), bind));
			return b.isNot() ? not(v) : v;
		} else if (e instanceof BinaryExpression) {
			final BinaryExpression b = (BinaryExpression) e;
			return each(false, new Fn() {
				@Override
				public Object apply(Object[] a) {
					return arithmetic(b, a[0], a[1]);
				}
			}, eval(b.getLeftExpression(), bind), eval(b.getRightExpression(), bind));
		} else if (e instanceof InExpression && ((InExpression) e).getRightItemsList() instanceof ExpressionList) {
			final InExpression in = (InExpression) e;
			List<Set<Object>> sets = new ArrayList<Set<Object>>();
			sets.add(eval(in.getLeftExpression(), bind));
			for (Expression item : ((ExpressionList) in.getRightItemsList()).getExpressions()) {
				sets.add(eval(item, bind));
			}
			return each(true, new Fn() {
				@Override
				public Object apply(Object[] a) {
					// IN with NULLs: a match returns at once, while a NULL item without a match
					// makes the result NULL. So 2 IN (1, NULL) and 2 NOT IN (1, NULL) are both
					// NULL, while 2 NOT IN (1, 3) is true. A NULL left side gives NULL.
					Boolean ret = a[0] == null ? null : Boolean.FALSE;
					for (int i = 1; i < a.length && a[0] != null; i++) {
						if (a[i] == null) {
							ret = null;
						} else if (compare(a[0], a[i]) == 0) {
							return !in.isNot();
						}
					}
					return ret == null ? null : in.isNot();
				}
			}, sets.toArray(new Set[sets.size()]));
		} else if (e instanceof IsNullExpression) {
			final boolean isNot = ((IsNullExpression) e).isNot();
			return each(true, new Fn() {
				@Override
				public Object apply(Object[] a) {
					// Never NULL itself: IS NULL and IS NOT NULL always give a Boolean.
					return (a[0] == null) != isNot;
				}
			}, eval(((IsNullExpression) e).getLeftExpression(), bind));
		} else if (e instanceof CaseExpression) {
			CaseExpression c = (CaseExpression) e;
			List<Expression> whens = new ArrayList<Expression>();
			List<Expression> thens = new ArrayList<Expression>();
			for (Expression w : c.getWhenClauses()) {
				whens.add(((WhenClause) w).getWhenExpression());
				thens.add(((WhenClause) w).getThenExpression());
			}
			// A searched CASE passes no switch set, which choose handles as one pass with no value
			// comparison.
			Set<Object> sw = c.getSwitchExpression() == null ? null : eval(c.getSwitchExpression(), bind);
			return choose(sw, whens, thens, c.getElseExpression(), false, bind);
		} else if (e instanceof Function) {
			return function((Function) e, bind);
		}
		throw new IllegalArgumentException("unsupported expression [" + e + "]");
	}

	private Set<Object> function(Function f, Map<Object, Set<Object>> bind) throws Exception {
		// Names match case-insensitively; a function outside this list, or with another argument
		// count, throws.
		String fn = f.getName().toLowerCase();
		List<Expression> params = f.getParameters() == null ? Collections.<Expression>emptyList()
				: f.getParameters().getExpressions();
		// decode(x, s1, r1, s2, r2, ..., default): pairs start at index 1, and an even count
		// leaves a default last. decode(x,1,'a',2,'b','z') has 6 parameters: pairs (1,'a') and
		// (2,'b'), default 'z'. With 5 parameters there is no default, and an unmatched x gives
		// NULL.
		if (fn.equals("decode") && params.size() >= 3) {
			List<Expression> whens = new ArrayList<Expression>();
			List<Expression> thens = new ArrayList<Expression>();
			for (int i = 1; i + 1 < params.size(); i += 2) {
				whens.add(params.get(i));
				thens.add(params.get(i + 1));
			}
			Expression other = params.size() % 2 == 0 ? params.get(params.size() - 1) : null;
			return choose(eval(params.get(0), bind), whens, thens, other, true, bind);
		}
		if (fn.equals("nvl") && params.size() == 2) {
			Set<Object> ret = new LinkedHashSet<Object>();
			// Each NULL or unknown first value adds every value of the second argument; ANY itself
			// is kept as well, since it may also be non-null. nvl(ID, 0) with ID free gives {0,
			// ANY}.
			for (Object v : eval(params.get(0), bind)) {
				if (v == null || v == ANY) {
					ret.addAll(eval(params.get(1), bind));
				}
				if (v != null) {
					ret.add(v);
				}
			}
			return ret;
		}
		// Every argument is evaluated before the name is checked, so an unsupported function may
		// fail inside its arguments first.
		Set<?>[] args = new Set[params.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = eval(params.get(i), bind);
		}
		if (fn.equals("mod") && args.length == 2) {
			return each(false, new Fn() {
				@Override
				public Object apply(Object[] a) {
					return a[0] == null || a[1] == null ? null : mod(num(a[0]), num(a[1]));
				}
			}, args);
		} else if (fn.equals("substr") && (args.length == 2 || args.length == 3)) {
			return each(false, new Fn() {
				@Override
				public Object apply(Object[] a) {
					return substr(a);
				}
			}, args);
		} else if (fn.equals("to_char") && (args.length == 1 || args.length == 2)) {
			return each(false, new Fn() {
				@Override
				public Object apply(Object[] a) {
					// A Date with a non-null format is formatted with the converted pattern; any
					// other value, or a missing format, becomes its text.
					return a[0] instanceof Date && a.length == 2 && a[1] != null
							? new SimpleDateFormat(dateFormat(text(a[1]))).format((Date) a[0])
							: a[0] == null ? null : text(a[0]);
				}
			}, args);
		} else if (fn.equals("to_number") && (args.length == 1 || args.length == 2)) {
			return each(false, new Fn() {
				@Override
				public Object apply(Object[] a) {
					return a[0] == null ? null : num(a[0]);
				}
			}, args);
		} else if (fn.equals("vds_hash") && args.length == 1) {
			return each(false, new Fn() {
				@Override
				public Object apply(Object[] a) {
					// Unlike the other functions here, NULL is passed on to hash instead of giving
					// NULL.
					return BigDecimal.valueOf(UniversalFunctions.hash(a[0] == null ? null : text(a[0])));
				}
			}, args);
		}
		throw new IllegalArgumentException("unsupported function [" + f + "]");
	}

	/**
	 * decode (sw set, null matches null), CASE x WHEN (sw set) or CASE WHEN (sw null): every
	 * branch that may be taken adds its values; a branch surely taken stops the search.
	 */
	private Set<Object> choose(Set<Object> sw, List<Expression> whens, List<Expression> thens, Expression other,
			final boolean nullMatches, Map<Object, Set<Object>> bind) throws Exception {
		Set<Object> ret = new LinkedHashSet<Object>();
		// For each switch value, branches are tested in order: one that may match adds its result,
		// and one that surely matches stops the search so ELSE is not added. CASE WHEN ID = 1 THEN
		// 'a' ELSE 'b' END with ID free tests {TRUE, FALSE}, adds 'a', goes on, then adds 'b'.
		for (final Object v : sw == null ? one(null) : sw) {
			boolean done = false;
			for (int i = 0; i < whens.size() && !done; i++) {
				Set<Object> test = eval(whens.get(i), bind);
				if (sw != null) {
					test = each(true, new Fn() {
						@Override
						public Object apply(Object[] a) {
							// Two NULLs match only for decode, and a single NULL never matches;
							// otherwise compare decides, so 1 matches '1'.
							return a[0] == null || a[1] == null ? nullMatches && a[0] == a[1] : compare(a[0], a[1]) == 0;
						}
					}, one(v), test);
				}
				if (test.contains(Boolean.TRUE) || test.contains(ANY)) {
					ret.addAll(eval(thens.get(i), bind));
					// A branch is surely taken only when TRUE is the sole outcome; {TRUE, FALSE}
					// or ANY keeps later branches and ELSE in play.
					done = test.size() == 1 && test.contains(Boolean.TRUE);
				}
			}
			if (!done) {
				ret.addAll(other == null ? one(null) : eval(other, bind));
			}
		}
		return ret;
	}

	/**
	 * fn over every combination of the argument values. A combination holding ANY gives ANY, or
	 * for a test (a condition) both TRUE and FALSE.
	 */
	private static Set<Object> each(boolean test, Fn fn, Set<?>... sets) throws Exception {
		Set<Object> ret = new LinkedHashSet<Object>();
		each(test, fn, sets, new Object[sets.length], 0, ret);
		return ret;
	}

	/**
	 * Builds combinations left to right in cur. With no sets, fn runs once on an empty array, and
	 * an empty set yields no combination at all. The array is cloned because later combinations
	 * overwrite cur.
	 */
	private static void each(boolean test, Fn fn, Set<?>[] sets, Object[] cur, int i, Set<Object> out) throws Exception {
		if (i < sets.length) {
			for (Object v : sets[i]) {
				cur[i] = v;
				each(test, fn, sets, cur, i + 1, out);
			}
		} else if (Arrays.asList(cur).contains(ANY)) {
			out.addAll(test ? Arrays.asList(Boolean.TRUE, Boolean.FALSE) : one(ANY));
		} else {
			out.add(fn.apply(cur.clone()));
		}
	}

	private static Set<Object> not(Set<Object> v) throws Exception {
		return each(true, new Fn() {
			@Override
			public Object apply(Object[] a) {
				// NOT NULL is NULL; otherwise the Boolean is inverted.
				return a[0] == null ? null : !(Boolean) a[0];
			}
		}, v);
	}

	/**
	 * A NOT (...) is unwrapped too, so it counts as a condition when its content does. Comparisons
	 * are caught through OldOracleJoinBinaryExpression; a bare column or CASE is a value.
	 */
	private static boolean isCondition(Expression e) {
		while (e instanceof Parenthesis) {
			e = ((Parenthesis) e).getExpression();
		}
		return e instanceof AndExpression || e instanceof OrExpression || e instanceof OldOracleJoinBinaryExpression
				|| e instanceof LikeExpression || e instanceof InExpression || e instanceof IsNullExpression || e instanceof Between;
	}

	/**
	 * Maps the sign from compare to the relation: for GreaterThan, c = 1 gives true.
	 */
	private static Boolean test(BinaryExpression b, int c) {
		if (b instanceof EqualsTo) {
			return c == 0;
		} else if (b instanceof NotEqualsTo) {
			return c != 0;
		} else if (b instanceof GreaterThan) {
			return c > 0;
		} else if (b instanceof GreaterThanEquals) {
			return c >= 0;
		} else if (b instanceof MinorThan) {
			return c < 0;
		} else if (b instanceof MinorThanEquals) {
			return c <= 0;
		}
		throw new IllegalArgumentException("unsupported comparison [" + b + "]");
	}

	private static Object arithmetic(BinaryExpression b, Object x, Object y) {
		if (b instanceof Concat) {
			// Concatenation treats NULL as empty text, so 'a' || NULL gives "a"; every other
			// operator gives NULL when an operand is NULL.
			return (x == null ? "" : text(x)) + (y == null ? "" : text(y));
		}
		if (x == null || y == null) {
			return null;
		}
		if (b instanceof Addition) {
			// Trailing zeros are stripped from every result: 1.50 + 1 gives 2.5.
			return num(x).add(num(y)).stripTrailingZeros();
		} else if (b instanceof Subtraction) {
			return num(x).subtract(num(y)).stripTrailingZeros();
		} else if (b instanceof Multiplication) {
			return num(x).multiply(num(y)).stripTrailingZeros();
		} else if (b instanceof Division) {
			// Division rounds to 34 significant digits (DECIMAL128), so 1 / 3 gives 0.333…;
			// dividing by zero throws ArithmeticException.
			return num(x).divide(num(y), MathContext.DECIMAL128).stripTrailingZeros();
		} else if (b instanceof Modulo) {
			return mod(num(x), num(y));
		}
		throw new IllegalArgumentException("unsupported operator [" + b + "]");
	}

	/**
	 * As Oracle: the sign of x, and x itself for y = 0.
	 */
	private static BigDecimal mod(BigDecimal x, BigDecimal y) {
		// mod(-7, 3) = -1 and mod(7, 0) = 7.
		return y.signum() == 0 ? x : x.remainder(y).stripTrailingZeros();
	}

	/**
	 * As Oracle: position 0 is 1, a negative one counts from the end; no characters give null.
	 */
	private static Object substr(Object[] a) {
		for (Object v : a) {
			if (v == null) {
				return null;
			}
		}
		String s = text(a[0]);
		int pos = num(a[1]).intValue();
		// substr('hello', -2) gives pos 4, end 5, "lo"; substr('hello', 2, 3) gives pos 2, end
		// min(5, 4) = 4, "ell". A start before the text, or a length of zero or less, leaves no
		// characters and gives null.
		pos = pos == 0 ? 1 : pos < 0 ? s.length() + pos + 1 : pos;
		int end = a.length == 3 ? Math.min(s.length(), pos - 1 + num(a[2]).intValue()) : s.length();
		return pos < 1 || pos - 1 >= end ? null : s.substring(pos - 1, end);
	}

	/**
	 * Oracle date format to SimpleDateFormat: YYYY, YY, MM, DD, HH24, HH, MI, SS.
	 */
	private static String dateFormat(String oracle) {
		// Order matters: HH becomes hh first, so that hh24 can then become the 24-hour HH while a
		// plain HH stays 12-hour hh. MM stays month and MI becomes minutes, so "yyyy-mm-dd
		// hh24:mi:ss" turns into yyyy-MM-dd HH:mm:ss.
		return oracle.toUpperCase().replace("YY", "yy").replace("DD", "dd").replace("HH", "hh").replace("hh24", "HH").replace("MI", "mm")
				.replace("SS", "ss");
	}

	/**
	 * Numbers compare as numbers, also with a String holding a number (JDBC may bind numeric keys
	 * as Strings); values of one class by their order; anything else by its text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object x, Object y) {
		// 10 compares equal to "10.0"; if the other side is not numeric, e.g. 5 against "abc", num
		// throws and the texts "5" and "abc" are compared.
		if (x instanceof BigDecimal || y instanceof BigDecimal) {
			try {
				return num(x).compareTo(num(y));
			} catch (NumberFormatException e) {
				// not a number: compared as text below
			}
		}
		// Same-class values, such as two Strings or two Dates, use their natural order; mixed
		// classes fall back to text.
		if (x instanceof Comparable && x.getClass().isInstance(y)) {
			return ((Comparable) x).compareTo(y);
		}
		return text(x).compareTo(text(y));
	}

	private static BigDecimal num(Object v) {
		// Non-numeric text throws NumberFormatException, which compare catches and other callers
		// pass on.
		return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(text(v).trim()).stripTrailingZeros();
	}

	private static String text(Object v) {
		// toPlainString keeps stripped numbers readable: 100 stripped is 1E+2, shown as "100".
		return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v);
	}

	/**
	 * An argument as a value: numbers as BigDecimal, an EQUIVALENT Comparative as its value.
	 */
	private static Object value(Object v) {
		// A Comparative nested in another is unwrapped recursively; Integer 5 becomes 5, and
		// Double 1.50 becomes 1.5 through its text.
		if (v instanceof Comparative) {
			Comparative c = (Comparative) v;
			return c.getComparison() == Comparative.EQUIVALENT ? value(c.getValue()) : ANY;
		} else if (v instanceof Number) {
			return new BigDecimal(v.toString()).stripTrailingZeros();
		} else if (v instanceof Character) {
			return v.toString();
		}
		return v;
	}

	/**
	 * A fresh mutable set, since narrow's OR extends sets in place; it may hold null.
	 */
	private static Set<Object> one(Object v) {
		Set<Object> ret = new LinkedHashSet<Object>();
		ret.add(v);
		return ret;
	}

	/**
	 * Ignoring case and quotes. A qualified column is no key column: the parser keeps qualifiers
	 * only in statements over several table references.
	 */
	private static String name(String col) {
		// "id" becomes ID: a leading double quote or backquote is removed together with the last
		// character, which is taken to be the closing one.
		String ret = col.toUpperCase();
		return ret.length() > 1 && (ret.charAt(0) == '"' || ret.charAt(0) == '`') ? ret.substring(1, ret.length() - 1) : ret;
	}
}
