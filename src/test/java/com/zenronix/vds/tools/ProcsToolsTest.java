/*
 * Exercises the configuration tools against two HSQLDB shards of PT_ORDERS and two configuration
 * databases. Encode output must match the classified values in procs/enc.xml and still yield a
 * working connection; Config2DB must write the XML configuration into configuration tables, from
 * which Config2XML produces XML; HotUpgrade must move an open connection to a new environment.
 * Setup puts one row in each shard and creates the same empty configuration tables in both
 * configuration databases. first returns a query's first value as text, which is how every
 * database check compares.
 */
package com.zenronix.vds.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenronix.vds.Environment;
import com.zenronix.vds.jdbc.impl.VdsConnection;
import com.zenronix.vds.util.Encode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 18, 20, 21: PT_ORDERS over procst_shard1/2 (procs/tools/vds.xml), config databases procs_cfg and procs_hot. */
class ProcsToolsTest {
	/**
	 * DDL run on both procs_cfg and procs_hot; USER, SCHEMA and FILTER are quoted because they are
	 * SQL keywords.
	 */
	static final String[] CONFIG_TABLES = {
		"CREATE TABLE INFO_DRIVERS(DRIVER_ID INT, DRIVER_CLASS VARCHAR(200), URL VARCHAR(400), \"USER\" VARCHAR(100), PASSWORD VARCHAR(100), XADS VARCHAR(200))",
		"CREATE TABLE INFO_DRIVERS_ACTIVES(DRIVER_ID INT, \"SCHEMA\" VARCHAR(100), \"FILTER\" VARCHAR(400))",
		"CREATE TABLE INFO_SERVICES(SERVICE_CODE VARCHAR(100), CLASS_NAME VARCHAR(200), USER_SCRIPT VARCHAR(4000), IS_QUERY CHAR(1))",
		"CREATE TABLE VDS_TAB_SHARDDING(OWNER_NAME VARCHAR(100), TABLE_NAME VARCHAR(100), PARTITION_ID INT, ACCEPT_CONSTRAINT VARCHAR(400))" };

	static Connection hsql(String db) throws SQLException {
		return DriverManager.getConnection("jdbc:hsqldb:mem:" + db, "SA", "");
	}

	static String first(Connection c, String sql) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery(sql);
		rs.next();
		// String.valueOf turns a count into text such as "2" and SQL NULL into "null".
		return String.valueOf(rs.getObject(1));
	}

	@BeforeAll
	static void createDatabases() throws Exception {
		for (int i = 1; i <= 2; i++)
			try (Connection c = hsql("procst_shard" + i)) {
				c.createStatement().execute("CREATE TABLE PT_ORDERS(ID INT PRIMARY KEY, AMOUNT INT)");
				PreparedStatement ps = c.prepareStatement("INSERT INTO PT_ORDERS VALUES (?, ?)");
				// Shard 1 gets ID 2 with AMOUNT 20 and shard 2 gets ID 1 with AMOUNT 10, so across
				// both shards AMOUNT sums to 30 and ID to 3.
				ps.setInt(1, 3 - i);
				ps.setInt(2, (3 - i) * 10);
				ps.executeUpdate();
			}
		for (String db : new String[] { "procs_cfg", "procs_hot" })
			try (Connection c = hsql(db)) {
				for (String ddl : CONFIG_TABLES)
					c.createStatement().execute(ddl);
			}
		Class.forName("com.zenronix.vds.jdbc.VdsDriver");
	}

	@Test
	void encodedValuesAreReadBackByTheLoader() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Encode prints its results, so stdout is captured here and restored in finally even if
		// Encode throws.
		System.setOut(new PrintStream(buf, true));
		try {
			Encode.main(new String[] { "-e", "jdbc:hsqldb:mem:procst_shard2", "SA" });
		} finally {
			System.setOut(out);
		}
		// Each match captures a lowercase a-to-p string between "=[" and "]"; the first printed
		// belongs to the URL, the second to the user.
		Matcher m = Pattern.compile("=\\[([a-p]+)\\]").matcher(buf.toString());
		String xml;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("procs/enc.xml")) {
			xml = new String(in.readAllBytes());
		}
		// The two finds run in print order, so each value is looked for in its own attribute after
		// the "classified" prefix.
		assertTrue(m.find() && xml.contains("url=\"classified" + m.group(1) + "\""));
		assertTrue(m.find() && xml.contains("user=\"classified" + m.group(1) + "\""));
		// loaddb=false with loadxml=true configures the connection from enc.xml alone, and the
		// total of 30 needs the rows of both shards.
		try (Connection c = DriverManager.getConnection("jdbc:vds:local://classpath?loaddb=false&loadxml=true&xmlfile=procs/enc.xml")) {
			assertEquals("30", first(c, "select sum(AMOUNT) from PT_ORDERS"));
		}
	}

	/** procs/tools holds vds.xml and vds.properties (its url is classified) as a class-path root would. */
	@Test
	void config2DBWritesTheXmlConfigurationAndConfig2XMLReadsItBack() throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// A loader rooted at procs/tools/ puts vds.xml and vds.properties at the class-path root
		// for the tools, while the parent resolves everything else.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { old.getResource("procs/tools/") }, old));
		String xml;
		try {
			Config2DB.main(new String[0]);
			xml = Config2XML.getXmlAsString();
		} finally {
			// Restoring the old loader keeps the swap from reaching other tests.
			thread.setContextClassLoader(old);
		}
		try (Connection c = hsql("procs_cfg")) {
			// In LIKE, '_' stands for one character, so the pattern counts both shard URLs.
			assertEquals("2", first(c, "select count(*) from INFO_DRIVERS where URL like 'jdbc:hsqldb:mem:procst_shard_'"));
			// The doubled quotes inside the literal stand for the quotes around PT_ORDERS in the
			// stored filter.
			assertEquals("2", first(c, "select count(*) from INFO_DRIVERS_ACTIVES where \"FILTER\" = 'TABLE_NAME = ''PT_ORDERS'''"));
			assertEquals("1", first(c, "select IS_QUERY from INFO_SERVICES where SERVICE_CODE = 'PTSEL'"));
			assertEquals("mod(ID,2)=1", first(c, "select ACCEPT_CONSTRAINT from VDS_TAB_SHARDDING where PARTITION_ID = 2"));
		}
		// The URL, classified in vds.properties, appears in plain text in the generated XML; xml
		// doubles as the failure message so the whole output shows.
		assertTrue(xml.contains("url=\"jdbc:hsqldb:mem:procst_shard2\""), xml);
		assertTrue(xml.contains("<service code=\"PTSEL\" clazz=\"vds1x.sharding.SelectType1\" isQuery=\"true\">"), xml);
		assertTrue(xml.contains("<accept>mod(ID,2)=0</accept>"), xml);
	}

	/** A service added to the configuration database reaches an open connection after its transaction. */
	@Test
	void hotUpgradeMovesOpenConnectionsAtTheirNextTransaction() throws Exception {
		String url = "jdbc:vds:local://classpath?loadxml=true&xmlfile=procs/tools/vds.xml&dbfile=procs/tools/hot.properties";
		try (Connection c = DriverManager.getConnection(url); Connection cfg = hsql("procs_hot")) {
			Environment before = c.unwrap(VdsConnection.class).getEnvironment();
			assertEquals("2", first(c, "PTSEL()"));
			// PTHOT is not defined yet, so the call fails.
			assertThrows(SQLException.class, () -> first(c, "PTHOT()"));
			cfg.createStatement().execute("INSERT INTO INFO_SERVICES VALUES ('PTHOT', 'vds1x.sharding.SelectType1', 'select sum(ID) from PT_ORDERS', '1')");
			HotUpgrade.prepare(url);
			HotUpgrade.upgrade();
			// After the upgrade the open connection reports itself invalid yet keeps its old
			// environment, so PTHOT still fails.
			assertFalse(c.isValid(0));
			assertThrows(SQLException.class, () -> first(c, "PTHOT()"));
			assertSame(before, c.unwrap(VdsConnection.class).getEnvironment());
			// Ending the transaction is what moves the connection to the new environment.
			c.commit();
			// PTHOT sums IDs 1 and 2 across both shards, giving 3.
			assertEquals("3", first(c, "PTHOT()"));
			assertNotSame(before, c.unwrap(VdsConnection.class).getEnvironment());
			assertTrue(c.isValid(0));
		}
	}
}
