/*
 * Opens VDS connections from Spring XML files under spring/jobs and checks where rows land by
 * reading each in-memory HSQLDB shard directly, then checks that queries through VDS gather the
 * rows back. Setup creates the same tables in four shard databases. ids routes a query either
 * through VDS or straight to a named shard, and insert writes rows whose NAME records parity.
 * Further tests cover fragments within a partition, a classifier changed at run time through a
 * bean reached via Ctx, a driver configured by system property, a pattern firewall, and a
 * SimpleTable and PatternFirewallBean built by hand without XML.
 */
package com.zenronix.vds.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.Partition;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.StaticApplicationContext;

/** Jobs 3, 8 and 16 and the TableDynamicUpdater, through the Spring XMLs in spring/jobs/. */
class SpringJobsTest {
	static final String CONNECT = "jdbc:vds:local://classpath?spring=spring/jobs/connect.xml";

	/** Keeps the context of connect.xml, whose TableDynamicUpdater the test calls. */
	public static class Ctx implements ApplicationContextAware {
		/**
		 * Static because Spring creates this bean itself while loading connect.xml; the test
		 * reaches the context only through this field, which is null until a connection to CONNECT
		 * has been opened.
		 */
		static ApplicationContext context;
		public void setApplicationContext(ApplicationContext applicationContext) {
			context = applicationContext;
		}
	}

	@BeforeAll
	static void shards() throws Exception {
		// Every shard gets every table, so whichever shard a rule picks for a row has a table to
		// receive it.
		for (String db : new String[] { "1", "2", "d1", "d2" })
			try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:springhelper_" + db, "SA", "")) {
				for (String t : "SH_ORD SH_CUST SH_FRG_01 SH_FRG_02 SH_CF_A SH_CF_B SH_UPD SH_FW SH_DRV".split(" "))
					c.createStatement().execute("CREATE TABLE " + t + "(ID INT PRIMARY KEY, NAME VARCHAR(20))");
			}
		Class.forName("com.zenronix.vds.jdbc.VdsDriver");
	}

	/** The IDs a query returns, sorted; "db:" runs it on that shard itself. */
	static List<Integer> ids(Connection vds, String sql, Object... args) throws SQLException {
		// A query such as "springhelper_1:select ID from SH_ORD" runs "select ID from SH_ORD" on
		// database springhelper_1; anything else goes through VDS. Only the text between the first
		// and second colon is run, so a shard query must hold no colon of its own.
		Connection c = sql.startsWith("springhelper_") ? DriverManager.getConnection("jdbc:hsqldb:mem:" + sql.split(":")[0], "SA", "") : vds;
		PreparedStatement ps = c.prepareStatement(c == vds ? sql : sql.split(":")[1]);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		List<Integer> ret = new ArrayList<Integer>();
		for (ResultSet rs = ps.executeQuery(); rs.next();)
			ret.add(rs.getInt(1));
		if (c != vds)
			c.close();
		// Sorting makes results comparable whatever order the shards or the merge return rows in.
		Collections.sort(ret);
		return ret;
	}

	static void insert(Connection c, String table, int... ids) throws SQLException {
		PreparedStatement ps = c.prepareStatement("insert into " + table + " (ID, NAME) values (?, ?)");
		for (int id : ids) {
			ps.setInt(1, id);
			// Parity in NAME gives later tests a non-key condition that spans shards.
			ps.setString(2, id % 2 == 0 ? "even" : "odd");
			assertEquals(1, ps.executeUpdate());
		}
		// One commit after all rows, so the inserts of one call form a single transaction.
		c.commit();
	}

	@Test
	void connectThroughSpringXml() throws Exception {
		Connection c = DriverManager.getConnection(CONNECT);
		insert(c, "SH_ORD", 1, 2, 3);
		insert(c, "SH_CUST", 5, 150);
		assertEquals(Arrays.asList(2), ids(c, "springhelper_1:select ID from SH_ORD"));
		assertEquals(Arrays.asList(1, 3), ids(c, "springhelper_2:select ID from SH_ORD"));
		assertEquals(Arrays.asList(5), ids(c, "springhelper_1:select ID from SH_CUST"));
		assertEquals(Arrays.asList(150), ids(c, "springhelper_2:select ID from SH_CUST"));
		// The key condition reaches the one shard holding ID 3, while unfiltered queries gather
		// the rows of both shards.
		assertEquals(Arrays.asList(3), ids(c, "select ID from SH_ORD where ID = ?", 3));
		assertEquals(Arrays.asList(1, 2, 3), ids(c, "select ID from SH_ORD order by ID"));
		assertEquals(Arrays.asList(5, 150), ids(c, "select ID from SH_CUST"));
		c.close();
		// A Spring file that cannot be found makes getConnection fail with SQLException.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:vds:local://classpath?spring=spring/jobs/none.xml"));
	}

	@Test
	void fragments() throws Exception {
		Connection c = DriverManager.getConnection(CONNECT);
		// SimpleTable location 1|_01;1|_02;2|_01;2|_02, classifier by mod(ID,4)
		insert(c, "SH_FRG", 4, 5, 6, 7);
		// mod(ID,4) gives 0 for 4 (1|_01), 1 for 5 (1|_02), 2 for 6 (2|_01) and 3 for 7 (2|_02),
		// matching these four shard reads.
		assertEquals(Arrays.asList(4), ids(c, "springhelper_1:select ID from SH_FRG_01"));
		assertEquals(Arrays.asList(5), ids(c, "springhelper_1:select ID from SH_FRG_02"));
		assertEquals(Arrays.asList(6), ids(c, "springhelper_2:select ID from SH_FRG_01"));
		assertEquals(Arrays.asList(7), ids(c, "springhelper_2:select ID from SH_FRG_02"));
		assertEquals(Arrays.asList(6), ids(c, "select ID from SH_FRG where ID = ?", 6));
		assertEquals(Arrays.asList(4, 5), ids(c, "select ID from SH_FRG where ID in (4, 5)"));
		// NAME is not the key, so the query visits all four fragments and finds 5 and 7.
		assertEquals(Arrays.asList(5, 7), ids(c, "select ID from SH_FRG where NAME = ?", "odd"));
		assertEquals(Arrays.asList(4, 5, 6, 7), ids(c, "select ID from SH_FRG"));
		Statement st = c.createStatement();
		assertEquals(1, st.executeUpdate("update SH_FRG set NAME = 'x' where ID = 7"));
		// The non-key condition runs on every fragment and removes IDs 4 and 6, one on each
		// backend.
		assertEquals(2, st.executeUpdate("delete from SH_FRG where NAME = 'even'"));
		c.commit();
		assertEquals(Arrays.asList(7), ids(c, "springhelper_2:select ID from SH_FRG_02 where NAME = 'x'"));
		assertEquals(Arrays.asList(5, 7), ids(c, "select ID from SH_FRG"));
		// IDs 4 and 5 lie in the two fragments of backend 1: their counts are summed
		insert(c, "SH_FRG", 4);
		PreparedStatement update = c.prepareStatement("update SH_FRG set NAME = ? where ID in (?, ?)");
		update.setString(1, "y");
		update.setInt(2, 4);
		update.setInt(3, 5);
		assertEquals(2, update.executeUpdate());
		c.commit();
		assertEquals(Arrays.asList(4, 5), ids(c, "select ID from SH_FRG where NAME = ?", "y"));
		// CommonPartition mod(ID,2), CommonFragment _A/_B by mod(ID,4)
		insert(c, "SH_CF", 4, 5, 6, 7);
		// mod(ID,2) picks the backend, putting 4 and 6 on shard 1 and 5 and 7 on shard 2; within
		// each, remainders 0 and 1 of mod(ID,4) pick _A and 2 and 3 pick _B.
		assertEquals(Arrays.asList(4), ids(c, "springhelper_1:select ID from SH_CF_A"));
		assertEquals(Arrays.asList(6), ids(c, "springhelper_1:select ID from SH_CF_B"));
		assertEquals(Arrays.asList(5), ids(c, "springhelper_2:select ID from SH_CF_A"));
		assertEquals(Arrays.asList(7), ids(c, "springhelper_2:select ID from SH_CF_B"));
		assertEquals(1, st.executeUpdate("delete from SH_CF where ID = 5"));
		assertEquals(Arrays.asList(4, 6, 7), ids(c, "select ID from SH_CF"));
		PreparedStatement delete = c.prepareStatement("delete from SH_CF where ID in (?, ?)");
		delete.setInt(1, 4);
		delete.setInt(2, 6);
		// IDs 4 and 6 share backend 1 but sit in _A and _B, so the two single-row deletes add up
		// to 2.
		assertEquals(2, delete.executeUpdate());
		c.commit();
		assertEquals(Arrays.asList(7), ids(c, "select ID from SH_CF"));
		c.close();
	}

	@Test
	void tableDynamicUpdater() throws Exception {
		// Opening the connection loads connect.xml and so sets Ctx.context, which the next call
		// but one needs.
		Connection c = DriverManager.getConnection(CONNECT);
		insert(c, "SH_UPD", 1);
		// Swaps the classifier of "upd" for the constant 'db2': ID 1, inserted before, stays on
		// shard 1 while ID 2 goes to shard 2.
		Ctx.context.getBean(TableDynamicUpdater.class).update("upd", "classifier", "'db2'");
		insert(c, "SH_UPD", 2);
		assertEquals(Arrays.asList(1), ids(c, "springhelper_1:select ID from SH_UPD"));
		assertEquals(Arrays.asList(2), ids(c, "springhelper_2:select ID from SH_UPD"));
		// The key lookup follows the new classifier and finds ID 2 on shard 2.
		assertEquals(Arrays.asList(2), ids(c, "select ID from SH_UPD where ID = ?", 2));
		c.close();
	}

	@Test
	void driverWithClassifiedPlaceholders() throws Exception {
		// driver.xml takes database 2's url and both users from classified values in driver.properties
		System.setProperty("VDS_CONFIG", "spring/jobs/driver.xml");
		Class.forName("com.zenronix.vds.spring.Driver");
		Connection c = DriverManager.getConnection("jdbc:vds:local://classpath?sid=springhelper_drv");
		insert(c, "SH_DRV", 1, 2);
		assertEquals(Arrays.asList(2), ids(c, "springhelper_d1:select ID from SH_DRV"));
		assertEquals(Arrays.asList(1), ids(c, "springhelper_d2:select ID from SH_DRV"));
		c.close();
	}

	@Test
	void patternFirewall() throws Exception {
		// allow ".* where id = 1", deny ".* id = [12]", activefirewall=true
		Connection c = DriverManager.getConnection("jdbc:vds:local://classpath?spring=spring/jobs/firewall.xml&activefirewall=true");
		insert(c, "SH_FW", 1, 2);
		assertEquals(Arrays.asList(1), ids(c, "select ID from SH_FW where ID = 1"));
		// The text matches a deny pattern but not the allow pattern, so the query fails with
		// e0014.
		assertTrue(assertThrows(SQLException.class, () -> ids(c, "select ID from SH_FW where ID = 2")).getMessage().contains("e0014"));
		Statement st = c.createStatement();
		// A delete with no where clause is rejected with e0010; the conditioned delete below
		// passes and removes the one even row, ID 2.
		assertTrue(assertThrows(SQLException.class, () -> st.executeUpdate("delete from SH_FW")).getMessage().contains("e0010"));
		assertEquals(1, st.executeUpdate("delete from SH_FW where NAME = 'even'"));
		c.commit();
		c.close();
	}

	@Test
	void locationAndClassifierRouting() throws Exception {
		// Two databases with ids 1 and 2, registered as beans db1 and db2, let location and
		// classifier entries name a database either by bean name or by id.
		JdbcDatabase d1 = new JdbcDatabase(), d2 = new JdbcDatabase();
		d1.setId(1);
		d2.setId(2);
		StaticApplicationContext context = new StaticApplicationContext();
		context.getBeanFactory().registerSingleton("db1", d1);
		context.getBeanFactory().registerSingleton("db2", d2);
		context.refresh();
		SimpleTable t = new SimpleTable();
		t.setApplicationContext(context);
		t.setSchema("S");
		t.setName("T");
		t.setKeyColumns("ID");
		// ID 4 gives '1|_01', 5 gives '1|_02', 6 gives 'db2|_01' and 7 falls to the default
		// 'db2|_02'.
		t.setClassifier("decode(mod(ID,4),0,'1|_01',1,'1|_02',2,'db2|_01','db2|_02')");
		t.setLocation("db1|_01;db1|_02;2|_01;2|_02");
		// Builds the partition map from location; "db1" and "2" both resolve, giving partitions 1
		// and 2 with fragments _01 and _02 each.
		t.afterPropertiesSet();
		assertEquals("[T_01, T_02]", names(t, t.getPartitionMap().get(1).getAllFragments()));
		assertEquals("[T_01, T_02]", names(t, t.getPartitionMap().get(2).getAllFragments()));
		Partition[] p = t.getPartitions("ID = ?", new Object[] { 6 });
		assertEquals(1, p.length);
		assertSame(d2, p[0].getDatabase());
		assertEquals("[T_01]", names(t, p[0].getAllFragments()));
		// 4 and 5 fall on d1 in T_01 and T_02 and 7 on d2 in T_02, so two partitions result, each
		// holding only the fragments its IDs need.
		p = t.getPartitions("ID IN (?, ?, ?)", new Object[] { 4, 5, 7 });
		assertEquals(2, p.length);
		for (Partition part : p)
			assertEquals(part.getDatabase() == d1 ? "[T_01, T_02]" : "[T_02]", names(t, part.getAllFragments()));
	}

	static String names(SimpleTable t, Fragment[] frags) {
		List<String> ret = new ArrayList<String>();
		for (Fragment f : frags)
			ret.add(f.getTableName(t));
		// Sorted so the comparison ignores fragment order.
		Collections.sort(ret);
		return ret.toString();
	}

	@Test
	void allowBeforeDeny() throws Exception {
		PatternFirewallBean fw = new PatternFirewallBean();
		fw.setAllow(Arrays.asList("select .* where a = 1"));
		fw.setDeny(Arrays.asList("select .*", "springhelper .*"));
		fw.afterPropertiesSet();
		// The allow pattern matches despite the upper case, and the statement passes even though
		// "select .*" would deny it, so allow is tried first.
		assertTrue(fw.bolt("SELECT x FROM springhelper_t WHERE a = 1"));
		// Matching neither list returns false rather than throwing: the text is no select, and
		// "springhelper .*" needs a space after the word.
		assertFalse(fw.bolt("update springhelper_t set x = 1"));
		assertTrue(assertThrows(SQLException.class, () -> fw.bolt("select x from springhelper_t")).getMessage().contains("e0014"));
		// asked again, the denial comes from the cache
		assertTrue(assertThrows(SQLException.class, () -> fw.bolt("SELECT X FROM springhelper_t")).getMessage().contains("e0013"));
	}
}
