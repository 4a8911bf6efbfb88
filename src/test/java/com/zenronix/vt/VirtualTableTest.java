/*
 * Checks the engine that evaluates a classifier against the values a WHERE condition leaves for
 * given key columns: a single value, a semicolon-joined set of values, a Boolean for conditions,
 * or an AnyVariable when the keys are not narrowed to a finite set. It also checks column
 * extraction by ColumnFinder and PredicateImpl as a row filter over JDBC table metadata.
 */
package com.zenronix.vt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenronix.vds.Environment;
import com.zenronix.vt.sqljep.ParseException;
import com.zenronix.vt.sqljep.variable.AnyVariable;
import com.zenronix.vt.util.ColumnFinder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.rowset.FilteredRowSet;
import javax.sql.rowset.RowSetProvider;

import org.junit.jupiter.api.Test;

class VirtualTableTest {
	private static final VirtualTable4ExpressionFactory factory = new VirtualTable4ExpressionFactory();

	/**
	 * A fresh virtual table per call keeps constraints from piling up across calls; args bind to
	 * the ? marks in order.
	 */
	private static Object eval(String[] keys, String classifier, String condition, Object... args) throws Exception {
		VirtualTable vt = factory.build(keys);
		vt.addConstraint(condition, args);
		return vt.evaluate(classifier);
	}

	@Test
	void classifierGivesOneValueSetOrAny() throws Exception {
		String[] id = { "ID" };
		String decode = "decode(mod(ID,2),0,'1|_01','2|_02')";
		// ID 7 gives mod 1, leaving only the default branch '2|_02'.
		assertEquals("2|_02", eval(id, decode, "ID = ?", 7));
		// With two possible IDs both branches remain, and their values come back joined by ';'.
		assertEquals("1|_01;2|_02", eval(id, decode, "ID IN (?,?)", 4, 7));
		// The qualified, lowercase T.id still constrains the key ID.
		assertEquals("1|_01;2|_02", eval(id, decode, "T.id = ? OR ID = ?", 4, 7));
		// A condition only on a non-key column, or none at all, leaves ID free, so every decode
		// branch appears.
		assertEquals("1|_01;2|_02", eval(id, decode, "NAME = ?", "x"));
		assertEquals("1|_01;2|_02", eval(id, decode, null));
		// The string "35" and the long 35 both act as the number 35, and mod(35,16) is 3.
		assertEquals("3", "" + eval(id, "mod(ID,16)", "ID = ? AND NAME = ?", "35", "x"));
		assertEquals("3", "" + eval(id, "mod(ID,16)", "ID = ?", 35L));
		// A range leaves infinitely many IDs, so mod has no finite value set and the result is
		// AnyVariable.
		assertInstanceOf(AnyVariable.class, eval(id, "mod(ID,16)", "ID > ?", 35));
		assertInstanceOf(AnyVariable.class, eval(id, "mod(ID,16)", null));
		// With A fixed at 2 and B null, nvl gives 'a' and the concatenation gives 'a|b'.
		assertEquals("a|b", eval(new String[] { "A", "B" }, "case when A > 1 then nvl(B,'a') || '|b' else 'c' end", "A = 2 AND B IS NULL"));
		// 107 * 3 = 321; two characters from position 2 give "21", so vds_hash('ab ') contributes
		// 3105 to the total 3126.
		assertEquals("3126", "" + eval(new String[] { "ID", "NAME" }, "to_number(substr(to_char(ID * 3), 2, 2)) + vds_hash(NAME)", "ID = 107 AND NAME = 'ab '"));
	}

	@Test
	void constraintIsFalseOnlyWhenNoRowMatches() throws Exception {
		String[] id = { "ID" };
		assertEquals(Boolean.TRUE, eval(id, "mod(ID,16)=3", "ID = 35"));
		// mod(36,16) is 4, so no allowed row meets the condition.
		assertEquals(Boolean.FALSE, eval(id, "mod(ID,16)=3", "ID = 36"));
		// With no condition some row could still match, so the result is not FALSE.
		assertNotEquals(Boolean.FALSE, eval(id, "mod(ID,16)=3", null));
		// ID cannot be both 1 and 2, so no row matches.
		assertEquals(Boolean.FALSE, eval(id, "ID IS NOT NULL", "ID = ? AND ID = ?", 1, 2));
		String[] area = { "AREA" };
		// X is no key; AREA fixed at 2 alone makes AREA=1 false.
		assertEquals(Boolean.FALSE, eval(area, "AREA=1", "AREA = ? AND X > 5", 2));
		// Environment.NULL binds SQL null: on a non-key column it leaves AREA open, while AREA =
		// null makes AREA=1 false and AREA IS NULL true.
		assertNotEquals(Boolean.FALSE, eval(area, "AREA=1", "ID = ?", Environment.NULL));
		assertEquals(Boolean.FALSE, eval(area, "AREA=1", "AREA = ?", Environment.NULL));
		assertEquals(Boolean.TRUE, eval(area, "AREA IS NULL", "AREA = ?", Environment.NULL));
		// Neither 1 nor "2" is 3 or 4; in the next check the OR with a non-key column lets AREA
		// take any value.
		assertEquals(Boolean.FALSE, eval(area, "AREA IN (3, 4)", "AREA = ? OR AREA = ?", 1, "2"));
		assertNotEquals(Boolean.FALSE, eval(area, "AREA IN (3, 4)", "AREA = ? OR X = ?", 1, 2));
		// A table built with no keys, evaluating no expression, yields null.
		assertNull(factory.build(null).evaluate(null));
	}

	@Test
	void columnFinderListsColumnsOnce() throws Exception {
		assertEquals(Arrays.asList("ID"), new ArrayList<String>(ColumnFinder.find("mod(ID,16)=3")));
		// The qualified t.a and the bare a count once under the first spelling; names follow first
		// appearance with their case kept.
		assertEquals(Arrays.asList("a", "B"), new ArrayList<String>(ColumnFinder.find("decode(t.a, 1, B, 'x') || a")));
		// An unfinished list or a stray trailing token makes the parser throw.
		assertThrows(ParseException.class, () -> ColumnFinder.find("ID IN (1,"));
		assertThrows(ParseException.class, () -> ColumnFinder.find("ID = 1 ID"));
	}

	@Test
	void predicateFiltersTableMetaData() throws Exception {
		try (Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:vttest", "SA", "")) {
			try (Statement st = conn.createStatement()) {
				for (String t : new String[] { "ORDERS", "ORDER_ITEM", "USERS", "GOODS" }) {
					st.execute("CREATE TABLE " + t + " (ID INT)");
				}
			}
			// JDBC orders getTables by type, catalog, schema and then name, and '_' sorts after
			// 'S', so ORDERS precedes ORDER_ITEM.
			assertEquals(Arrays.asList("ORDERS", "ORDER_ITEM", "USERS"),
					tables(conn, "(TABLE_NAME LIKE 'ORD%') OR (TABLE_NAME = 'USERS')"));
			// A null filter keeps every table.
			assertEquals(Arrays.asList("GOODS", "ORDERS", "ORDER_ITEM", "USERS"), tables(conn, null));
		}
	}

	private static List<String> tables(Connection conn, String filter) throws Exception {
		FilteredRowSet rowset = RowSetProvider.newFactory().createFilteredRowSet();
		// Metadata for base tables in schema PUBLIC is copied into the disconnected row set before
		// the filter is set.
		rowset.populate(conn.getMetaData().getTables(null, "PUBLIC", "%", new String[] { "TABLE" }));
		rowset.setFilter(new PredicateImpl(filter));
		List<String> ret = new ArrayList<String>();
		// FilteredRowSet.next skips rows the predicate rejects, so only matching names are
		// collected.
		while (rowset.next()) {
			ret.add(rowset.getString("TABLE_NAME"));
		}
		return ret;
	}
}
