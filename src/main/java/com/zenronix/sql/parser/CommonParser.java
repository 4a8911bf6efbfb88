/*
 * Analyses and rewrites SQL statements for the driver in two ways. Analyses parse the text with
 * jsqlparser, after strip has removed clauses the parser rejects, and walk the tree with the Scan
 * visitor. Rewrites split the text into tokens with scan and apply offset edits through splice, so
 * every untouched character stays as written. tableRefs finds table references in the tokens with
 * one Frame per parenthesis level, while outer, limitClause and fromSubSelect find clauses at
 * depth 0. getConditionExpression joins both paths: mark names each ? by its position before
 * parsing, and unmark turns the rendered names back into ? and collects those positions; there are
 * no instance fields, and every call builds its own tokens, edit maps and visitors.
 */
package com.zenronix.sql.parser;

import com.zenronix.sql.SqlParser;
import com.zenronix.sql.util.SqlBaseInfoExtractor;
import com.zenronix.vds.filter.option.SQLPagesFilter;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vt.sqljep.ParseException;
import com.zenronix.vt.util.ColumnFinder;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.sf.jsqlparser.expression.AnalyticExpression;
import net.sf.jsqlparser.expression.DateValue;
import net.sf.jsqlparser.expression.DoubleValue;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.SignedExpression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.TimeValue;
import net.sf.jsqlparser.expression.TimestampValue;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.EqualsTo;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.ItemsList;
import net.sf.jsqlparser.expression.operators.relational.MultiExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.parser.TokenMgrError;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.replace.Replace;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.Limit;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubJoin;
import net.sf.jsqlparser.statement.select.SubSelect;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.commons.lang.StringUtils;

/**
 * SqlParser over jsqlparser 0.9.1. It keeps no state between calls, so one instance serves every
 * thread. Analyses work on the parsed statement; rewrites that must keep the statement as written
 * (comments, hints, LIMIT ?, ? order) work on the text through a quote- and comment-aware scan.
 */
public class CommonParser implements SqlParser {
	/**
	 * Shared by all instances; error writes each parse failure here at debug level before wrapping
	 * it.
	 */
	private static Log log = LogFactory.getLog(CommonParser.class);

	/**
	 * getConditionExpression names each ? :VDSPn before parsing, so that its position in the
	 * statement survives the re-rendering of the condition.
	 */
	private static final String MARK = "VDSP";

	/**
	 * Functions whose value depends on several rows: a shard alone cannot compute them.
	 */
	private static final Set<String> AGGREGATES = words("COUNT SUM MIN MAX AVG GROUP_CONCAT LISTAGG STDDEV VARIANCE");

	/**
	 * Keywords that end a list of table references.
	 */
	private static final Set<String> CLAUSES = words("WHERE SET GROUP ORDER HAVING LIMIT UNION INTERSECT EXCEPT MINUS VALUES VALUE START CONNECT FOR FETCH OFFSET RETURNING WINDOW");

	/**
	 * Words besides CLAUSES that may follow a table reference without being its alias.
	 */
	private static final Set<String> NOT_ALIAS = words("SELECT FROM INTO UPDATE ON USING JOIN LEFT RIGHT INNER OUTER FULL CROSS NATURAL STRAIGHT_JOIN AS WITH USE FORCE IGNORE");

	/**
	 * Words after which jsqlparser takes a ? but no named parameter.
	 */
	private static final Set<String> LIMITS = words("LIMIT OFFSET TOP FIRST NEXT");

	public CommonParser() {
	}

	/**
	 * Splits on single spaces only; the sets hold upper-case words, so each lookup upper-cases the
	 * token text first.
	 */
	private static Set<String> words(String words) {
		return Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(words.split(" "))));
	}

	// ---------------------------------------------------------------- main path

	@Override
	public SqlType getSqlType(String sql) throws SQLException {
		// The class of the parsed statement decides. Anything the parser accepts that is none of
		// the five kinds gives STATEMENT, and a parse failure becomes a SQLException, never a
		// null.
		Statement statement = parse(sql);
		if (statement instanceof Select)
			return SqlType.SELECT;
		if (statement instanceof Insert)
			return SqlType.INSERT;
		if (statement instanceof Update)
			return SqlType.UPDATE;
		if (statement instanceof Delete)
			return SqlType.DELETE;
		if (statement instanceof Replace)
			return SqlType.REPLACE;
		return SqlType.STATEMENT;
	}

	@Override
	public List<String> getTablesNames(String sql) throws SQLException {
		// A fresh extractor per call visits the parsed statement, so concurrent calls share no
		// visitor state.
		SqlBaseInfoExtractor extractor = new SqlBaseInfoExtractor();
		parse(sql).accept(extractor);
		return extractor.getTablesNames();
	}

	@Override
	public String addSchema(String sql, String schema, String table) throws SQLException {
		// Works on tokens, so comments, hints and layout survive. Only one-part references match,
		// so a reference already written S.T is left alone. Column qualifiers such as orders.id
		// are not table references and stay as written.
		List<Token> tokens = scan(sql);
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		for (Ref ref : tableRefs(tokens)) {
			// ref.parts hold unquoted names, so a quoted "orders" matches table orders in any
			// case.
			if (ref.parts.size() == 1 && ref.parts.get(0).equalsIgnoreCase(table)) {
				int start = tokens.get(ref.first).start;
				// The edit ends where it starts, so splice inserts rather than replaces: FROM
				// orders o with schema APP becomes FROM APP.orders o.
				edits.put(start, new Object[] { start, schema + "." });
			}
		}
		return splice(sql, edits);
	}

	/**
	 * S, then d for DISTINCT, g for an aggregate over a table, C and the select items, F and the
	 * FROM item (T for a table, (code) for a sub-select), J and the item for each join, W, G, H, O, L
	 * for WHERE, GROUP BY, HAVING, ORDER BY, LIMIT. A sub-query inside a clause adds (code) after its
	 * letter, with l for its LIMIT: L is only the outer one. DFTW, UTsCW and IiT describe DELETE,
	 * UPDATE and INSERT.
	 */
	@Override
	public String getFeatureCode(String sql) throws SQLException {
		// Example: SELECT DISTINCT a FROM t ORDER BY a LIMIT 5 gives SdCFTOL, and UPDATE a, b SET
		// x = 1 WHERE y = 2 gives UTJTsCW. A WITH clause only puts Sw before the code of the main
		// body.
		Statement statement = parse(sql);
		if (statement instanceof Select) {
			Select select = (Select) statement;
			return (select.getWithItemsList() == null ? "" : "Sw") + code(select.getSelectBody());
		}
		if (statement instanceof Delete)
			return "DFT" + clause("W", ((Delete) statement).getWhere());
		if (statement instanceof Update) {
			Update update = (Update) statement;
			StringBuilder code = new StringBuilder("U");
			// The first updated table is T, each further one JT.
			for (int i = 0; i < update.getTables().size(); i++)
				code.append(i == 0 ? "T" : "JT");
			if (update.getFromItem() != null)
				code.append('J').append(code(update.getFromItem()));
			// sC marks the SET list; the loop then adds the nested code of every sub-select found
			// in its values.
			code.append(joins(update.getJoins())).append("sC");
			for (Expression expression : update.getExpressions())
				code.append(subCodes(scan(expression)));
			return code.append(clause("W", update.getWhere())).toString();
		}
		if (statement instanceof Insert) {
			Insert insert = (Insert) statement;
			// INSERT INTO t (a) VALUES (?) gives IiT; the same without the column list gives IiTc.
			String code = "Ii" + code(insert.getColumns(), insert.getItemsList());
			// An INSERT ... SELECT appends the nested code of its query in parentheses.
			return insert.getSelect() == null ? code : code + nested(insert.getSelect().getSelectBody());
		}
		if (statement instanceof Replace)
			return "Ri" + code(((Replace) statement).getColumns(), ((Replace) statement).getItemsList());
		// X for every other statement kind.
		return "X";
	}

	private static String code(SelectBody body) {
		// A UNION gives Su and each member's code in parentheses, e.g. SELECT a FROM t UNION
		// SELECT a FROM u gives Su(SCFT)(SCFT); O and L then mark an ORDER BY or LIMIT of the
		// whole set.
		if (body instanceof SetOperationList) {
			SetOperationList list = (SetOperationList) body;
			StringBuilder code = new StringBuilder("Su");
			for (PlainSelect select : list.getPlainSelects())
				code.append('(').append(code(select)).append(')');
			return code.append(list.getOrderByElements() == null ? "" : "O").append(list.getLimit() == null ? "" : "L").toString();
		}
		// Any body that is neither a single select nor a set operation is coded SX.
		if (!(body instanceof PlainSelect))
			return "SX";
		PlainSelect select = (PlainSelect) body;
		StringBuilder code = new StringBuilder("S");
		if (select.getDistinct() != null)
			code.append('d');
		// The select items are scanned once, for both the aggregate flag and the sub-selects they
		// hold.
		Scan items = new Scan();
		for (SelectItem item : select.getSelectItems())
			item.accept(items);
		// over a sub-select the outer aggregate runs once on the gathered rows (map/reduce)
		if (items.aggregate && !(select.getFromItem() instanceof SubSelect))
			code.append('g');
		code.append('C').append(subCodes(items));
		// t follows the select list when a TOP is written.
		if (select.getTop() != null)
			code.append('t');
		if (select.getFromItem() != null)
			code.append('F').append(code(select.getFromItem()));
		code.append(joins(select.getJoins())).append(clause("W", select.getWhere()));
		// K marks a hierarchical CONNECT BY clause and comes after W.
		if (select.getOracleHierarchical() != null)
			code.append('K');
		if (select.getGroupByColumnReferences() != null)
			code.append('G');
		code.append(clause("H", select.getHaving()));
		if (select.getOrderByElements() != null)
			code.append('O');
		if (select.getLimit() != null)
			code.append('L');
		return code.toString();
	}

	private static String code(FromItem item) {
		// A parenthesised join codes as its left item followed by J and its right item; any other
		// kind of from item gives V.
		if (item instanceof Table)
			return "T";
		if (item instanceof SubSelect)
			return nested(((SubSelect) item).getSelectBody());
		if (item instanceof SubJoin) {
			SubJoin join = (SubJoin) item;
			return code(join.getLeft()) + joins(Collections.singletonList(join.getJoin()));
		}
		return "V";
	}

	private static String code(List<Column> columns, ItemsList items) {
		// T, then c when no column list is written, M when several rows are given, then the nested
		// code of each sub-select found among the values. A null items list adds nothing after
		// these letters.
		Scan scan = new Scan();
		if (items != null)
			items.accept(scan);
		return "T" + (columns == null ? "c" : "") + (items instanceof MultiExpressionList ? "M" : "") + subCodes(scan);
	}

	private static String joins(List<Join> joins) {
		StringBuilder code = new StringBuilder();
		if (joins != null) {
			// Each join adds J, the code of its right item and the nested codes of sub-selects in
			// its ON condition, in join order.
			for (Join join : joins)
				code.append('J').append(code(join.getRightItem())).append(subCodes(scan(join.getOnExpression())));
		}
		return code.toString();
	}

	private static String clause(String letter, Expression expression) {
		// Empty when the clause is absent, so the letter appears only for clauses that are
		// written.
		return expression == null ? "" : letter + subCodes(scan(expression));
	}

	/**
	 * The code of a nested select in parentheses, its LIMIT written l: L is only the outer one.
	 */
	private static String nested(SelectBody body) {
		return "(" + code(body).replace('L', 'l') + ")";
	}

	private static String subCodes(Scan scan) {
		// Sub-selects come in the order the visitor met them. Scan does not enter them, so each
		// one adds a single nested code, which itself holds the codes of its own inner
		// sub-queries.
		StringBuilder code = new StringBuilder();
		for (SubSelect subSelect : scan.subSelects)
			code.append(nested(subSelect.getSelectBody()));
		return code.toString();
	}

	@Override
	public Object[] removeLimit(String sql) throws SQLException {
		// The parse supplies the numbers and refuses LIMIT ?, while the token scan finds the
		// clause so the rest of the text is kept as written. Example: SELECT a FROM t LIMIT 10, 20
		// gives {SELECT a FROM t, 10, 20}.
		Limit limit = limit(parse(sql));
		List<Token> tokens = scan(sql);
		int[] clause = limitClause(tokens);
		// Both must be found; a LIMIT written only inside parentheses is not an outer clause, so
		// the call fails instead of returning the statement unchanged.
		if (limit == null || clause == null)
			throw new SQLException("[no outer LIMIT to remove] sql=[" + sql + "]");
		return new Object[] { cut(sql, tokens, clause), Long.valueOf(limit.getOffset()), Long.valueOf(limit.getRowCount()) };
	}

	/**
	 * The LIMIT of the outer query, refused when it takes parameters: paging needs its values.
	 */
	private static Limit limit(Statement statement) throws SQLException {
		Limit limit = null;
		if (statement instanceof Select) {
			SelectBody body = ((Select) statement).getSelectBody();
			if (body instanceof PlainSelect) {
				limit = ((PlainSelect) body).getLimit();
			} else if (body instanceof SetOperationList) {
				// jsqlparser hangs a UNION's LIMIT on its last member
				List<PlainSelect> selects = ((SetOperationList) body).getPlainSelects();
				// A LIMIT on the whole set wins over the one on its last member.
				limit = ((SetOperationList) body).getLimit() != null ? ((SetOperationList) body).getLimit()
						: selects.get(selects.size() - 1).getLimit();
			}
		}
		if (limit != null && (limit.isOffsetJdbcParameter() || limit.isRowCountJdbcParameter()))
			throw new SQLException("[LIMIT with parameters cannot be paged] sql=[" + statement + "]");
		return limit;
	}

	/**
	 * Indexes of the first and last token of the outer LIMIT clause, or null.
	 */
	private static int[] limitClause(List<Token> tokens) {
		// The last LIMIT at depth 0 wins, so a LIMIT inside any parenthesised sub-query is
		// skipped.
		int at = -1;
		int depth = 0;
		for (int i = 0; i < tokens.size(); i++) {
			depth += tokens.get(i).is("(") ? 1 : tokens.get(i).is(")") ? -1 : 0;
			if (depth == 0 && tokens.get(i).is("LIMIT"))
				at = i;
		}
		// At least one token must follow LIMIT.
		if (at < 0 || at + 1 >= tokens.size())
			return null;
		// end starts on the row count of a plain LIMIT n.
		int end = at + 1;
		// LIMIT a, b: the tokens LIMIT 10 , 20 move end to at + 3, the 20.
		if (end + 2 < tokens.size() && tokens.get(end + 1).is(","))
			end += 2;
		// LIMIT n OFFSET m also moves end two tokens on, to m.
		if (end + 2 < tokens.size() && tokens.get(end + 1).is("OFFSET"))
			end += 2;
		return new int[] { at, end };
	}

	private static String cut(String sql, List<Token> tokens, int[] clause) {
		// The text before LIMIT and the text after its last token are each trimmed and joined with
		// one space: SELECT a FROM t LIMIT 5 FOR UPDATE becomes SELECT a FROM t FOR UPDATE.
		// Leading and trailing blanks of the statement are dropped as well.
		return (sql.substring(0, tokens.get(clause[0]).start).trim() + " " + sql.substring(tokens.get(clause[1]).end).trim()).trim();
	}

	@Override
	public String getConditionExpression(String sql, ParameterCallBack<Integer> callBack) throws SQLException {
		// Example: SELECT ?, a FROM t WHERE t.b = ? is parsed as SELECT :VDSP1, a FROM t WHERE t.b
		// = :VDSP2; the condition renders as b = :VDSP2, and unmark returns b = ? with positions
		// [2], the place of that ? in the whole statement.
		Statement statement = parse(mark(sql));
		Expression condition = null;
		if (statement instanceof Select) {
			condition = condition(((Select) statement).getSelectBody());
		} else if (statement instanceof Update) {
			// UPDATE and DELETE use their top-level WHERE terms; terms holding sub-queries are
			// dropped.
			condition = and(terms(((Update) statement).getWhere()));
		} else if (statement instanceof Delete) {
			condition = and(terms(((Delete) statement).getWhere()));
		} else if (statement instanceof Insert) {
			// An INSERT gives one col = value equality per usable value of each row.
			condition = values(((Insert) statement).getColumns(), ((Insert) statement).getItemsList());
		} else if (statement instanceof Replace) {
			Replace replace = (Replace) statement;
			// A REPLACE whose values are held as a plain expression list, not as an items list, is
			// read as a single row.
			condition = values(replace.getColumns(), replace.getItemsList() != null ? replace.getItemsList()
					: new ExpressionList(replace.getExpressions()));
		}
		// Without a condition callBack is not called at all.
		if (condition == null)
			return null;
		// with several table references a column stays qualified, so it narrows no other table
		if (tableRefs(scan(sql)).size() == 1) {
			// Clearing the table drops the qualifier from the rendering, so t.b = ? is returned as
			// b = ?.
			for (Column column : scan(condition).columns)
				column.setTable(null);
		}
		List<Integer> positions = new ArrayList<Integer>();
		String expression = unmark(condition.toString(), positions);
		callBack.callBack(positions);
		return expression;
	}

	/**
	 * The WHERE terms of a query and of its FROM sub-selects; a UNION gives the OR of its members.
	 */
	private static Expression condition(SelectBody body) {
		// Example: SELECT * FROM t WHERE a = 1 UNION SELECT * FROM u WHERE a = 2 gives (a = 1) OR
		// (a = 2); a member without WHERE makes the whole result null.
		if (body instanceof SetOperationList) {
			List<Expression> members = new ArrayList<Expression>();
			for (PlainSelect select : ((SetOperationList) body).getPlainSelects())
				members.add(condition(select));
			return or(members);
		}
		if (!(body instanceof PlainSelect))
			return null;
		PlainSelect select = (PlainSelect) body;
		List<Expression> terms = new ArrayList<Expression>();
		// The condition of a FROM sub-select comes first, then the outer WHERE terms: SELECT *
		// FROM (SELECT * FROM t WHERE a = 1) x WHERE b = 2 gives a = 1 AND b = 2. Join conditions
		// add nothing.
		if (select.getFromItem() instanceof SubSelect) {
			Expression inner = condition(((SubSelect) select.getFromItem()).getSelectBody());
			if (inner != null)
				terms.add(inner);
		}
		terms.addAll(terms(select.getWhere()));
		return and(terms);
	}

	/**
	 * col = value for each literal or parameter value of a row; the rows are ORed.
	 */
	private static Expression values(List<Column> columns, ItemsList items) {
		// Columns and values pair by position up to the shorter list. Example: INSERT INTO t (id,
		// name, ts) VALUES (?, NULL, NOW()) gives id = ? AND name IS NULL; the function value
		// restricts nothing and is left out.
		List<ExpressionList> rows = rows(items);
		// No column list, or values that are not a VALUES list, such as a sub-select, give no
		// condition.
		if (columns == null || rows == null)
			return null;
		List<Expression> conditions = new ArrayList<Expression>();
		for (ExpressionList row : rows) {
			List<Expression> terms = new ArrayList<Expression>();
			for (int i = 0; i < columns.size() && i < row.getExpressions().size(); i++) {
				Expression value = row.getExpressions().get(i);
				// A fresh column holds only the bare name, so a qualifier written in the column
				// list is not carried over.
				Column column = new Column(columns.get(i).getColumnName());
				if (value instanceof NullValue) {
					IsNullExpression isNull = new IsNullExpression();
					isNull.setLeftExpression(column);
					terms.add(isNull);
				} else if (value instanceof JdbcParameter || value instanceof JdbcNamedParameter || value instanceof LongValue
						|| value instanceof DoubleValue || value instanceof StringValue || value instanceof DateValue
						|| value instanceof TimeValue || value instanceof TimestampValue || value instanceof SignedExpression) {
					// JdbcNamedParameter is accepted because getConditionExpression has turned
					// each ? into :VDSPn before parsing; SignedExpression admits a value written
					// with a sign.
					EqualsTo equals = new EqualsTo();
					equals.setLeftExpression(column);
					equals.setRightExpression(value);
					terms.add(equals);
				}
			}
			// A row with no usable value gives a null term, and or then makes the whole result
			// null.
			conditions.add(and(terms));
		}
		return or(conditions);
	}

	/**
	 * The top-level AND terms of a condition, leaving out those that hold a sub-query.
	 */
	private static List<Expression> terms(Expression where) {
		// Nested ANDs flatten left to right; an OR, a parenthesised group or any other term is
		// kept whole. A term in which Scan finds a sub-select is dropped, so the list may restrict
		// less than the WHERE does. A null WHERE gives an empty list.
		List<Expression> terms = new ArrayList<Expression>();
		if (where instanceof AndExpression) {
			terms.addAll(terms(((AndExpression) where).getLeftExpression()));
			terms.addAll(terms(((AndExpression) where).getRightExpression()));
		} else if (where != null && scan(where).subSelects.isEmpty()) {
			terms.add(where);
		}
		return terms;
	}

	/**
	 * Null for an empty list. An OR joined with other terms is parenthesised so its rendering
	 * keeps its meaning: a = 1 OR a = 2 with b = 3 gives (a = 1 OR a = 2) AND b = 3.
	 */
	private static Expression and(List<Expression> terms) {
		Expression result = null;
		for (Expression term : terms) {
			if (term instanceof OrExpression && terms.size() > 1)
				term = new Parenthesis(term);
			result = result == null ? term : new AndExpression(result, term);
		}
		return result;
	}

	/**
	 * null when any part is null: that part does not restrict anything.
	 */
	private static Expression or(List<Expression> parts) {
		// With several parts each is parenthesised: [a = 1, b = 2] gives (a = 1) OR (b = 2). An
		// empty list also gives null.
		Expression result = null;
		for (Expression part : parts) {
			if (part == null)
				return null;
			if (parts.size() > 1)
				part = new Parenthesis(part);
			result = result == null ? part : new OrExpression(result, part);
		}
		return result;
	}

	// ---------------------------------------------------------------- plans and fragments

	@Override
	public String replaceWithNamedParameter(String sql, SqlType type, ParameterCallBack<Integer> callBack) throws SQLException {
		// names maps the 1-based index of a ? to a name; an index without a name becomes Pn. Only
		// PARAM tokens count, so a ? inside a string literal, quoted name or comment is neither
		// counted nor replaced. Example with no callBack: WHERE a = ? AND b = ? becomes WHERE a =
		// :P1 AND b = :P2.
		Map<Integer, String> names = callBack == null ? null : callBack.getParameterIndex2Name();
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		int index = 0;
		for (Token token : scan(sql)) {
			if (token.type == PARAM) {
				index++;
				String name = names == null ? null : names.get(index);
				edits.put(token.start, new Object[] { token.end, ":" + (name == null ? "P" + index : name) });
			}
		}
		return splice(sql, edits);
	}

	@Override
	public String replaceWithUnnamedParameter(String sql, SqlType type, ParameterCallBack<Integer> callBack) throws SQLException {
		// callBack is required here, unlike in replaceWithNamedParameter. A name is looked up
		// first and the Pn form is the fallback; a named parameter matching neither stays as
		// written and is not reported. Example: WHERE a = :P2 AND b = :P1 becomes WHERE a = ? AND
		// b = ? and callBack receives [2, 1].
		Map<String, Integer> indexes = callBack.getParameterName2Index();
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		List<Integer> positions = new ArrayList<Integer>();
		for (Token token : scan(sql)) {
			if (token.type == NAMED) {
				// The leading colon is dropped before lookup. A :: cast never yields a NAMED
				// token, because scan checks the character before the colon.
				String name = token.text.substring(1);
				Integer index = indexes == null ? null : indexes.get(name);
				if (index == null && name.matches("P\\d+"))
					index = Integer.valueOf(name.substring(1));
				if (index != null) {
					positions.add(index);
					edits.put(token.start, new Object[] { token.end, "?" });
				}
			}
		}
		callBack.callBack(positions);
		return splice(sql, edits);
	}

	@Override
	public Map<String, String> getItemsWithConcernedInfo(String sql, Map<String, List<String>> tablesColumns) throws SQLException {
		// Only a SELECT yields entries; any other statement gives an empty map. Entries keep the
		// order in which their tables are first met, a query's own tables before those of its
		// sub-selects. Example with tablesColumns {S.T: [A, B, C]}: SELECT a FROM S.T WHERE a = 1
		// AND b = 2 gives {S.T: SELECT a, b FROM S.T WHERE a = 1 AND b = 2}.
		Statement statement = parse(sql);
		Map<String, Item> items = new LinkedHashMap<String, Item>();
		if (statement instanceof Select)
			concerned(((Select) statement).getSelectBody(), tablesColumns, items);
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Item> entry : items.entrySet())
			result.put(entry.getKey(), entry.getValue().toSql(entry.getKey(), tablesColumns.get(entry.getKey())));
		return result;
	}

	/**
	 * What one table gives getItemsWithConcernedInfo: the columns the statement uses, and for each
	 * reference to it the WHERE terms that only concern it.
	 */
	private static class Item {
		/**
		 * Names as first written in the statement; duplicates are detected unquoted and without
		 * case.
		 */
		List<String> columns = new ArrayList<String>();
		/**
		 * One entry per reference to the table, null when that reference has no term of its own.
		 */
		List<Expression> conditions = new ArrayList<Expression>();

		void addColumn(String name) {
			if (!contains(columns, name))
				columns.add(name);
		}

		String toSql(String table, List<String> all) {
			StringBuilder sql = new StringBuilder("SELECT ");
			// With no used column, all listed columns are selected: SELECT COUNT(*) FROM S.T names
			// no column, so every column of S.T is selected.
			List<String> selected = columns.isEmpty() ? all : columns;
			for (int i = 0; i < selected.size(); i++)
				sql.append(i == 0 ? "" : ", ").append(selected.get(i));
			sql.append(" FROM ").append(table);
			// The references are ORed; a single reference without terms of its own makes the OR
			// null, so no WHERE is written and the whole table is read.
			Expression where = or(conditions);
			if (where != null) {
				// This runs only after concerned has finished, since its ownership checks read
				// these qualifiers. The single-table SELECT has no aliases, so the columns are
				// rendered unqualified.
				for (Column column : scan(where).columns)
					column.setTable(null);
				sql.append(" WHERE ").append(where);
			}
			return sql.toString();
		}
	}

	private static void concerned(SelectBody body, Map<String, List<String>> tablesColumns, Map<String, Item> items) {
		// Each member of a set operation is handled as a select of its own; the set body itself
		// then stops at the next check.
		if (body instanceof SetOperationList) {
			for (PlainSelect select : ((SetOperationList) body).getPlainSelects())
				concerned(select, tablesColumns, items);
		}
		if (!(body instanceof PlainSelect))
			return;
		PlainSelect select = (PlainSelect) body;
		// Tables and sub-selects of FROM and joins are collected, and the columns and sub-selects
		// of every clause go into one Scan.
		List<Table> tables = new ArrayList<Table>();
		List<SubSelect> subSelects = new ArrayList<SubSelect>();
		Scan scan = new Scan();
		for (SelectItem item : select.getSelectItems())
			item.accept(scan);
		fromTables(select.getFromItem(), tables, subSelects, scan);
		if (select.getJoins() != null) {
			for (Join join : select.getJoins()) {
				fromTables(join.getRightItem(), tables, subSelects, scan);
				accept(join.getOnExpression(), scan);
			}
		}
		accept(select.getWhere(), scan);
		if (select.getGroupByColumnReferences() != null) {
			for (Expression expression : select.getGroupByColumnReferences())
				accept(expression, scan);
		}
		accept(select.getHaving(), scan);
		if (select.getOrderByElements() != null) {
			for (OrderByElement element : select.getOrderByElements())
				accept(element.getExpression(), scan);
		}
		// a correlated sub-select uses columns of the tables here
		Scan inner = new Scan() {
			@Override
			public void visit(SubSelect subSelect) {
				subSelect.getSelectBody().accept(this);
			}
		};
		// inner walks each sub-select body instead of recording it, so columns used inside
		// sub-queries count as used by the tables here.
		for (SubSelect subSelect : scan.subSelects)
			inner.visit(subSelect);
		scan.columns.addAll(inner.columns);
		// A table with no key in tablesColumns gets no entry.
		for (Table table : tables) {
			String key = key(table, tablesColumns);
			if (key == null)
				continue;
			List<String> all = tablesColumns.get(key);
			Item item = items.get(key);
			if (item == null) {
				item = new Item();
				items.put(key, item);
			}
			for (SelectItem selectItem : select.getSelectItems()) {
				// * adds every column of each table; t.* adds only those of the table t refers to.
				if (selectItem instanceof AllColumns || selectItem instanceof AllTableColumns
						&& refersTo(((AllTableColumns) selectItem).getTable(), table)) {
					for (String column : all)
						item.addColumn(column);
				}
			}
			// An unqualified column counts for every table that lists a column of that name, so in
			// a join two tables can both receive it.
			for (Column column : scan.columns) {
				if (owns(table, all, column))
					item.addColumn(column.getColumnName());
			}
			List<Expression> terms = new ArrayList<Expression>();
			for (Expression term : terms(select.getWhere())) {
				// A WHERE term is kept only when each of its columns belongs to this table; a term
				// with no column, such as 1 = 1, is kept for every table.
				boolean own = true;
				for (Column column : scan(term).columns)
					own &= owns(table, all, column);
				if (own)
					terms.add(term);
			}
			item.conditions.add(and(terms));
		}
		// FROM, join and clause sub-selects are then handled as selects of their own, adding to
		// the same items map.
		subSelects.addAll(scan.subSelects);
		for (SubSelect subSelect : subSelects)
			concerned(subSelect.getSelectBody(), tablesColumns, items);
	}

	private static void fromTables(FromItem item, List<Table> tables, List<SubSelect> subSelects, Scan scan) {
		// A parenthesised join contributes both of its items, and the columns of its ON condition
		// go into scan.
		if (item instanceof Table) {
			tables.add((Table) item);
		} else if (item instanceof SubSelect) {
			subSelects.add((SubSelect) item);
		} else if (item instanceof SubJoin) {
			fromTables(((SubJoin) item).getLeft(), tables, subSelects, scan);
			fromTables(((SubJoin) item).getJoin().getRightItem(), tables, subSelects, scan);
			accept(((SubJoin) item).getJoin().getOnExpression(), scan);
		}
	}

	/**
	 * The key of tablesColumns naming table: SCHEMA.NAME, or any schema for an unqualified name.
	 */
	private static String key(Table table, Map<String, List<String>> tablesColumns) {
		// Returns the first matching key in map order. An unqualified name matches any key ending
		// in .NAME, so T finds S.T; a qualified name must equal the key, ignoring case.
		for (String key : tablesColumns.keySet()) {
			if (key.equalsIgnoreCase(name(table)) || table.getSchemaName() == null
					&& key.toUpperCase().endsWith("." + unquote(table.getName()).toUpperCase()))
				return key;
		}
		return null;
	}

	private static boolean owns(Table table, List<String> all, Column column) {
		// An unqualified column belongs to the table when the table's column list holds its name;
		// a qualified one when its qualifier refers to the table.
		if (column.getTable() == null || column.getTable().getName() == null)
			return contains(all, column.getColumnName());
		return refersTo(column.getTable(), table);
	}

	/**
	 * Whether qualifier (t or s.t) names table through its alias or, when it has none, its name.
	 */
	private static boolean refersTo(Table qualifier, Table table) {
		// With an alias only the alias matches: in FROM S.T x, x.a belongs to S.T but T.a does
		// not. Without an alias, both T and S.T match.
		String name = name(qualifier);
		if (table.getAlias() != null)
			return name.equalsIgnoreCase(unquote(table.getAlias().getName()));
		return name.equalsIgnoreCase(unquote(table.getName())) || name.equalsIgnoreCase(name(table));
	}

	private static String name(Table table) {
		// The unquoted parts, joined with a dot when a schema is written.
		return table.getSchemaName() == null ? unquote(table.getName()) : unquote(table.getSchemaName()) + "." + unquote(table.getName());
	}

	private static boolean contains(List<String> names, String name) {
		// Both sides are compared unquoted and without case.
		for (String item : names) {
			if (unquote(item).equalsIgnoreCase(unquote(name)))
				return true;
		}
		return false;
	}

	/**
	 * The rows of a VALUES list, or null.
	 */
	private static List<ExpressionList> rows(ItemsList items) {
		// A single VALUES row comes as an ExpressionList, several rows as a MultiExpressionList; a
		// sub-select or anything else gives null.
		if (items instanceof ExpressionList)
			return Collections.singletonList((ExpressionList) items);
		if (items instanceof MultiExpressionList)
			return ((MultiExpressionList) items).getExprList();
		return null;
	}

	@Override
	public String[] getItemsFromInsert(String sql) throws SQLException {
		Statement statement = parse(sql);
		List<ExpressionList> rows = statement instanceof Insert ? rows(((Insert) statement).getItemsList()) : null;
		// Refused unless the statement is an INSERT with a column list or VALUES rows; an INSERT
		// ... SELECT without columns has neither.
		if (!(statement instanceof Insert) || ((Insert) statement).getColumns() == null && rows == null)
			throw new SQLException("[insert without column list] sql=[" + sql + "]");
		Insert insert = (Insert) statement;
		// The table name as written, schema included when given.
		String table = insert.getTable().getFullyQualifiedName();
		List<Column> list = insert.getColumns();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		// without a column list, one ? per value of a row, in the table's column order
		int count = list == null ? rows.get(0).getExpressions().size() : list.size();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				columns.append(',');
				marks.append(',');
			}
			if (list != null)
				columns.append(list.get(i).getColumnName());
			marks.append('?');
		}
		String into = list == null ? "" : " (" + columns + ")";
		return new String[] { "INSERT INTO " + table + into + " VALUES (" + marks + ")", "SELECT " + (list == null ? "*" : columns) + " FROM " + table };
	}

	@Override
	public String replaceTable(String sql, String name, String newName) throws SQLException {
		// inRef marks each token of a reference's dotted name, so the qualifier loop cannot edit a
		// reference a second time. Only the last part is replaced, which keeps a written schema.
		List<Token> tokens = scan(sql);
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		boolean[] inRef = new boolean[tokens.size()];
		boolean qualifiers = false;
		for (Ref ref : tableRefs(tokens)) {
			Arrays.fill(inRef, ref.first, ref.last + 1, true);
			if (ref.parts.get(ref.parts.size() - 1).equalsIgnoreCase(name)) {
				Token token = tokens.get(ref.last);
				edits.put(token.start, new Object[] { token.end, newName });
				// with an alias, qualifiers name the alias
				qualifiers |= ref.alias == null;
			}
		}
		// Example with name t and newName t_1: SELECT t.a FROM s.t WHERE t.b = 1 becomes SELECT
		// t_1.a FROM s.t_1 WHERE t_1.b = 1; with FROM s.t x the qualifiers are left alone.
		for (int i = 0; qualifiers && i < tokens.size(); i++) {
			Token token = tokens.get(i);
			// A qualifier is a name equal to name, followed by a dot and a name or *, with no
			// further dot after that: t.a and t.* match, while in t.x.y the first part is a schema
			// and stays.
			if (!inRef[i] && isName(token) && unquote(token.text).equalsIgnoreCase(name) && i + 2 < tokens.size()
					&& tokens.get(i + 1).is(".") && (isName(tokens.get(i + 2)) || tokens.get(i + 2).is("*"))
					&& (i + 3 >= tokens.size() || !tokens.get(i + 3).is(".")))
				edits.put(token.start, new Object[] { token.end, newName });
		}
		return splice(sql, edits);
	}

	@Override
	public String replaceTable(String sql, String table, String replacement, String alias) throws SQLException {
		// A table without a dot is compared with the last part of each reference, a dotted one
		// with the whole name. The whole dotted name is replaced, and a written alias stays after
		// the replacement: with replacement R and alias y, FROM S.T x gives FROM R x and FROM S.T
		// gives FROM R y.
		List<Token> tokens = scan(sql);
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		for (Ref ref : tableRefs(tokens)) {
			String name = table.indexOf('.') < 0 ? ref.parts.get(ref.parts.size() - 1) : StringUtils.join(ref.parts, ".");
			if (name.equalsIgnoreCase(table)) {
				edits.put(tokens.get(ref.first).start, new Object[] { tokens.get(ref.last).end,
						ref.alias == null && alias != null ? replacement + " " + alias : replacement });
			}
		}
		return splice(sql, edits);
	}

	@Override
	public String replaceTableAndRemoveSelectItem(String sql, String name, String newName) throws SQLException {
		// The rename runs first on the whole text; then everything between the first depth-0
		// SELECT and the first depth-0 FROM after it becomes *. Example: SELECT a, b FROM t with
		// newName t_1 gives SELECT * FROM t_1. Without such a SELECT and FROM only the rename is
		// applied.
		String renamed = replaceTable(sql, name, newName);
		List<Token> tokens = scan(renamed);
		int select = outer(tokens, "SELECT", 0);
		int from = select < 0 ? -1 : outer(tokens, "FROM", select);
		if (from < 0)
			return renamed;
		return renamed.substring(0, tokens.get(select).end) + " * " + renamed.substring(tokens.get(from).start);
	}

	/**
	 * The column names of a condition as ColumnFinder.find gives them; none for null or blank.
	 */
	public Collection<String> getExpressionColumnsNames(String condition) throws SQLException {
		// Blank input gives a new empty list; a ParseException from ColumnFinder becomes a
		// SQLException through error.
		if (condition == null || condition.trim().length() == 0)
			return new ArrayList<String>();
		try {
			return ColumnFinder.find(condition);
		} catch (ParseException e) {
			throw error(condition, e);
		}
	}

	// ---------------------------------------------------------------- firewall, map/reduce, paging

	@Override
	public String getWhereClause(String sql) throws SQLException {
		// The text is the parser's rendering of the parsed WHERE, not the caller's text.
		Expression where = where(parse(sql));
		return where == null ? null : where.toString();
	}

	private static Expression where(Statement statement) {
		// UPDATE and DELETE give their WHERE. A set operation gives the OR of its members' WHEREs,
		// null when any member has none; other statements give null.
		if (statement instanceof Update)
			return ((Update) statement).getWhere();
		if (statement instanceof Delete)
			return ((Delete) statement).getWhere();
		if (!(statement instanceof Select))
			return null;
		SelectBody body = ((Select) statement).getSelectBody();
		if (body instanceof PlainSelect)
			return ((PlainSelect) body).getWhere();
		List<Expression> members = new ArrayList<Expression>();
		if (body instanceof SetOperationList) {
			for (PlainSelect select : ((SetOperationList) body).getPlainSelects())
				members.add(select.getWhere());
		}
		return or(members);
	}

	@Override
	public String getSelectFromInsert(String sql) throws SQLException {
		// Both forms of INSERT ... SELECT are handled: a select held by the statement, or a
		// sub-select as its items list. The text is the parser's rendering.
		Statement statement = parse(sql);
		if (!(statement instanceof Insert))
			return null;
		Insert insert = (Insert) statement;
		if (insert.getSelect() != null)
			return insert.getSelect().toString();
		if (insert.getItemsList() instanceof SubSelect)
			return ((SubSelect) insert.getItemsList()).getSelectBody().toString();
		return null;
	}

	@Override
	public int checkConflictKeyColumn(String sql, Map<String, List<String>> tablesKeyColumns) throws SQLException {
		// The key columns of all tables merge into one upper-case set of bare names, so a key
		// column of one table also matches a column of the same name in another.
		final Set<String> keys = new HashSet<String>();
		for (List<String> columns : tablesKeyColumns.values()) {
			for (String column : columns)
				keys.add(unquote(column).toUpperCase());
		}
		Expression where = where(parse(sql));
		if (where == null)
			return 0;
		// A one-element array lets the anonymous visitor set the flag.
		final boolean[] mixed = { false };
		where.accept(new Scan() {
			@Override
			public void visit(OrExpression expression) {
				// both sides must restrict the same key columns, or the rows spread over partitions
				mixed[0] |= !keyColumns(expression.getLeftExpression(), keys).equals(keyColumns(expression.getRightExpression(), keys));
				super.visit(expression);
			}
		});
		// Example with key ID: WHERE ID = 1 OR NAME = 'x' restricts ID on one side only and gives
		// 1, while WHERE ID = 1 OR ID = 2 passes this check.
		if (mixed[0])
			return 1;
		Set<String> seen = new HashSet<String>();
		// Each top-level AND term may hold a given key column once: WHERE ID = 1 AND ID > 0 gives
		// 2, while WHERE ID = 1 AND NAME = 'x' gives 0.
		for (Expression term : conjuncts(where)) {
			for (String key : keyColumns(term, keys)) {
				if (!seen.add(key))
					return 2;
			}
		}
		return 0;
	}

	private static Set<String> keyColumns(Expression expression, Set<String> keys) {
		Set<String> found = new HashSet<String>();
		// Column names are compared unquoted and upper-cased; qualifiers are ignored.
		for (Column column : scan(expression).columns) {
			String name = unquote(column.getColumnName()).toUpperCase();
			if (keys.contains(name))
				found.add(name);
		}
		return found;
	}

	private static List<Expression> conjuncts(Expression expression) {
		// Unlike terms, this also splits a parenthesised AND and keeps sub-query terms: (A AND B)
		// AND C gives [A, B, C].
		Expression inner = expression instanceof Parenthesis ? ((Parenthesis) expression).getExpression() : expression;
		if (!(inner instanceof AndExpression))
			return Collections.singletonList(expression);
		List<Expression> terms = new ArrayList<Expression>(conjuncts(((AndExpression) inner).getLeftExpression()));
		terms.addAll(conjuncts(((AndExpression) inner).getRightExpression()));
		return terms;
	}

	/**
	 * The map SQL is the text of the FROM sub-select; the reduce SQL is the statement with that
	 * sub-select replaced by the session temporary table TMP_..., named after the SQL text, that
	 * the collector declares on the temp connection.
	 */
	@Override
	public String[] getItemsAsMapReduce(String sql, Map<String, List<String>> tablesColumns) throws SQLException {
		List<Token> tokens = scan(sql);
		int[] sub = fromSubSelect(tokens);
		if (sub == null)
			throw new SQLException("[no FROM sub-select to map] sql=[" + sql + "]");
		// The name comes from a name-based UUID of the UTF-8 bytes of the SQL, so the same text
		// always gives the same TMP_ name of 32 hex digits. Example: SELECT COUNT(*) FROM (SELECT
		// a FROM t WHERE b = ?) x WHERE a > ? gives map SELECT a FROM t WHERE b = ? and reduce
		// SELECT COUNT(*) FROM TMP_... x WHERE a > ?.
		String table = "TMP_" + UUID.nameUUIDFromBytes(sql.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
		// map is the text strictly inside the parentheses; reduce keeps everything outside them,
		// the alias included.
		String map = sql.substring(tokens.get(sub[0]).end, tokens.get(sub[1]).start).trim();
		String reduce = (sql.substring(0, tokens.get(sub[0]).start).trim() + " " + table + " "
				+ sql.substring(tokens.get(sub[1]).end).trim()).trim();
		return new String[] { table, reduce, map };
	}

	@Override
	public int getParameterDivision(String sql) throws SQLException {
		// Counts the ? between the parentheses of the FROM sub-select, so the example of
		// getItemsAsMapReduce gives 1. Without a FROM sub-select the result is 0.
		List<Token> tokens = scan(sql);
		int[] sub = fromSubSelect(tokens);
		int count = 0;
		for (int i = sub == null ? 0 : sub[0]; sub != null && i < sub[1]; i++) {
			if (tokens.get(i).type == PARAM)
				count++;
		}
		return count;
	}

	/**
	 * Indexes of the parentheses around the sub-select that is the outer query's FROM item, or null.
	 */
	private static int[] fromSubSelect(List<Token> tokens) {
		// The first depth-0 FROM must be followed by ( and then SELECT, WITH or a further (, so
		// FROM (t JOIN u ...) is not taken as a sub-select.
		int from = outer(tokens, "FROM", 0);
		if (from < 0 || from + 2 >= tokens.size() || !tokens.get(from + 1).is("(")
				|| !(tokens.get(from + 2).is("SELECT") || tokens.get(from + 2).is("WITH") || tokens.get(from + 2).is("(")))
			return null;
		// Depth counts from the opening parenthesis, so the first return to 0 is its partner;
		// unbalanced text gives null.
		int depth = 0;
		for (int i = from + 1; i < tokens.size(); i++) {
			depth += tokens.get(i).is("(") ? 1 : tokens.get(i).is(")") ? -1 : 0;
			if (depth == 0)
				return new int[] { from + 1, i };
		}
		return null;
	}

	@Override
	public String getSingleTableReduceSql(String sql, List<String> tableColumns, int mode) throws SQLException {
		// limit refuses a LIMIT with ?, so paged reduce SQL needs literal numbers. page is the
		// statement without its outer LIMIT, and rows is the last row wanted: LIMIT 20, 10 gives
		// offset 20 and rows 30.
		Limit limit = limit(parse(sql));
		List<Token> tokens = scan(sql);
		int[] clause = limitClause(tokens);
		String page = limit == null || clause == null ? sql : cut(sql, tokens, clause);
		long offset = limit == null ? 0 : limit.getOffset();
		long rows = limit == null ? 0 : offset + limit.getRowCount();
		boolean limited = limit != null && clause != null;
		switch (mode) {
		case 0:
		case 1:
		case 2:
			// FROM is looked up in the tokens of the original text; the shift below maps its
			// offset into page.
			int from = outer(tokens, "FROM", 0);
			if (from < 0)
				throw new SQLException("[no FROM] sql=[" + sql + "]");
			// cutting the LIMIT trims the leading blanks, so offsets in page move back by their length
			int shift = limited ? sql.indexOf(sql.trim()) : 0;
			// Example with tableColumns [A, B]: SELECT a FROM t ORDER BY a LIMIT 20, 10 gives
			// SELECT A, B FROM t ORDER BY a in mode 0, SELECT * FROM (that) WHERE ROWNUM <= 30 in
			// mode 1, and that with LIMIT 30 appended in mode 2.
			String map = "SELECT " + (tableColumns.isEmpty() ? "*" : StringUtils.join(tableColumns, ", ")) + " "
					+ page.substring(tokens.get(from).start - shift);
			// Without a LIMIT, modes 1 and 2 return the same SQL as mode 0.
			if (!limited || mode == 0)
				return map;
			return mode == 1 ? "SELECT * FROM (" + map + ") WHERE ROWNUM <= " + rows : map + " LIMIT " + rows;
		case 4:
			// Arguments in order: page, last row, first row (offset + 1).
			return limited ? String.format(SQLPagesFilter.page_format_oracle, page, rows, offset + 1) : sql;
		case 6:
			if (!limited)
				return sql;
			// From the first row the fetch form needs only the row count; otherwise the first row
			// (offset + 1) and the last row are passed.
			return offset == 0 ? String.format(SQLPagesFilter.page_format_db2_fetch, page, rows) : String.format(SQLPagesFilter.page_format_db2_rownum, page, offset + 1, rows);
		default:
			// Modes 3, 5 and any value outside those handled are refused.
			throw new SQLException("[unknown reduce mode " + mode + "] sql=[" + sql + "]");
		}
	}

	// ---------------------------------------------------------------- parsing

	private static Statement parse(String sql) throws SQLException {
		try {
			// strip changes only what the parser sees; the token rewrites work on the caller's
			// text and keep those clauses.
			return CCJSqlParserUtil.parse(strip(sql));
		} catch (Exception e) {
			throw error(sql, e);
		} catch (TokenMgrError e) {
			// TokenMgrError is an Error, not an Exception, so lexer failures need their own catch
			// to become SQLException too.
			throw error(sql, e);
		}
	}

	private static SQLException error(String sql, Throwable e) {
		// The cause's message is preferred and only its first line is kept; a missing message
		// becomes the text null through String.valueOf. The original throwable stays attached as
		// the cause.
		String message = String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()).split("\n")[0];
		if (log.isDebugEnabled())
			log.debug("[sql parse error] sql=[" + sql + "] " + message);
		return new SQLException("[sql parse error] sql=[" + sql + "] " + message, e);
	}

	/**
	 * Removes what jsqlparser 0.9.1 cannot parse: FOR UPDATE ... and FETCH FIRST n ROWS ONLY.
	 */
	private static String strip(String sql) {
		List<Token> tokens = scan(sql);
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		for (int i = 0; i < tokens.size(); i++) {
			// FOR UPDATE cuts everything from FOR to the end, so the loop stops there.
			if (tokens.get(i).is("FOR") && i + 1 < tokens.size() && tokens.get(i + 1).is("UPDATE")) {
				edits.put(tokens.get(i).start, new Object[] { sql.length(), "" });
				break;
			}
			// FETCH is removed with the four tokens after it when the fifth of them is ONLY, as in
			// FETCH FIRST 10 ROWS ONLY.
			if (tokens.get(i).is("FETCH") && i + 4 < tokens.size() && tokens.get(i + 4).is("ONLY"))
				edits.put(tokens.get(i).start, new Object[] { tokens.get(i + 4).end, "" });
		}
		return splice(sql, edits);
	}

	/**
	 * Names each ? :VDSPn (n its position), except those of LIMIT, OFFSET, TOP and FETCH, which
	 * jsqlparser only takes as ?.
	 */
	private static String mark(String sql) {
		List<Token> tokens = scan(sql);
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		// index counts every ?, the unnamed ones included, so n stays the position in the whole
		// statement.
		int index = 0;
		for (int i = 0; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			if (token.type != PARAM)
				continue;
			index++;
			// The previous token's text, upper-cased; empty for the first token.
			String before = i > 0 ? tokens.get(i - 1).text.toUpperCase() : "";
			// The second ? of LIMIT ?, ? is found through the comma before it and LIMIT three
			// tokens back. Example: WHERE a = ? LIMIT ?, ? becomes WHERE a =  :VDSP1  LIMIT ?, ?.
			// The spaces keep the name from merging with a neighbour, as in a=?AND.
			if (!(LIMITS.contains(before) || before.equals(",") && i > 2 && tokens.get(i - 3).is("LIMIT")))
				edits.put(token.start, new Object[] { token.end, " :" + MARK + index + " " });
		}
		return splice(sql, edits);
	}

	/**
	 * Turns each :VDSPn back into ?, adding n to positions.
	 */
	private static String unmark(String text, List<Integer> positions) {
		TreeMap<Integer, Object[]> edits = new TreeMap<Integer, Object[]>();
		// Only :VDSP followed by digits matches, so other named parameters stay as they are;
		// positions follow text order.
		for (Token token : scan(text)) {
			if (token.type == NAMED && token.text.matches(":" + MARK + "\\d+")) {
				positions.add(Integer.valueOf(token.text.substring(MARK.length() + 1)));
				edits.put(token.start, new Object[] { token.end, "?" });
			}
		}
		return splice(text, edits);
	}

	/**
	 * Applies edits: start offset -> {end offset, replacement}, in order and not overlapping.
	 */
	private static String splice(String text, TreeMap<Integer, Object[]> edits) {
		// Text between edits is copied, and an edit whose end equals its start inserts. The
		// TreeMap keeps starts ascending. Example: a = ? AND b = ? with edits 4 -> {5, :P1} and 14
		// -> {15, :P2} gives a = :P1 AND b = :P2.
		StringBuilder out = new StringBuilder();
		int last = 0;
		for (Map.Entry<Integer, Object[]> edit : edits.entrySet()) {
			out.append(text, last, edit.getKey()).append(edit.getValue()[1]);
			last = (Integer) edit.getValue()[0];
		}
		return out.append(text.substring(last)).toString();
	}

	private static String unquote(String name) {
		return SqlBaseInfoExtractor.unquote(name);
	}

	/**
	 * Gathers the columns, sub-selects and aggregates of expressions, without entering sub-selects.
	 */
	private static class Scan extends SqlBaseInfoExtractor {
		/**
		 * Columns in visit order, duplicates kept.
		 */
		List<Column> columns = new ArrayList<Column>();
		List<SubSelect> subSelects = new ArrayList<SubSelect>();
		/**
		 * Set by a listed aggregate name or by any analytic function, and stays set for the rest
		 * of the walk.
		 */
		boolean aggregate;

		@Override
		public void visit(Column column) {
			columns.add(column);
		}

		@Override
		public void visit(SubSelect subSelect) {
			subSelects.add(subSelect);
		}

		@Override
		public void visit(Function function) {
			aggregate |= AGGREGATES.contains(function.getName().toUpperCase());
			super.visit(function);
		}

		@Override
		public void visit(AnalyticExpression expression) {
			aggregate = true;
			super.visit(expression);
		}
	}

	/**
	 * A null expression gives an empty Scan.
	 */
	private static Scan scan(Expression expression) {
		Scan scan = new Scan();
		accept(expression, scan);
		return scan;
	}

	private static void accept(Expression expression, Scan scan) {
		if (expression != null)
			expression.accept(scan);
	}

	// ---------------------------------------------------------------- text scan

	private static final int WORD = 0, QUOTED = 1, STRING = 2, NUMBER = 3, PARAM = 4, NAMED = 5, SYMBOL = 6;

	private static class Token {
		final int type;
		/**
		 * start and end are offsets into the scanned text, end exclusive, as splice expects.
		 */
		final int start;
		final int end;
		final String text;

		Token(int type, int start, int end, String text) {
			this.type = type;
			this.start = start;
			this.end = end;
			this.text = text;
		}

		boolean is(String word) {
			// Only words and symbols match, so a string 'LIMIT' or a quoted "FROM" never counts as
			// a keyword.
			return (type == WORD || type == SYMBOL) && text.equalsIgnoreCase(word);
		}
	}

	private static boolean isName(Token token) {
		return token.type == WORD || token.type == QUOTED;
	}

	private static boolean isPart(char c) {
		// $ and # count as name characters besides letters, digits and _.
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/**
	 * Splits SQL into tokens, skipping blanks and comments; string literals and quoted names are
	 * single tokens.
	 */
	private static List<Token> scan(String sql) {
		List<Token> tokens = new ArrayList<Token>();
		int n = sql.length();
		int i = 0;
		while (i < n) {
			char c = sql.charAt(i);
			int start = i;
			int type = SYMBOL;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			} else if (c == '-' && sql.startsWith("-", i + 1)) {
				while (i < n && sql.charAt(i) != '\n')
					i++;
				continue;
			} else if (c == '/' && sql.startsWith("*", i + 1)) {
				int end = sql.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
				continue;
			} else if (c == '\'' || c == '"' || c == '`') {
				type = c == '\'' ? STRING : QUOTED;
				for (i++; i < n; i++) {
					if (sql.charAt(i) == c) {
						if (i + 1 < n && sql.charAt(i + 1) == c) {
							i++;
						} else {
							i++;
							break;
						}
					}
				}
			} else if (c == '?') {
				type = PARAM;
				i++;
			} else if (c == ':' && i + 1 < n && Character.isLetter(sql.charAt(i + 1)) && (i == 0 || sql.charAt(i - 1) != ':')) {
				type = NAMED;
				for (i++; i < n && isPart(sql.charAt(i)); i++)
					;
			} else if (Character.isDigit(c)) {
				type = NUMBER;
				// A number runs over name characters and dots, so 1.5 and 10e3 are single tokens.
				for (; i < n && (isPart(sql.charAt(i)) || sql.charAt(i) == '.'); i++)
					;
			} else if (isPart(c)) {
				type = WORD;
				for (; i < n && isPart(sql.charAt(i)); i++)
					;
			} else {
				i++;
			}
			tokens.add(new Token(type, start, i, sql.substring(start, i)));
		}
		return tokens;
	}

	/**
	 * Index of the first word at parenthesis depth 0 from index from on, or -1.
	 */
	private static int outer(List<Token> tokens, String word, int from) {
		// Depth starts at 0 at index from, so from must lie at depth 0 for the result to be an
		// outer word.
		int depth = 0;
		for (int i = from; i < tokens.size(); i++) {
			depth += tokens.get(i).is("(") ? 1 : tokens.get(i).is(")") ? -1 : 0;
			if (depth == 0 && tokens.get(i).is(word))
				return i;
		}
		return -1;
	}

	/**
	 * A table reference in the text: tokens first..last spell its dotted name.
	 */
	private static class Ref {
		/**
		 * first and last span the dotted name only; parts are unquoted, while alias keeps its
		 * written text, quotes included.
		 */
		int first;
		int last;
		List<String> parts = new ArrayList<String>();
		String alias;
	}

	/**
	 * Scan state of one parenthesis level.
	 */
	private static class Frame {
		/**
		 * statement: SELECT or DELETE was seen at this level, so a FROM here starts a table list
		 * while a FROM inside a function's parentheses does not. list: a comma continues a table
		 * list. expect: the next token may be a table name. count: tokens seen at this level, so
		 * UPDATE marks a target only as the first token of its level.
		 */
		boolean statement;
		boolean list;
		boolean expect;
		int count;
	}

	/**
	 * The table references of a statement: the names right after FROM, JOIN, INTO, a leading UPDATE,
	 * or a comma of a FROM list, at any depth.
	 */
	private static List<Ref> tableRefs(List<Token> tokens) {
		// Example: UPDATE s.t SET a = 1 gives s.t; SELECT * FROM s.t AS x, u y JOIN v ON x.id =
		// v.id gives s.t with alias x, u with alias y, and v with no alias, since ON is no alias.
		List<Ref> refs = new ArrayList<Ref>();
		Deque<Frame> frames = new ArrayDeque<Frame>();
		Frame frame = new Frame();
		frame.statement = true;
		frames.push(frame);
		for (int i = 0; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			frame = frames.peek();
			// expect applies only to the token right after the word or comma that set it.
			boolean expect = frame.expect;
			frame.expect = false;
			frame.count++;
			if (token.is("(")) {
				// a parenthesis where a table is expected opens a sub-select or a nested join
				Frame inner = new Frame();
				// Where a table is expected the inner level expects one too, so FROM (t JOIN u ON
				// ...) finds t; in FROM (SELECT ...) the SELECT clears that again.
				inner.expect = inner.list = expect;
				frames.push(inner);
			} else if (token.is(")")) {
				// A stray ) never pops the outermost level.
				if (frames.size() > 1)
					frames.pop();
			} else if (token.is("FROM") && frame.statement || token.is("JOIN") || token.is("INTO") || token.is("UPDATE") && frame.count == 1) {
				frame.list = frame.expect = true;
			} else if (token.is("SELECT") || token.is("DELETE")) {
				frame.statement = true;
				frame.list = false;
			} else if (token.type == WORD && CLAUSES.contains(token.text.toUpperCase())) {
				frame.list = false;
			} else if (token.is(",")) {
				// In a FROM list a comma expects the next table; in a select list, list is false
				// and nothing is expected.
				frame.expect = frame.list;
			} else if (expect && isName(token)) {
				Ref ref = new Ref();
				ref.first = i;
				ref.parts.add(unquote(token.text));
				// Dotted parts are taken together, so s.t is one reference.
				while (i + 2 < tokens.size() && tokens.get(i + 1).is(".") && isName(tokens.get(i + 2))) {
					i += 2;
					ref.parts.add(unquote(tokens.get(i).text));
				}
				ref.last = i;
				// An alias is AS and a name, a quoted name, or a word that neither starts a clause
				// nor belongs to NOT_ALIAS.
				if (i + 2 < tokens.size() && tokens.get(i + 1).is("AS") && isName(tokens.get(i + 2))) {
					i += 2;
					ref.alias = tokens.get(i).text;
				} else if (i + 1 < tokens.size() && (tokens.get(i + 1).type == QUOTED
						|| tokens.get(i + 1).type == WORD && !CLAUSES.contains(tokens.get(i + 1).text.toUpperCase())
						&& !NOT_ALIAS.contains(tokens.get(i + 1).text.toUpperCase()))) {
					i++;
					ref.alias = tokens.get(i).text;
				}
				refs.add(ref);
			}
		}
		return refs;
	}
}
