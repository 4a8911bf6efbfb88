/*
 * Fills a table's MetaData from the physical database behind its reference partition. load reads
 * columns, indexes and primary keys from DatabaseMetaData, and falls back to
 * loadFromResultSetMetaData, which runs an empty query, when a column has type OTHER or no columns
 * come back. Both paths set each column's style from the name sets built by getColumns. init must
 * run before any load to create the metadata cache, and close ends the connections that cache
 * keeps open.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.MetaData;
import com.zenronix.vds.model.MetaData.MetaDataDesc;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MetaDataLoader {
	/**
	 * Cache keyed by Database; each value keeps the connection that getDatabaseMetaData opened,
	 * reused by later loads and closed only in close.
	 */
	private Map<Database, DatabaseMetaData>	dmds;
	private static Log						log						= LogFactory.getLog(MetaDataLoader.class);

	public MetaDataLoader init() {
		this.dmds = new HashMap<Database, DatabaseMetaData>();
		return this;
	}

	@SuppressWarnings("resource")
    public boolean load(AbstractTable table) throws SQLException {
		Database backend = this.getRefDatabase(table);
		DatabaseMetaData dmd = this.getDatabaseMetaData(backend);

		String schema = table.getSchema();
		String tableName = table.getName();
		// The physical name comes from the first fragment of the reference partition, e.g. a
		// SimplifiedFragment with suffix _01 on table ORDERS is looked up as ORDERS_01; without
		// fragments the virtual name is used.
		if (table.getRef().getAllFragments() != null && table.getRef().getAllFragments().length > 0
				&& table.getRef().getAllFragments()[0] != null) {
			tableName = table.getRef().getAllFragments()[0].getTableName(table);
		}

		ResultSet colSet = null;
		ResultSet colSetII = null;
		ResultSet colSetPK = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("table=[" + schema + "." + tableName + "]");
			}
			
			String dbpd = dmd.getDatabaseProductName();
            //mysql 需要把schema作为catalog传入
			if ("mysql".equalsIgnoreCase(dbpd)) {
			    colSet = dmd.getColumns(schema, null, tableName, "%");
                // unique=false asks for every index, not only unique ones; approximate=true allows
                // the driver to return approximate values.
                colSetII = dmd.getIndexInfo(schema, null, tableName, false, true);
                colSetPK = dmd.getPrimaryKeys(schema, null, tableName);
			}else {
			    colSet = dmd.getColumns(null, schema, tableName, "%");
	            colSetII = dmd.getIndexInfo(null, schema, tableName, false, true);
	            colSetPK = dmd.getPrimaryKeys(null, schema, tableName);
			}

			List<MetaDataDesc> columns = new ArrayList<MetaDataDesc>();
			Set<String> indexes = getColumns(colSetII);
			Set<String> primaryKeys = getColumns(colSetPK);
			while (colSet.next()) {
				// Uppercased so the name matches the uppercased sets from getColumns.
				String columnName = colSet.getString("COLUMN_NAME").toUpperCase();
				int columnType = colSet.getInt("DATA_TYPE");
				if (log.isDebugEnabled()) {
					log.debug("column=[" + columnName + ":" + columnType + "]");
				}

				// One column of type OTHER abandons this whole pass and returns the fallback's
				// result; the finally block still closes the three result sets.
				if (columnType == java.sql.Types.OTHER) {
					if (log.isDebugEnabled()) {
						log.debug("get table metaData from DatabaseMetaData error, trying from ResultSetMetaData tableName=["
								+ tableName + "]");
					}
					return this.loadFromResultSetMetaData(table);
				}

				int precision = colSet.getInt("COLUMN_SIZE");
				int scale = colSet.getInt("DECIMAL_DIGITS");

				int style = 0;
				// Example: a primary-key column that also appears in an index gets style
				// INDEX|PRIMARYKEY = 3.
				if (indexes.contains(columnName)) {
					style |= MetaData.INDEX;
				}
				if (primaryKeys.contains(columnName)) {
					style |= MetaData.PRIMARYKEY;
				}
				columns.add(new MetaDataDesc(columnName, columnType, precision, scale, style));

			}
			
			// 无法通过DatabaseMetaData获取元数据列时,用普通方式重新获取
			if(columns.size() == 0){
				// The fallback sets the metadata itself, so its result is not needed here.
				this.loadFromResultSetMetaData(table);
			}else{
				table.setMetaData(new MetaData(columns));
			}
			
			if (log.isDebugEnabled()) {
				log.debug("metaData=[" + columns.toString() + "]");
			}
		} finally {
			if (colSet != null) {
				colSet.close();
			}
			if (colSetII != null) {
				colSetII.close();
			}
			if (colSetPK != null) {
				colSetPK.close();
			}
		}
		// Every path that does not throw returns true.
		return true;
	}
	
	/**
	 * Collects the COLUMN_NAME values of a metadata result set, uppercased, skipping nulls;
	 * duplicates collapse, e.g. a column in two indexes appears once. It reads the set to the end
	 * but does not close it.
	 */
	public Set<String> getColumns(ResultSet rest) throws SQLException{
		Set<String> columns  = new HashSet<String>();
		
		while (rest.next()) {
			String columnName = rest.getString("COLUMN_NAME");
			if(columnName != null){
				// 列名统一转为大写
				columnName = columnName.toUpperCase();
				columns.add(columnName);
			}
		}
		return columns;
	}

	public boolean loadFromResultSetMetaData(AbstractTable table) throws SQLException {
		Partition tmpPartition = table.getRef();
		// The cast requires the reference partition's database to be a JdbcDatabase; any other
		// Database type fails with ClassCastException.
		JdbcDatabase backend = (JdbcDatabase) tmpPartition.getDatabase();
		DatabaseMetaData dmd = this.getDatabaseMetaData(backend);

		// Reuses the cached connection, so the query runs on the same connection that close later
		// shuts.
		Connection conn = dmd.getConnection();
		String schema = table.getSchema();
		String tableName = table.getName();
		
		if (table.getRef().getAllFragments() != null && table.getRef().getAllFragments().length > 0 ) {
			tableName = table.getRef().getAllFragments()[0].getTableName(table);
		}

		// The always-false condition returns no rows while still giving the column metadata.
		String selectSql = "select * from " + schema + "." + tableName + " where 1=0";
		Statement stmt = null;
		ResultSet rest = null;
		ResultSet colSetII = null;
		ResultSet colSetPK = null;
		Set<String> indexes = null;
		Set<String> primaryKeys = null;
		try {
			String dbpd = dmd.getDatabaseProductName();
			//mysql 需要把schema作为catalog传入
			if ("mysql".equalsIgnoreCase(dbpd)) {
				colSetII = dmd.getIndexInfo(schema, null, tableName, false, true);
	            colSetPK = dmd.getPrimaryKeys(schema, null, tableName);
			}else {
				colSetII = dmd.getIndexInfo(null, schema, tableName, false, true);
	            colSetPK = dmd.getPrimaryKeys(null, schema, tableName);
			}
			indexes = getColumns(colSetII);
            primaryKeys = getColumns(colSetPK);
		}finally{
			if (colSetII != null) {
                colSetII.close();
            }
            if (colSetPK != null) {
                colSetPK.close();
            }
		}
		
        try {
			stmt = conn.createStatement();
			log.debug("exe sql=[" + selectSql + "] database=[" + backend + "]");
			rest = stmt.executeQuery(selectSql);
			ResultSetMetaData rsmd = rest.getMetaData();
			int col = rsmd.getColumnCount();

			List<MetaDataDesc> columns = new ArrayList<MetaDataDesc>();

			for (int idx = 1; idx <= col; ++idx) {//columns index begins at 1
				String columnName = rsmd.getColumnName(idx);

				int columnType = rsmd.getColumnType(idx);
				int precision = rsmd.getPrecision(idx);
				int scale = rsmd.getScale(idx);

				// 精度和刻度都为0时, 用显示宽度作为精度
				if (precision == 0 && scale == 0) {
					precision = rsmd.getColumnDisplaySize(idx);
				}

				// Example: a VARCHAR reported with precision 10 is stored as 32; an NVARCHAR with
				// precision 0 gets 4000.
				if (columnType == java.sql.Types.VARCHAR && precision < 32) {
					precision = 32;
				}
				if (columnType == java.sql.Types.NVARCHAR && precision == 0) {
					precision = 4000;
				}

				int style = 0;
				// Index
				if (indexes.contains(columnName.toUpperCase())) {
					style |= MetaData.INDEX;
				}
				// PRIMARY INDEX
				if (primaryKeys.contains(columnName.toUpperCase())) {
					style |= MetaData.PRIMARYKEY;
				}

				// Unlike load, the column name keeps the case the driver reports; only the lookups
				// are uppercased.
				columns.add(new MetaDataDesc(columnName, columnType, precision, scale, style));

			}

			table.setMetaData(new MetaData(columns));

			if (log.isDebugEnabled()) {
				log.debug("metaData2=[" + columns.toString() + "]");
			}
		} finally {
			if (rest != null) {
				rest.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		} 

		return true;
	}

	/**
	 * Returns a one-element list holding the table when it is an AbstractTable, otherwise null.
	 */
	public List<Table> load(Table table) throws SQLException {
		if (table instanceof AbstractTable) {
			AbstractTable vtable = (AbstractTable) table;
			if (this.load(vtable)) {
				List<Table> tables = new ArrayList<Table>();
				tables.add(table);
				return tables;
			} else {
				return null;
			}
		}
		return null;
	}

	public DatabaseMetaData getDatabaseMetaData(Database backend) throws SQLException {
		DatabaseMetaData dmd = this.dmds.get(backend);
		if (dmd == null) {
			// Opens a new connection per backend on first use and keeps it open in the cache.
			dmd = backend.getDataSource().getConnection().getMetaData();
			dmds.put(backend, dmd);
		}
		return dmd;
	}

	public Database getRefDatabase(AbstractTable table) {
		return table.getRef().getDatabase();
	}

	public void close() {
		// Closes each cached connection, printing any failure and going on; the map keeps its
		// entries.
		for (DatabaseMetaData dmd : this.dmds.values()) {
			try {
				dmd.getConnection().close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
