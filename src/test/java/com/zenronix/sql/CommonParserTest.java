/*
 * JUnit 5 checks of CommonParser, one shared instance, across its SQL rewriting services:
 * statement classification and table lists, schema and table renaming, feature codes, LIMIT
 * removal, condition extraction with parameter positions, named-parameter round trips, per-table
 * item queries, firewall checks and map-reduce splitting. into and condition turn the
 * callback-based condition API into one comparable string: the condition followed by the 1-based
 * parameter positions reported.
 */
package com.zenronix.sql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenronix.sql.SqlParser.SqlType;
import com.zenronix.sql.parser.CommonParser;
import com.zenronix.sql.parser.ParameterCallBack;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CommonParserTest {
	private static final CommonParser parser = new CommonParser();

	/**
	 * Codes treated as registered; each statement in the unregistered list must produce a code
	 * outside this set.
	 */
	private static final Set<String> REGISTERED = Set.of("SCFT", "SCFTL", "SCFTO", "SCFTOL", "SCFTW", "SCFTWL", "SCFTWOL", "SgCFT",
			"SgCFTW", "SCFTWO", "SCF(SCFTW)", "SCF(SCFTW)W", "SCF(SCFTW)WO", "DFTW", "IiT", "UTsCW");

	private static ParameterCallBack<Integer> into(final List<Integer> positions) {
		return new ParameterCallBack<Integer>() {
			// Both maps are null; only callBack is used, appending each reported position to the
			// given list in order.
			public Map<String, Integer> getParameterName2Index() {
				return null;
			}

			public Map<Integer, String> getParameterIndex2Name() {
				return null;
			}

			public void callBack(List<Integer> parameters) {
				positions.addAll(parameters);
			}
		};
	}

	/** The condition followed by the reported positions, e.g. "ID = ? [2]". */
	private static String condition(String sql) throws SQLException {
		List<Integer> positions = new ArrayList<Integer>();
		// String concatenation prints a null condition as "null", as the statement without WHERE
		// shows with "null []".
		return parser.getConditionExpression(sql, into(positions)) + " " + positions;
	}

	@Test
	void classifiesStatementsAndListsTheirTables() throws Exception {
		// UNION, WITH and FOR UPDATE still count as SELECT; DDL falls back to STATEMENT, and a
		// misspelled keyword throws SQLException.
		assertEquals(SqlType.SELECT, parser.getSqlType("SELECT a FROM S.T UNION SELECT a FROM S.U"));
		assertEquals(SqlType.SELECT, parser.getSqlType("WITH w AS (SELECT a FROM S.T) SELECT a FROM w"));
		assertEquals(SqlType.SELECT, parser.getSqlType("SELECT a FROM S.T WHERE id = ? FOR UPDATE"));
		assertEquals(SqlType.INSERT, parser.getSqlType("INSERT INTO S.T (a) VALUES (?)"));
		assertEquals(SqlType.UPDATE, parser.getSqlType("UPDATE S.T SET a = ?"));
		assertEquals(SqlType.DELETE, parser.getSqlType("DELETE FROM S.T"));
		assertEquals(SqlType.REPLACE, parser.getSqlType("REPLACE INTO S.T (a) VALUES (?)"));
		assertEquals(SqlType.STATEMENT, parser.getSqlType("CREATE TABLE X (a int)"));
		assertThrows(SQLException.class, () -> parser.getSqlType("SELEC a FROM"));

		// Tables come in the asserted order: select-list sub-query, FROM, JOIN, WHERE sub-query.
		// The quoted "S"."T" in EXISTS is not listed again, and a WITH name such as w is not a
		// table.
		assertEquals(Arrays.asList("S.U", "S.T", "v", "S.W"), parser.getTablesNames("SELECT (SELECT max(x) FROM S.U) FROM S.T t"
				+ " JOIN v ON t.a = v.a WHERE t.b IN (SELECT b FROM S.W) AND EXISTS (SELECT 1 FROM \"S\".\"T\")"));
		assertEquals(Arrays.asList("S.T", "S.U"), parser.getTablesNames("INSERT INTO S.T (a) SELECT a FROM S.U"));
		assertEquals(Arrays.asList("T", "S.U"), parser.getTablesNames("UPDATE T SET a = (SELECT max(a) FROM S.U)"));
		assertEquals(Arrays.asList("S.T", "x"), parser.getTablesNames("WITH w AS (SELECT a FROM S.T) SELECT a FROM w, x"));
	}

	@Test
	void addSchemaQualifiesOnlyUnqualifiedTableReferences() throws Exception {
		// Only table references are qualified: the alias o and the qualifier in o.id stay as
		// written.
		assertEquals("select * from VDS1.orders o where o.id=?", parser.addSchema("select * from orders o where o.id=?", "VDS1", "orders"));
		String sql = "select orders.id, 'orders' from ORDERS join x on x.id = orders.id, S.orders, orders"
				+ " where extract(year from orders) in (select id from Orders) /* from orders */";
		// Matches ignore case (ORDERS, Orders) but skip column qualifiers, the literal, the
		// comment, the already qualified S.orders and the extract argument.
		String once = parser.addSchema(sql, "VDS1", "orders");
		assertEquals("select orders.id, 'orders' from VDS1.ORDERS join x on x.id = orders.id, S.orders, VDS1.orders"
				+ " where extract(year from orders) in (select id from VDS1.Orders) /* from orders */", once);
		// Applying addSchema a second time changes nothing.
		assertEquals(once, parser.addSchema(once, "VDS1", "orders"));
		assertEquals("UPDATE VDS1.orders SET a = ?", parser.addSchema("UPDATE orders SET a = ?", "VDS1", "orders"));
		assertEquals("INSERT INTO VDS1.orders(id) VALUES (?)", parser.addSchema("INSERT INTO orders(id) VALUES (?)", "VDS1", "orders"));
	}

	@Test
	void featureCodesFollowThePluginNames() throws Exception {
		String[][] cases = { { "SCFT", "SELECT * FROM S.T" }, { "SCFTWOL", "SELECT a FROM S.T WHERE id = ? ORDER BY a LIMIT 5" },
				{ "SCFTOL", "SELECT a FROM S.T ORDER BY a LIMIT 10, 20" }, { "SgCFTW", "SELECT count(*) FROM S.T WHERE b = ?" },
				{ "SCF(SCFTW)WO", "SELECT a, count(*) FROM (SELECT a FROM S.T WHERE x = ?) q WHERE a > ? ORDER BY a" },
				{ "DFTW", "DELETE FROM S.T WHERE id = ?" }, { "IiT", "INSERT INTO S.T (a, b) VALUES (?, ?)" },
				{ "UTsCW", "UPDATE S.T SET a = ? WHERE id = ?" } };
		for (String[] c : cases)
			assertEquals(c[0], parser.getFeatureCode(c[1]), c[1]);
		String[] unregistered = { "SELECT a FROM S.A a, S.B b WHERE a.id = b.id", "SELECT a FROM S.A a JOIN S.B b ON a.id = b.id",
				"SELECT count(*) FROM S.T GROUP BY a", "SELECT count(*) FROM S.T WHERE x = ? GROUP BY a",
				"SELECT a FROM S.T GROUP BY a HAVING count(*) > 1", "SELECT DISTINCT a FROM S.T", "SELECT a FROM S.T UNION SELECT a FROM S.U",
				"SELECT a FROM S.T WHERE id IN (SELECT id FROM S.U)", "SELECT count(*) FROM (SELECT count(*) c FROM S.T WHERE x = ?) q",
				"SELECT count(*) FROM (SELECT a FROM S.T WHERE x = ? GROUP BY a) q", "INSERT INTO S.T (a) VALUES (?), (?)",
				"INSERT INTO S.T VALUES (?)", "INSERT INTO S.T (a) SELECT a FROM S.U", "DELETE FROM S.T" };
		for (String sql : unregistered) {
			String code = parser.getFeatureCode(sql);
			assertFalse(REGISTERED.contains(code), sql + " -> " + code);
			// A SELECT always yields a code starting with S, and no other statement does.
			assertEquals(sql.startsWith("SELECT"), code.startsWith("S"), sql + " -> " + code);
		}
		// A LIMIT inside the sub-select shows as lower-case l, the outer one as L.
		assertEquals("SCF(SCFTl)L", parser.getFeatureCode("SELECT a FROM (SELECT a FROM S.T LIMIT 9) q LIMIT 5"));
	}

	@Test
	void removeLimitGivesTheStatementOffsetAndRowCount() throws Exception {
		// The result is {statement, offset, row count}: LIMIT 10, 20 and LIMIT 20 OFFSET 10 both
		// mean offset 10 and count 20, and a bare LIMIT 5 has offset 0. A ? limit cannot be
		// resolved and throws.
		assertArrayEquals(new Object[] { "SELECT a FROM S.T WHERE id=?", 10L, 20L }, parser.removeLimit("SELECT a FROM S.T WHERE id=? LIMIT 10, 20"));
		assertArrayEquals(new Object[] { "SELECT a FROM S.T", 0L, 5L }, parser.removeLimit("SELECT a FROM S.T LIMIT 5"));
		assertArrayEquals(new Object[] { "SELECT a FROM S.T", 10L, 20L }, parser.removeLimit("SELECT a FROM S.T LIMIT 20 OFFSET 10"));
		assertThrows(SQLException.class, () -> parser.removeLimit("SELECT a FROM S.T LIMIT ?"));
	}

	@Test
	void conditionKeepsRoutingTermsAndReportsTheirParameterPositions() throws Exception {
		assertEquals("ID = ? AND NAME = ? [1, 2]", condition("SELECT * FROM S.T WHERE ID = ? AND NAME = ?"));
		// SET parameters are skipped, so the WHERE ? is reported as the 2nd parameter.
		assertEquals("ID = ? [2]", condition("UPDATE S.T SET A = ? WHERE ID = ?"));
		assertEquals("ID IN (?, ?) [1, 2]", condition("DELETE FROM S.T WHERE ID IN (?, ?)"));
		// INSERT columns become equalities with their values; a literal gets no position.
		assertEquals("ID = ? AND NAME = 'x' [1]", condition("INSERT INTO S.T (ID,NAME) VALUES (?, 'x')"));
		// Each VALUES row becomes a parenthesised AND group joined by OR, and NULL becomes IS
		// NULL.
		assertEquals("(ID = ? AND NAME = 'x') OR (ID = ? AND NAME IS NULL) [1, 2]",
				condition("INSERT INTO S.T (ID,NAME) VALUES (?, 'x'), (?, NULL)"));
		assertEquals("null []", condition("SELECT * FROM S.T"));
		// Positions count every ? in the statement: the select-list ? (1), the sub-select ? (4)
		// and the LIMIT ones (6, 7) are dropped with their terms, and '?' in a literal is not a
		// parameter.
		assertEquals("t.ID = ? AND (t.x = ? OR y = '?') AND w = ? [2, 3, 5]", condition("SELECT ? FROM S.T t WHERE t.ID = ? AND (t.x = ? OR y = '?')"
				+ " AND z IN (SELECT z FROM S.U WHERE q = ?) AND w = ? LIMIT ?, ?"));
		// Terms of a FROM sub-select and of the outer WHERE are joined with AND.
		assertEquals("x = ? AND a > ? [1, 2]", condition("SELECT count(*) FROM (SELECT a FROM S.T WHERE x=?) q WHERE a>?"));
		// The conditions of UNION members are parenthesised and joined with OR.
		assertEquals("(id = ?) OR (id = ?) [1, 2]", condition("SELECT a FROM S.T WHERE id = ? UNION SELECT a FROM S.T WHERE id = ?"));
	}

	@Test
	void unnamedUndoesNamedAndReportsTheNumbers() throws Exception {
		String sql = "SELECT a FROM S.T WHERE b = ? AND c = '?' /* ? */ AND d IN (?, ?)";
		String named = parser.replaceWithNamedParameter(sql, SqlType.STATEMENT, null);
		// Only real markers are numbered; the ? in a literal or comment stays.
		assertEquals("SELECT a FROM S.T WHERE b = :P1 AND c = '?' /* ? */ AND d IN (:P2, :P3)", named);
		List<Integer> positions = new ArrayList<Integer>();
		// Converting back restores the text and reports positions 1 to 3.
		assertEquals(sql, parser.replaceWithUnnamedParameter(named, SqlType.STATEMENT, into(positions)));
		assertEquals(Arrays.asList(1, 2, 3), positions);
	}

	@Test
	void itemsSelectEachTablesColumnsAndOwnTerms() throws Exception {
		Map<String, List<String>> columns = new LinkedHashMap<String, List<String>>();
		columns.put("S.A", Arrays.asList("X", "ID", "K"));
		columns.put("S.B", Arrays.asList("ID", "Z"));
		// The join term a.id=b.id belongs to neither table and is dropped; each table keeps its
		// own terms and the columns given for it, without qualifiers.
		Map<String, String> items = parser.getItemsWithConcernedInfo("SELECT a.x FROM S.A a, S.B b WHERE a.id=b.id AND a.k=:P1 AND b.z=:P2", columns);
		assertEquals("{S.A=SELECT x, id, k FROM S.A WHERE k = :P1, S.B=SELECT id, z FROM S.B WHERE z = :P2}", items.toString());
		// * expands to the listed columns, s.a matches S.A regardless of case, and the whole WHERE
		// stays because it names only that table.
		assertEquals("{S.A=SELECT X, ID, K FROM S.A WHERE id = ? AND (k = ? OR x = 1)}",
				parser.getItemsWithConcernedInfo("SELECT * FROM s.a WHERE id = ? AND (k = ? OR x = 1)", columns).toString());
		// b.* expands to S.B's columns; the sub-select becomes its own item with its own
		// condition, and the z IN term is not kept for S.B.
		assertEquals("{S.B=SELECT ID, Z FROM S.B, S.A=SELECT k FROM S.A WHERE k > ?}",
				parser.getItemsWithConcernedInfo("SELECT b.* FROM S.B b WHERE z IN (SELECT k FROM S.A WHERE k > ?)", columns).toString());

		// Each column's value becomes ?, literal ones too, and the SELECT reads the listed
		// columns, or * with no column list; multi-row VALUES keeps one row's width, and INSERT
		// ... SELECT throws.
		assertArrayEquals(new String[] { "INSERT INTO S.T (A,B) VALUES (?,?)", "SELECT A,B FROM S.T" },
				parser.getItemsFromInsert("INSERT INTO S.T (A, B) VALUES (1, ?)"));
		assertArrayEquals(new String[] { "INSERT INTO S.T VALUES (?,?)", "SELECT * FROM S.T" },
				parser.getItemsFromInsert("INSERT INTO S.T VALUES (1, ?), (2, 3)"));
		assertThrows(SQLException.class, () -> parser.getItemsFromInsert("INSERT INTO S.T SELECT a FROM S.U"));
	}

	@Test
	void replaceTableRenamesReferencesAndQualifiers() throws Exception {
		// Renaming touches the table name and a qualifier that is the bare table name, as in t.a
		// -> T_01.a, but neither x.t nor a qualifier that is an alias.
		assertEquals("UPDATE S.T_01 SET a=? WHERE id=?", parser.replaceTable("UPDATE S.T SET a=? WHERE id=?", "T", "T_01"));
		assertEquals("SELECT T_01.a FROM S.T_01, x WHERE x.t = 1", parser.replaceTable("SELECT t.a FROM S.T, x WHERE x.t = 1", "T", "T_01"));
		assertEquals("SELECT t.a FROM S.T_01 t", parser.replaceTable("SELECT t.a FROM S.T t", "T", "T_01"));
		String member = "SELECT a, id FROM S.T WHERE id = ?";
		// Each member loses its select items (SELECT *) and gets its own table.
		String union = "(" + parser.replaceTableAndRemoveSelectItem(member, "T", "T_01") + ") union all ("
				+ parser.replaceTableAndRemoveSelectItem(member, "T", "T_02") + ")";
		// The four-argument form replaces S.T with the given text and adds the alias T so outer
		// references still resolve; when the statement already has an alias, as q in the next
		// assertion, that alias is kept and no T is added.
		assertEquals("SELECT a FROM ( (SELECT * FROM S.T_01 WHERE id = ?) union all (SELECT * FROM S.T_02 WHERE id = ?) ) T WHERE id = ?",
				parser.replaceTable("SELECT a FROM S.T WHERE id = ?", "S.T", "( " + union + " )", "T"));
		assertEquals("SELECT q.a FROM (x) q", parser.replaceTable("SELECT q.a FROM S.T q", "S.T", "(x)", "T"));

		// Column names come in first-seen order with ID once; blank text gives an empty result.
		assertEquals(Arrays.asList("ID", "AREA"), new ArrayList<String>(parser.getExpressionColumnsNames("mod(ID, 4) = 1 AND AREA IN ('a') OR ID IS NULL")));
		assertTrue(parser.getExpressionColumnsNames(" ").isEmpty());
	}

	@Test
	void firewallChecks() throws Exception {
		assertEquals("x = ?", parser.getWhereClause("SELECT a FROM S.T WHERE x = ?"));
		// No WHERE gives null, as does an INSERT without SELECT.
		assertNull(parser.getWhereClause("DELETE FROM S.T"));
		assertEquals("SELECT a FROM S.U", parser.getSelectFromInsert("INSERT INTO S.T (a) SELECT a FROM S.U"));
		assertNull(parser.getSelectFromInsert("INSERT INTO S.T (a) VALUES (1)"));
		Map<String, List<String>> keys = Map.of("S.T", Arrays.asList("ID", "NAME"));
		// Values asserted: 1 for OR between key terms or with a non-key term, 2 for the same key
		// ANDed twice, 0 when one key is ORed with itself and ANDed with another key.
		assertEquals(1, parser.checkConflictKeyColumn("SELECT a FROM S.T WHERE ID = ? OR NAME = ?", keys));
		assertEquals(1, parser.checkConflictKeyColumn("SELECT a FROM S.T WHERE ID = ? OR x = 1", keys));
		assertEquals(2, parser.checkConflictKeyColumn("SELECT a FROM S.T WHERE ID = ? AND (ID = ? AND x = 1)", keys));
		assertEquals(0, parser.checkConflictKeyColumn("UPDATE S.T SET a = 1 WHERE (ID = ? OR ID = ?) AND NAME = ?", keys));
	}

	@Test
	void mapReduceSplitsAtTheFromSubSelect() throws Exception {
		String sql = "SELECT count(*) FROM (SELECT a FROM S.T WHERE x=?) q WHERE a>?";
		// The result holds the map part, the outer SQL reading from it and the inner SELECT; the
		// map part does not depend on the column map passed.
		String[] parts = parser.getItemsAsMapReduce(sql, Map.of("S.T", Arrays.asList("A")));
		assertEquals(parts[0], parser.getItemsAsMapReduce(sql, Map.of())[0]);
		assertEquals("SELECT count(*) FROM " + parts[0] + " q WHERE a>?", parts[1]);
		assertEquals("SELECT a FROM S.T WHERE x=?", parts[2]);
		// 1 for the split statement, whose first ? lies in the FROM sub-select; 0 for a plain
		// SELECT.
		assertEquals(1, parser.getParameterDivision(sql));
		assertEquals(0, parser.getParameterDivision("SELECT a FROM S.T WHERE x=?"));
	}

	@Test
	void singleTableReduceSqlLimitsToTheEndOfThePage() throws Exception {
		String sql = "SELECT a FROM S.T t WHERE id=? ORDER BY a LIMIT 10, 20";
		List<String> all = Arrays.asList("A", "B");
		String map = "SELECT A, B FROM S.T t WHERE id=? ORDER BY a";
		// Mode 0 swaps in all columns and drops LIMIT; modes 1 and 2 bound the rows to offset +
		// count = 30 with ROWNUM or LIMIT, and mode 2 leaves a statement without LIMIT as it is.
		assertEquals(map, parser.getSingleTableReduceSql(sql, all, 0));
		assertEquals("SELECT * FROM (" + map + ") WHERE ROWNUM <= 30", parser.getSingleTableReduceSql(sql, all, 1));
		assertEquals(map + " LIMIT 30", parser.getSingleTableReduceSql(sql, all, 2));
		assertEquals(map, parser.getSingleTableReduceSql("SELECT a FROM S.T t WHERE id=? ORDER BY a", all, 2));
		String page = "SELECT a FROM S.T t WHERE id=? ORDER BY a";
		// Mode 4 keeps the original select items and pages with ROWNUM from offset + 1 = 11 to 30;
		// mode 6 turns LIMIT 20 into FETCH FIRST 20 ROWS ONLY.
		assertEquals("SELECT * FROM ( SELECT VDS_PA.*, ROWNUM VDS_RN FROM (" + page + ") VDS_PA WHERE ROWNUM <= 30 ) WHERE VDS_RN >= 11",
				parser.getSingleTableReduceSql(sql, all, 4));
		assertEquals(page + " FETCH FIRST 20 ROWS ONLY", parser.getSingleTableReduceSql(page + " LIMIT 20", all, 6));
		// Each rewritten form must still parse as a SELECT whose condition begins with id = ?.
		for (int mode : new int[] { 1, 4, 6 }) {
			String reduced = parser.getSingleTableReduceSql(sql, all, mode);
			assertEquals(SqlType.SELECT, parser.getSqlType(reduced));
			assertTrue(condition(reduced).startsWith("id = ?"), reduced);
		}
		// FETCH FIRST is accepted when the condition is extracted too.
		assertEquals("id = ? [1]", condition(page + " FETCH FIRST 20 ROWS ONLY"));
	}
}
