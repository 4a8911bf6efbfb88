/*
 * Checks that console commands typed into a VDS connection are answered as result rows that
 * describe the two HSQLDB shards behind ORDERS, instead of being passed on as plain SQL.
 * Shards.create builds ORDERS once on both shards and loads the driver, and fill resets the data
 * before each test, so shard 1 holds IDs 2 and 4 and shard 2 holds IDs 1 and 3. Most checks
 * compare the text that Shards.rows makes, with rows joined by ';' and columns by ','. Because of
 * that, expected strings must match the driver's output exactly.
 */
package com.zenronix.vds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenronix.vds.jdbc.impl.DefaultResultSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 14, 15: custom SQL and console commands typed into a V1 connection (ORDERS over two shards by mod(ID,2)). */
class CustomSqlAndConsoleTest {
	/**
	 * The expected texts below name S1 and S2, so these two URLs must match the shard URLs that
	 * consolecmd/vds.xml lists.
	 */
	static final String URL = "jdbc:vds:local://classpath?loaddb=false&loadxml=true&xmlfile=consolecmd/vds.xml";
	static final String S1 = "jdbc:hsqldb:mem:consolecmd_shard1", S2 = "jdbc:hsqldb:mem:consolecmd_shard2";

	/**
	 * Opens a fresh connection for each call and turns the result into text before the try block
	 * closes the connection.
	 */
	static String rows(String url, String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection(url, "SA", "")) {
			return Shards.rows(c, sql);
		}
	}

	static String rows(String sql) throws SQLException {
		return rows(URL, sql);
	}

	@BeforeAll
	static void createShards() throws Exception {
		Shards.create("consolecmd", "CREATE TABLE ORDERS(ID INT PRIMARY KEY, NAME VARCHAR(20), AMOUNT INT)");
	}

	@BeforeEach
	void fill() throws Exception {
		Shards.fill("consolecmd", "ORDERS");
	}

	@Test
	void customShowAndDesc() throws Exception {
		// Counts result rows by splitting on the ';' that Shards.rows puts between rows.
		assertEquals(8, rows("show help").split(";").length);
		assertEquals("ORDERS", rows("show tables"));
		// Compared character for character, so any change to the reported type names or
		// nullability text breaks this check.
		assertEquals("ID,DECIMAL(32),NO,PRI,null,null;NAME,VARCHAR(20),UNKONWN,null,null,null;AMOUNT,DECIMAL(32),UNKONWN,null,null,null",
				rows("desc ORDERS"));
		assertEquals(rows("desc ORDERS"), rows("show columns from ORDERS"));
		assertEquals("1,JdbcDatabase," + S1 + ",PUBLIC.ORDERS;2,JdbcDatabase," + S2 + ",PUBLIC.ORDERS", rows("show topology ORDERS"));
	}

	@Test
	void labelsAreFoundWhole() throws Exception {
		// USER_ID comes before ID, so a lookup that matched a label by suffix or substring would
		// return "u". The column must be found by its whole label to give "i".
		DefaultResultSet rs = new DefaultResultSet();
		rs.addField("USER_ID");
		rs.addField("ID");
		rs.addRow(new Vector<Object>(Arrays.asList("u", "i")));
		assertTrue(rs.next());
		assertEquals("i", rs.getString("ID"));
	}

	@Test
	void customExplainAndShowDest() throws Exception {
		// ID 3 is odd and lives on shard 2, so the plan must name S2 followed by ']' and must not
		// mention S1.
		try (Connection c = DriverManager.getConnection(URL); ResultSet rs = c.createStatement().executeQuery("explain select * from ORDERS where ID = 3")) {
			assertEquals("EXECUTE_PLAN", rs.getMetaData().getColumnLabel(1));
			assertTrue(rs.next());
			assertTrue(rs.getString(1).contains(S2 + "]") && !rs.getString(1).contains(S1));
		}
		// With no key condition both shards are listed; with ID = 3 only partition 2 remains.
		assertEquals("1,JdbcDatabase," + S1 + ",select * from PUBLIC.ORDERS;2,JdbcDatabase," + S2 + ",select * from PUBLIC.ORDERS",
				rows("show dest select * from ORDERS"));
		assertEquals("2,JdbcDatabase," + S2 + ",select * from PUBLIC.ORDERS where ID = 3", rows("show dest select * from ORDERS where ID = 3"));
	}

	@Test
	void customExecuteOnBackend() throws Exception {
		// Backend 1 is shard 1, which holds the even IDs 2 and 4.
		assertEquals("2;4", rows("executequery on backend 1 select ID from ORDERS order by ID"));
		try (Connection c = DriverManager.getConnection(URL)) {
			// ID 1 lives on backend 2. The commit lets the separate HSQLDB connection below see
			// the delete, which leaves only ID 3 there.
			assertEquals(1, c.createStatement().executeUpdate("executeupdate on backend 2 delete from ORDERS where ID = 1"));
			c.commit();
		}
		assertEquals("3", rows(S2, "select ID from ORDERS"));
	}

	@Test
	void commentBeforeCommand() throws Exception {
		// A block comment or a '#' line before the command must be skipped, so the command is
		// still recognised.
		assertEquals("ORDERS", rows("/* select */ show tables"));
		assertEquals(rows("desc ORDERS"), rows("# note\n desc ORDERS"));
	}

	@Test
	void consoleHelpDatabasesTableStatus() throws Exception {
		String help = rows("help me");
		assertTrue(help.startsWith("help me,") && help.contains(";route t1 1=1,"));
		String dbs = rows("show databases");
		// The row for index 0 is some other in-memory HSQLDB database, so only its prefix is
		// checked; the rows for shards 1 and 2 follow it.
		assertTrue(dbs.startsWith("0,jdbc:hsqldb:mem:") && dbs.endsWith(";1," + S1 + ";2," + S2), dbs);
		assertEquals("ORDERS,PUBLIC,2", rows("show table status"));
	}

	@Test
	void consoleRoute() throws Exception {
		// The table name keeps the case it was typed in. id=3 routes to S2 only, and 1=1 routes to
		// both shards.
		assertEquals(S2 + ",PUBLIC.orders", rows("route orders id=3"));
		assertEquals(S1 + ",PUBLIC.orders;" + S2 + ",PUBLIC.orders", rows("route orders 1=1"));
		assertEquals(S2 + ",PUBLIC.ORDERS", rows("ROUTE ORDERS ID=3"));
	}

	/** A Spring or V1 configuration loads primary keys: the DDL gets a key clause and must run (MySQL syntax). */
	@Test
	void consoleShowCreateTable() throws Exception {
		// IF NOT EXISTS lets these in-memory databases be reused if the test runs again in the
		// same JVM.
		for (int i = 1; i <= 2; i++)
			try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:consolecmd_sp" + i, "SA", "")) {
				c.createStatement().execute("CREATE TABLE IF NOT EXISTS CC_ORD(ID INT PRIMARY KEY, NAME VARCHAR(20))");
			}
		String ddl = rows("jdbc:vds:local://classpath?spring=consolecmd/spring.xml", "show create table cc_ord");
		// The expected DDL uses MySQL forms such as INT(32). It is run on an HSQLDB database in
		// MySQL syntax mode, and the primary key lookup proves that its key clause worked.
		assertEquals("CREATE TABLE cc_ord (\nID\tINT(32) NOT NULL,\nNAME\tVARCHAR(20),\nprimary key (ID)\n)", ddl);
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:consolecmd_ddl;sql.syntax_mys=true", "SA", "")) {
			c.createStatement().execute(ddl);
			assertTrue(c.getMetaData().getPrimaryKeys(null, "PUBLIC", "CC_ORD").next());
		}
		assertEquals("CREATE TABLE ORDERS (\nID\tINT(32) NOT NULL,\nNAME\tVARCHAR(20),\nAMOUNT\tINT(32),\nprimary key (ID)\n)", rows("SHOW CREATE TABLE ORDERS"));
	}
}
