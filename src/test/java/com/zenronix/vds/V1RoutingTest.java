/*
 * Runs a V1 XML configuration through the VDS driver, so that ORDERS is split by mod(ID,2) over
 * two in-memory HSQLDB shards while ITEMS is served where it lives. Before each test fill puts the
 * even IDs 2 and 4 on shard 1 and the odd IDs 1 and 3 on shard 2, with AMOUNT equal to ID * 10.
 * Reads check that key conditions narrow a query to one shard and that results from both shards
 * are merged, ordered, limited and aggregated. Writes go through VDS and are then read back
 * through raw shard connections, which shows where each row landed and that commit and rollback
 * reach both shards.
 */
package com.zenronix.vds;

import static com.zenronix.vds.Shards.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1, 2, 4-7, 9, 11: a V1 configuration routing ORDERS over two HSQLDB shards by mod(ID,2). */
class V1RoutingTest {
	static final String URL = "jdbc:vds:local://classpath?loaddb=false&loadxml=true&xmlfile=v1/vds.xml";

	static Connection shard(int i) throws SQLException {
		return Shards.shard("v1", i);
	}

	@BeforeAll
	static void createShards() throws Exception {
		Shards.create("v1", "CREATE TABLE ORDERS(ID INT PRIMARY KEY, NAME VARCHAR(20), AMOUNT INT)", "CREATE TABLE ITEMS(ID INT PRIMARY KEY, NAME VARCHAR(20))");
	}

	@BeforeEach
	void fill() throws Exception {
		Shards.fill("v1", "ORDERS", "ITEMS");
	}

	@Test
	void queryByKeyReachesOneShard() throws Exception {
		// Row 101 is written straight to shard 1, although odd IDs route to shard 2. A query by ID
		// 101 goes only to shard 2 and finds nothing, even with ORDER BY. A NAME condition goes to
		// both shards and finds the row.
		try (Connection raw = shard(1)) {
			raw.createStatement().execute("INSERT INTO ORDERS VALUES (101, 'stray', 0)");
		}
		try (Connection c = DriverManager.getConnection(URL)) {
			assertEquals("3,n3,30", rows(c, "/* by key */ select * from ORDERS where ID = 3"));
			assertEquals("", rows(c, "select * from ORDERS where ID = 101"));
			assertEquals("", rows(c, "select * from ORDERS where ID = 101 order by NAME"));
			assertEquals("101,stray,0", rows(c, "select * from ORDERS where NAME = 'stray'"));
		}
	}

	@Test
	void queryOverBothShardsIsMerged() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// The merged result must be scrollable: beforeFirst rewinds it, so the second loop
			// counts back down from 4 to 0.
			ResultSet rs = c.createStatement().executeQuery("select * from ORDERS");
			int n = 0;
			while (rs.next())
				n++;
			assertEquals(4, n);
			assertFalse(rs.next());
			rs.beforeFirst();
			while (rs.next())
				n--;
			assertEquals(0, n);
			// Ordering and limits apply after the merge. "limit 1, 2" skips one row of 1..4 and
			// keeps 2 and 3. Aggregates combine the partial results from each shard: count 2+2 = 4
			// and sum 30+70 = 100. The inner filter AMOUNT > 25 keeps 30 and 40, so the count is
			// 2.
			assertEquals("4;3;2;1", rows(c, "select ID from ORDERS order by ID desc"));
			assertEquals("2;3", rows(c, "select ID from ORDERS order by ID limit 1, 2"));
			assertEquals("1;2", rows(c, "  select ID from ORDERS order by ID limit 2"));
			assertEquals("4,100", rows(c, "select count(*), sum(AMOUNT) from ORDERS"));
			assertEquals("2", rows(c, "select count(*) from (select ID from ORDERS where AMOUNT > 25) q"));
		}
	}

	@Test
	void singleSumOverBothShardsIsAddedUp() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			PreparedStatement ps = c.prepareStatement("select sum(AMOUNT) from ORDERS where AMOUNT > ?");
			ps.setInt(1, 5);
			ResultSet rs = ps.executeQuery();
			// The result set must still be open after executeQuery returns.
			assertFalse(rs.isClosed());
			assertEquals("100", rows(rs));
			// shard 2 holds no AMOUNT above 35, and no shard one above 45
			ps.setInt(1, 35);
			assertEquals("40", rows(ps.executeQuery()));
			ps.setInt(1, 45);
			assertEquals("null", rows(ps.executeQuery()));
		}
	}

	@Test
	void literalMultiRowInsertIsSplitOverTheShards() throws Exception {
		try (Connection c = DriverManager.getConnection(URL); Connection s1 = shard(1); Connection s2 = shard(2)) {
			// 24 and 26 are even and go to shard 1, while 25 goes to shard 2. The three one-row
			// counts are summed to 3.
			assertEquals(3, c.createStatement().executeUpdate("insert into ORDERS (ID, NAME, AMOUNT) values (24,'a',1),(25,'b',2),(26,'c',3)"));
			c.commit();
			assertEquals("2,n2,20;4,n4,40;24,a,1;26,c,3", rows(s1, "select * from ORDERS order by ID"));
			assertEquals("1,n1,10;3,n3,30;25,b,2", rows(s2, "select * from ORDERS order by ID"));
		}
	}

	@Test
	void insertWithoutColumnListLandsOnTheShardOfItsKey() throws Exception {
		try (Connection c = DriverManager.getConnection(URL); Connection s1 = shard(1); Connection s2 = shard(2)) {
			// With no column list the key is the first value. 21 goes to shard 2, 14 to shard 1
			// and 15 to shard 2, and the prepared insert puts 8 on shard 1.
			assertEquals(1, c.createStatement().executeUpdate("insert into ORDERS values (21, 'x', 5)"));
			assertEquals(2, c.createStatement().executeUpdate("insert into ORDERS values (14, 'y', 6), (15, 'z', 7)"));
			PreparedStatement ps = c.prepareStatement("insert into ORDERS values (?, ?, ?)");
			ps.setInt(1, 8);
			ps.setString(2, "p");
			ps.setInt(3, 9);
			assertEquals(1, ps.executeUpdate());
			c.commit();
			assertEquals("2,n2,20;4,n4,40;8,p,9;14,y,6", rows(s1, "select * from ORDERS order by ID"));
			assertEquals("1,n1,10;3,n3,30;15,z,7;21,x,5", rows(s2, "select * from ORDERS order by ID"));
		}
	}

	@Test
	void writesLandOnTheShardsOfTheirKeysAndCountsAreSummed() throws Exception {
		try (Connection c = DriverManager.getConnection(URL); Connection s1 = shard(1); Connection s2 = shard(2)) {
			Statement st = c.createStatement();
			// 6 lands on shard 1. The update of all rows counts 5 rows, the four from fill plus 6.
			// After ID 2 is deleted, AMOUNT > 35 matches 40 and 60, both on shard 1, which leaves
			// it empty.
			assertEquals(1, st.executeUpdate("insert into ORDERS (ID, NAME, AMOUNT) values (6, 'n6', 60)"));
			assertEquals(1, st.executeUpdate("update ORDERS set AMOUNT = 11 where ID = 1"));
			assertEquals(5, st.executeUpdate("update ORDERS set NAME = 'x'"));
			assertEquals(1, st.executeUpdate("delete from ORDERS where ID = 2"));
			assertEquals(2, st.executeUpdate("delete from ORDERS where AMOUNT > 35"));
			c.commit();
			assertEquals("", rows(s1, "select * from ORDERS"));
			assertEquals("1,x,11;3,x,30", rows(s2, "select * from ORDERS order by ID"));
		}
	}

	@Test
	void commitAndRollbackCoverBothShards() throws Exception {
		try (Connection c = DriverManager.getConnection(URL); Connection s1 = shard(1); Connection s2 = shard(2)) {
			// The rollback must undo the update on both shards. IN (1, 2) then touches exactly one
			// row on each shard.
			c.setAutoCommit(false);
			c.createStatement().executeUpdate("update ORDERS set NAME = 'gone'");
			c.rollback();
			assertEquals("", rows(c, "select ID from ORDERS where NAME = 'gone'"));
			c.createStatement().executeUpdate("update ORDERS set NAME = 'kept' where ID in (1, 2)");
			c.commit();
			assertEquals("2", rows(s1, "select ID from ORDERS where NAME = 'kept'"));
			assertEquals("1", rows(s2, "select ID from ORDERS where NAME = 'kept'"));
		}
	}

	@Test
	void preparedStatementRunsAgainWithNewValues() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// A new bound value routes the same statement again: ID 3 goes to shard 2 and ID 4 to
			// shard 1.
			PreparedStatement ps = c.prepareStatement("select NAME from ORDERS where ID = ?");
			ps.setInt(1, 3);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("n3", rs.getString(1));
			ps.setInt(1, 4);
			rs = ps.executeQuery();
			assertTrue(rs.next());
			assertEquals("n4", rs.getString(1));
			// a bound null is written as SQL null
			PreparedStatement insert = c.prepareStatement("insert into ORDERS (ID, NAME, AMOUNT) values (?, ?, ?)");
			insert.setInt(1, 5);
			insert.setNull(2, Types.VARCHAR);
			insert.setInt(3, 50);
			assertEquals(1, insert.executeUpdate());
			// Only parameters 1 and 2 are rebound, so AMOUNT keeps its bound 50. ID 6 lands on
			// shard 1 and ID 5 on shard 2.
			insert.setInt(1, 6);
			insert.setString(2, null);
			assertEquals(1, insert.executeUpdate());
			c.commit();
		}
		try (Connection s1 = shard(1); Connection s2 = shard(2)) {
			assertEquals("6,null,50", rows(s1, "select * from ORDERS where ID = 6"));
			assertEquals("5,null,50", rows(s2, "select * from ORDERS where ID = 5"));
		}
	}

	@Test
	void tablesOnOneDatabaseRunThereAsWritten() throws Exception {
		try (Connection c = DriverManager.getConnection(URL); Connection s1 = shard(1)) {
			// ITEMS is emptied by fill, so its only rows are these three on shard 1. Grouping
			// gives a = 2 (IDs 1 and 200) and b = 1.
			s1.createStatement().execute("INSERT INTO ITEMS VALUES (1, 'a'), (200, 'a'), (3, 'b')");
			assertEquals("a,2;b,1", rows(c, "select NAME, count(*) from ITEMS group by NAME order by NAME"));
		}
	}

	@Test
	void joinsAndNestedSelectsGiveEveryRowTheyNeed() throws Exception {
		try (Connection c = DriverManager.getConnection(URL); Connection s1 = shard(1)) {
			PreparedStatement ps = s1.prepareStatement("INSERT INTO ITEMS VALUES (?, ?)");
			// ITEMS rows 2 'n3', 20 'x' and 40 'y' are on shard 1, while order 3 named n3 is on
			// shard 2, so the join crosses shards. The correlated subquery matches AMOUNT 20 to x
			// and 40 to y. The derived-table max is 40, with a quoted alias too.
			int[] ids = { 2, 20, 40 };
			String[] names = { "n3", "x", "y" };
			for (int k = 0; k < ids.length; k++) {
				ps.setInt(1, ids[k]);
				ps.setString(2, names[k]);
				ps.executeUpdate();
			}
			assertEquals("3,n3", rows(c, "select o.ID, i.NAME from ORDERS o join ITEMS i on o.NAME = i.NAME where i.ID = 2"));
			assertEquals("1;2", rows(c, "select ID from (select ID from ORDERS order by ID limit 2) q order by ID"));
			assertEquals("1,null;2,x;3,null;4,y", rows(c, "select o.ID, (select i.NAME from ITEMS i where i.ID = o.AMOUNT) from ORDERS o order by o.ID"));
			assertEquals("40", rows(c, "select max(A) from (select AMOUNT A from ORDERS where AMOUNT > 0) q"));
			assertEquals("40", rows(c, "select max(\"sum\") from (select AMOUNT \"sum\" from ORDERS where AMOUNT > 0) q"));
		}
	}

	@Test
	void unknownTablesAndUnroutableKeysAreRefused() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			Statement st = c.createStatement();
			// VDS-e0012 is expected for an unknown table. A NULL key cannot be routed to a shard
			// and gives VDS-e0051.
			assertTrue(assertThrows(SQLException.class, () -> st.executeQuery("select * from NOSUCH")).getMessage().contains("VDS-e0012"));
			assertTrue(assertThrows(SQLException.class, () -> st.executeUpdate("insert into ORDERS (ID, NAME) values (NULL, 'z')")).getMessage().contains("VDS-e0051"));
		}
	}

	@Test
	void homeFolderConfIsOnTheClassPath(@TempDir Path home) throws Exception {
		// The configuration is copied into conf/ under a temporary home folder, and the URL names
		// that folder instead of classpath.
		Files.createDirectories(home.resolve("conf"));
		try (InputStream in = getClass().getResourceAsStream("/v1/vds.xml")) {
			Files.copy(in, home.resolve("conf/home.xml"));
		}
		try (Connection c = DriverManager.getConnection("jdbc:vds:local://" + home + "?loaddb=false&loadxml=true&xmlfile=home.xml")) {
			assertEquals("3", rows(c, "select ID from ORDERS where ID = 3"));
		}
	}

	@Test
	void configurationDatabaseIsRead() throws Exception {
		// Builds configuration tables in v1_cfg. Drivers 1 and 2 point at the v1 shards, ORDERS is
		// active on each, and partition i takes mod(ID,2)=i-1, so partition 1 holds even IDs as
		// fill wrote them. The connection below is given a dbfile and no XML file, and must route
		// by these rows.
		try (Connection cfg = DriverManager.getConnection("jdbc:hsqldb:mem:v1_cfg", "SA", "")) {
			Statement s = cfg.createStatement();
			s.execute("CREATE TABLE INFO_DRIVERS(DRIVER_ID INT, DRIVER_CLASS VARCHAR(200), URL VARCHAR(400), \"USER\" VARCHAR(100), PASSWORD VARCHAR(100), XADS VARCHAR(200))");
			s.execute("CREATE TABLE INFO_DRIVERS_ACTIVES(DRIVER_ID INT, \"SCHEMA\" VARCHAR(100), \"FILTER\" VARCHAR(400))");
			s.execute("CREATE TABLE INFO_SERVICES(SERVICE_CODE VARCHAR(100), CLASS_NAME VARCHAR(200), USER_SCRIPT VARCHAR(4000), IS_QUERY CHAR(1))");
			s.execute("CREATE TABLE VDS_TAB_SHARDDING(OWNER_NAME VARCHAR(100), TABLE_NAME VARCHAR(100), PARTITION_ID INT, ACCEPT_CONSTRAINT VARCHAR(400))");
			PreparedStatement drivers = cfg.prepareStatement("INSERT INTO INFO_DRIVERS VALUES (?, 'org.hsqldb.jdbc.JDBCDriver', ?, 'SA', '', NULL)");
			PreparedStatement actives = cfg.prepareStatement("INSERT INTO INFO_DRIVERS_ACTIVES VALUES (?, 'PUBLIC', 'TABLE_NAME = ''ORDERS''')");
			PreparedStatement sharding = cfg.prepareStatement("INSERT INTO VDS_TAB_SHARDDING VALUES ('PUBLIC', 'ORDERS', ?, ?)");
			for (int i = 1; i <= 2; i++) {
				drivers.setInt(1, i);
				drivers.setString(2, "jdbc:hsqldb:mem:v1_shard" + i);
				drivers.executeUpdate();
				actives.setInt(1, i);
				actives.executeUpdate();
				sharding.setInt(1, i);
				sharding.setString(2, "mod(ID,2)=" + (i - 1));
				sharding.executeUpdate();
			}
		}
		try (Connection c = DriverManager.getConnection("jdbc:vds:local://classpath?dbfile=v1/cfgdb.properties")) {
			assertEquals("3", rows(c, "select ID from ORDERS where ID = 3"));
			assertEquals("1;2;3;4", rows(c, "select ID from ORDERS order by ID"));
		}
	}
}
