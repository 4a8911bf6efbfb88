/*
 * Runs named services and statement options over a VDS connection whose PX_ORDERS and PX_ITEMS are
 * split over two HSQLDB shards. A service is called as NAME(args), as a prepared statement or
 * through a --@ServiceCode hint. Options ride in --@ comments or a {...} suffix. Each test starts
 * from the data written by fill: even IDs 2 and 4 on shard 1, odd IDs 1 and 3 on shard 2, with
 * AMOUNT equal to ID * 10. Writes go through VDS and are then checked over raw shard connections.
 * XA commit and rollback and the driver's metadata are also tested.
 */
package com.zenronix.vds;

import static com.zenronix.vds.Shards.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenronix.vds.jta.VdsXADataSource;
import com.zenronix.vds.util.VdsXid;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 10, 12, 13, 19 on procs/procs.xml: PX_ORDERS and PX_ITEMS over two shards by mod(ID,2). */
class ProcsTest {
	static final String URL = "jdbc:vds:local://classpath?loaddb=false&loadxml=true&xmlfile=procs/procs.xml";

	/**
	 * A raw HSQLDB connection that bypasses VDS, used to see what really reached each shard.
	 */
	static Connection shard(int i) throws SQLException {
		return Shards.shard("procs", i);
	}

	/**
	 * Closes the statement after the update and returns its row count.
	 */
	static int update(Connection c, String sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			return st.executeUpdate(sql);
		}
	}

	@BeforeAll
	static void createShards() throws Exception {
		Shards.create("procs", "CREATE TABLE PX_ORDERS(ID INT PRIMARY KEY, NAME VARCHAR(20), AMOUNT INT)", "CREATE TABLE PX_ITEMS(ID INT PRIMARY KEY, OID INT)");
	}

	@BeforeEach
	void fill() throws Exception {
		Shards.fill("procs", "PX_ORDERS", "PX_ITEMS");
	}

	@Test
	void servicesRunThroughTheirPredefinedPlans() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// The same service gives the same rows whether its argument is written in the text or
			// bound to a '?' parameter.
			assertEquals("3;4", rows(c, "PSEL1(25)"));
			PreparedStatement ps = c.prepareStatement("PSEL1(?)");
			ps.setInt(1, 15);
			assertEquals("2;3;4", rows(ps.executeQuery()));
			assertEquals("3;4", rows(c.prepareStatement("PSEL1(25)").executeQuery()));
			// The result comes from the service named in the hint, not from the text "select 1".
			// It gives 4 rows whose AMOUNTs add up to 10+20+30+40 = 100.
			assertEquals("4,100", rows(c, "--@ServiceCode(PSEL3)\n\nselect 1"));
			// Each call reports its own update count. PINS3() reports 5, which the checks after
			// commit trace to PX_ITEMS.
			assertEquals(1, update(c, "PINS1(5, \"e\", 50)"));
			assertEquals(1, update(c, "PINS2(6, \"f\", 60)"));
			assertEquals(1, update(c, "PUPD1(1)"));
			assertEquals(1, update(c, "PDEL1(2)"));
			assertEquals(5, update(c, "PINS3()"));
			assertEquals("3,3;4,4;5,5;6,6", rows(c, "PSEL2(11)"));
			c.commit();
		}
		// PDEL1(2) removed ID 2 and PINS2 added ID 6 on shard 1. PUPD1(1) set AMOUNT to 11 for ID
		// 1 and PINS1 added ID 5 on shard 2.
		try (Connection s1 = shard(1); Connection s2 = shard(2)) {
			assertEquals("4;6", rows(s1, "select ID from PX_ORDERS order by ID"));
			assertEquals("1,11;3,30;5,50", rows(s2, "select ID, AMOUNT from PX_ORDERS order by ID"));
			assertEquals("1;3;5", rows(s2, "select ID from PX_ITEMS order by ID"));
		}
	}

	@Test
	void unknownServiceOrPlanIsRefused() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// Error code VDS-e0011 is expected for an unknown service, whether it is named
			// directly or in a hint. An unknown clazz hint must report the class name it could not
			// use.
			assertTrue(assertThrows(SQLException.class, () -> rows(c, "NOSUCH()")).getMessage().contains("VDS-e0011"));
			assertTrue(assertThrows(SQLException.class, () -> rows(c, "--@clazz(vds1x.sharding.Nope)\nselect ID from PX_ORDERS"))
					.getMessage().contains("vds1x.sharding.Nope"));
			assertTrue(assertThrows(SQLException.class, () -> rows(c, "--@ServiceCode(12)\n\nselect 1")).getMessage().contains("VDS-e0011"));
		}
	}

	@Test
	void statementOptionsPageAppendAndReplace() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// pages(1,2) skips one row and keeps two of the ordered IDs 1..4, giving 2;3. Without
			// ORDER BY, the order of the merged shard rows is not fixed, so only the count is
			// checked.
			assertEquals("2;3", rows(c, "--@pages(1,2)\nselect ID from PX_ORDERS order by ID"));
			assertEquals(2, rows(c, "--@pages(1,2)\nselect ID from PX_ORDERS").split(";").length);
			// An option in the {...} suffix applies to a service call. PSEL1(15) would give 2;3;4,
			// and pages(1,1) keeps only 3.
			assertEquals("3", rows(c, "PSEL1(15){pages(1,1);}"));
			assertEquals("3", rows(c, "--@cached()\nselect ID from PX_ORDERS where ID = 3"));
			assertEquals("2;3", rows(c, "PPAGE()"));
			// append adds its text to the end of the statement, and replace puts "ID = 4" in place
			// of #cond#.
			assertEquals("3", rows(c, "--@vds.sql.append(\"where ID = 3\")\nselect ID from PX_ORDERS"));
			assertEquals("4", rows(c, "--@vds.sql.replace(cond,\"ID = 4\")\nselect ID from PX_ORDERS where #cond#"));
		}
	}

	@Test
	void malformedOptionsAreRefused() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// pages with a single argument must be refused, not run.
			assertThrows(SQLException.class, () -> rows(c, "--@pages(1)\nselect ID from PX_ORDERS order by ID"));
		}
	}

	@Test
	void xaCommitAndRollbackOverTwoShards() throws Exception {
		// The x1 branch inserts 5 (shard 2) and 6 (shard 1), then prepares and commits on both.
		// The x2 branch updates every AMOUNT and inserts 7, then rolls back. So AMOUNTs stay ID *
		// 10 and no row 7 exists.
		VdsXADataSource ds = new VdsXADataSource();
		ds.setUrl(URL + "&sid=procs_xa");
		XAConnection xc = ds.getXAConnection();
		XAResource res = xc.getXAResource();
		Xid x1 = new VdsXid(), x2 = new VdsXid();
		try (Statement st = xc.getConnection().createStatement()) {
			res.start(x1, XAResource.TMNOFLAGS);
			st.executeUpdate("insert into PX_ORDERS (ID, NAME, AMOUNT) values (5, 'e', 50)");
			st.executeUpdate("insert into PX_ORDERS (ID, NAME, AMOUNT) values (6, 'f', 60)");
			res.end(x1, XAResource.TMSUCCESS);
			assertEquals(XAResource.XA_OK, res.prepare(x1));
			res.commit(x1, false);
			res.start(x2, XAResource.TMNOFLAGS);
			st.executeUpdate("update PX_ORDERS set AMOUNT = 0");
			st.executeUpdate("insert into PX_ORDERS (ID, NAME, AMOUNT) values (7, 'g', 70)");
			res.end(x2, XAResource.TMSUCCESS);
			res.rollback(x2);
		}
		try (Connection s1 = shard(1); Connection s2 = shard(2)) {
			assertEquals("2,20;4,40;6,60", rows(s1, "select ID, AMOUNT from PX_ORDERS order by ID"));
			assertEquals("1,10;3,30;5,50", rows(s2, "select ID, AMOUNT from PX_ORDERS order by ID"));
		}
	}

	@Test
	void metaDataListsTablesAndColumnsOfTheEnvironment() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			DatabaseMetaData md = c.getMetaData();
			// Both tables are reported once each, ITEMS before ORDERS, in spite of existing on two
			// shards.
			ResultSet t = md.getTables(null, "PUBLIC", "PX%", new String[] { "TABLE" });
			StringBuilder b = new StringBuilder();
			while (t.next())
				b.append(t.getString("TABLE_SCHEM")).append('.').append(t.getString("TABLE_NAME")).append(';');
			assertEquals("PUBLIC.PX_ITEMS;PUBLIC.PX_ORDERS;", b.toString());
			// Columns come in their declared order, and the INT columns are reported as INTEGER.
			ResultSet col = md.getColumns(null, null, "PX_ORDERS", "%");
			b.setLength(0);
			while (col.next())
				b.append(col.getString("COLUMN_NAME")).append(' ').append(col.getString("TYPE_NAME")).append(';');
			assertEquals("ID INTEGER;NAME VARCHAR;AMOUNT INTEGER;", b.toString());
		}
	}
}
