/*
 * Reads table structures from a JDBC database and records them in the Environment. For each pair
 * of schema and filter, it lists tables, views, synonyms and aliases and keeps the rows that the
 * filter accepts. It makes sure the schema exists in the Environment, builds column metadata for
 * each table and mirrors the table in the temp database with id 0. Column metadata comes from
 * DatabaseMetaData, or from an empty query when a column has type Types.OTHER. setEnvironment must
 * be called before load.
 */
package com.zenronix.vds.v1.config;

import com.sun.rowset.FilteredRowSetImpl;
import com.zenronix.vds.Environment;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.mdb.DataModel;
import com.zenronix.vds.mdb.hsqldb.HsqldbModel;
import com.zenronix.vds.model.MetaData;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.MetaDataLoader;
import com.zenronix.vds.v1.model.TableImpl;
import com.zenronix.vt.PredicateImpl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import javax.sql.rowset.FilteredRowSet;

public class TableStructureJdbcLoader {

	private Environment environment;

	/**
	 * One connection serves every pair of schema and filter and is closed at the end; a failure to
	 * close is only printed.
	 */
	public List<Table> load(JdbcDatabase database, Collection<Entry<String, String>> conds) throws SQLException {
		List<Table> tables = new ArrayList<Table>();
		Connection conn = null;
		try {
			conn = getJdbcConnection(database);
			for (Entry<String, String> cond : conds) {
				tables.addAll(load(conn, cond.getKey(), cond.getValue()));
			}
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return tables;
	}

	public Collection<? extends Table> load(Connection conn, String schema, String filter) throws SQLException {
		List<Table> tables = new ArrayList<Table>();
		conn.setCatalog(schema);
		DatabaseMetaData meta = conn.getMetaData();
		ResultSet tableSet = meta.getTables(null, schema, "%", new String[] { "TABLE", "VIEW", "SYNONYM", "ALIAS" });
		// The Environment is current only while the filtered row set is built. It is cleared in
		// finally along with the source result set, which the row set has already copied.
		Environment.setCurrentEnvironment(environment);
		ResultSet realSet;
		try {
			realSet = getTableSet(tableSet, filter);
		} finally {
			Environment.setCurrentEnvironment(null);
			tableSet.close();
		}

		createSchema(schema);

		if (realSet != null)
			try {
				while (realSet.next()) {
					String tableName = realSet.getString("TABLE_NAME");
					Table table = createTable(meta, schema, tableName);
					// A null result means some column has type OTHER, and the table is then
					// described from an empty query instead.
					if (table == null) {
						table = createTable(conn, schema, tableName);
					}

					tables.add(table);
					// Each table is mirrored in temp database 0 as soon as it is read, so that
					// database must already be registered.
					createTempTable(meta, schema, tableName);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				throw e;
			} finally {
				realSet.close();
			}
		return tables;
	}

	private void createSchema(String schema) throws SQLException {
		Schema sch = environment.getSchema(schema);
		if (sch == null) {
			sch = new Schema();
			sch.setName(schema);
			environment.addSchema(sch);
		}
	}

	/**
	 * Mirrors the table as a GLOBAL TEMPORARY table in the temp database 0, where the rows of
	 * several shards are merged. A table already there, loaded through another driver, is kept.
	 */
	private void createTempTable(DatabaseMetaData meta, String schema, String tableName) throws SQLException {
		Connection tempConn = environment.getDatabase(0).getDataSource().getConnection();
		try {
			HsqldbModel model = new HsqldbModel();
			model.createSchema(tempConn, schema);
			model.createTable(tempConn, schema, tableName, DataModel.TableType.GLOBAL_TEMPORARY, meta);
		} catch (SQLException e) {
			if (e.getErrorCode() != HsqldbModel.ERR_DUP_TABLE)
				throw e;
		} finally {
			// The temp connection is closed on every path, including after an error that is thrown
			// again.
			tempConn.close();
		}
	}

	/**
	 * Column names are upper-cased so they match the primary key set. The method returns null at
	 * the first column of type OTHER so that the caller falls back to query metadata.
	 */
	private Table createTable(DatabaseMetaData meta, String schema, String tableName) throws SQLException {
		TableImpl tab = new TableImpl();
		tab.setSchema(schema);
		tab.setName(tableName);
		ResultSet colSet = meta.getColumns(null, schema, tableName, "%");
		Set<String> primaryKeys = getPrimaryKeys(meta, schema, tableName);
		List<MetaData.MetaDataDesc> columns = new ArrayList<MetaData.MetaDataDesc>();
		while (colSet.next()) {
			String columnName = colSet.getString("COLUMN_NAME").toUpperCase();
			int columnType = colSet.getInt("DATA_TYPE");
			// 元数据无法识别的列类型，改用查询结果的元数据
			if (columnType == Types.OTHER) {
				colSet.close();
				return null;
			}
			int precision = colSet.getInt("COLUMN_SIZE");
			int scale = colSet.getInt("DECIMAL_DIGITS");

			columns.add(new MetaData.MetaDataDesc(columnName, columnType, precision, scale, primaryKeys.contains(columnName) ? MetaData.PRIMARYKEY : 0));
		}
		colSet.close();
		tab.setMetaData(new MetaData(columns));
		return tab;
	}

	private Table createTable(Connection conn, String schema, String tableName) throws SQLException {
		TableImpl tab = new TableImpl();
		tab.setSchema(schema);
		tab.setName(tableName);
		tab.setMetaData(new MetaData(getMetaDataDesc(conn, schema, tableName)));
		return tab;
	}

	private List<MetaData.MetaDataDesc> getMetaDataDesc(Connection conn, String schema, String tableName) throws SQLException {
		List<MetaData.MetaDataDesc> columns = new ArrayList<MetaData.MetaDataDesc>();

		// The where 1=0 query returns no rows but still carries the metadata for every column.
		String selectSql = "select * from " + schema + "." + tableName + " where 1=0";
		StringBuilder ddl = null;
		Statement stmt = null;
		ResultSet rest = null;

		String col_name = null;
		int columnType = 0;
		int precision = 0;
		int scale = 0;

		Set<String> primaryKeys = getPrimaryKeys(conn.getMetaData(), schema, tableName);
		try {
			stmt = conn.createStatement();
			rest = stmt.executeQuery(selectSql);
			ResultSetMetaData rsmd = rest.getMetaData();

			// 创建DDL
			String head = "CREATE GLOBAL TEMPORARY TABLE ";
			ddl = new StringBuilder(head);
			ddl.append(schema).append('.').append(tableName).append('(');

			int col = rsmd.getColumnCount();
			for (int i = 1; i <= col; i++) {
				col_name = rsmd.getColumnName(i);
				columnType = rsmd.getColumnType(i);
				precision = rsmd.getPrecision(i);
				scale = rsmd.getScale(i);

				// A VARCHAR shorter than 32 is widened to 32, so a size of 10 becomes 32; an
				// NVARCHAR with an unknown size of 0 becomes 4000.
				if (columnType == Types.VARCHAR && precision < 32) {
					precision = 32;
				}
				if (columnType == Types.NVARCHAR && precision == 0) {
					precision = 4000;
				}

				// The column name keeps the driver's case here and is upper-cased only for the
				// primary key check.
				columns.add(new MetaData.MetaDataDesc(col_name, columnType, precision, scale, primaryKeys.contains(col_name.toUpperCase()) ? MetaData.PRIMARYKEY : 0));
			}

		} finally {
			if (rest != null) {
				rest.close();
			}

			if (stmt != null) {
				stmt.close();
			}
		}
		return columns;
	}

	/**
	 * The backend's primary key columns, upper-cased as MetaDataLoader reads them.
	 */
	private Set<String> getPrimaryKeys(DatabaseMetaData meta, String schema, String tableName) throws SQLException {
		ResultSet keySet = meta.getPrimaryKeys(null, schema, tableName);
		Set<String> primaryKeys = new MetaDataLoader().getColumns(keySet);
		keySet.close();
		return primaryKeys;
	}

	/**
	 * The whole result is copied into a FilteredRowSet, whose PredicateImpl filter decides which
	 * rows next returns.
	 */
	private ResultSet getTableSet(ResultSet tableSet, final String filter) throws SQLException {
		FilteredRowSet rowset = new FilteredRowSetImpl();
		rowset.populate(tableSet);
		rowset.setFilter(new PredicateImpl(filter));
		return rowset;
	}

	private Connection getJdbcConnection(JdbcDatabase database) throws SQLException {
		return database.getDataSource().getConnection();
	}

	/**
	 * This must be set before load, which uses it for schemas, the temp database and the filter
	 * context.
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
}
