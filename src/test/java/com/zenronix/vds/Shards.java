package com.zenronix.vds;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** The tests' two HSQLDB shards jdbc:hsqldb:mem:{name}_shard1 and 2, and the rows of a result as text. */
class Shards {
	static Connection shard(String name, int i) throws SQLException {
		return DriverManager.getConnection("jdbc:hsqldb:mem:" + name + "_shard" + i, "SA", "");
	}

	/** Runs each DDL statement on both shards. */
	static void create(String name, String... ddl) throws Exception {
		for (int i = 1; i <= 2; i++)
			try (Connection c = shard(name, i)) {
				for (String sql : ddl)
					c.createStatement().execute(sql);
			}
		Class.forName("com.zenronix.vds.jdbc.VdsDriver");
	}

	/** Empties the tables; shard 1 holds the even IDs 2 and 4 of orders, shard 2 the odd IDs 1 and 3; NAME is 'n' + ID, AMOUNT ID * 10. */
	static void fill(String name, String orders, String... tables) throws SQLException {
		for (int i = 1; i <= 2; i++)
			try (Connection c = shard(name, i)) {
				for (String t : tables)
					c.createStatement().execute("DELETE FROM " + t);
				c.createStatement().execute("DELETE FROM " + orders);
				PreparedStatement ps = c.prepareStatement("INSERT INTO " + orders + " VALUES (?, ?, ?)");
				for (int id = 3 - i; id <= 4; id += 2) {
					ps.setInt(1, id);
					ps.setString(2, "n" + id);
					ps.setInt(3, id * 10);
					ps.executeUpdate();
				}
			}
	}

	static String rows(ResultSet rs) throws SQLException {
		StringBuilder b = new StringBuilder();
		int n = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			b.append(b.length() == 0 ? "" : ";");
			for (int i = 1; i <= n; i++)
				b.append(i == 1 ? "" : ",").append(rs.getObject(i));
		}
		return b.toString();
	}

	static String rows(Connection c, String sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			return rows(st.executeQuery(sql));
		}
	}
}
