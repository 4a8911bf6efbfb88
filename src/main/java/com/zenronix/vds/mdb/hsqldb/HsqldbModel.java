/*
 * Builds HSQLDB tables from column descriptions and copies result-set rows into them. The column
 * descriptions come from a source connection's metadata, a result set or a caller-supplied
 * TableStruct. Every createTable overload reduces its source to a TableStruct and ends in the
 * TableStruct overload, which assembles one CREATE or DECLARE statement and runs it through
 * execute. write first checks the HSQLDB catalog for the schema and table, creating the schema and
 * a session-local temporary table when needed. It then inserts the remaining rows of the same
 * result set with one prepared statement, batched when there is more than one row. The
 * reserved-name set, the type transfer and the logger are static and shared by all instances.
 */
package com.zenronix.vds.mdb.hsqldb;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.mdb.DataModel;
import com.zenronix.vds.mdb.hsqldb.util.HsqldbTransfer;
import com.zenronix.vds.mdb.hsqldb.util.SqlGenerator;
import com.zenronix.vds.mdb.hsqldb.util.Transfer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * HSQLDB create table and insert data
 *
 */
public class HsqldbModel implements DataModel {

	/**
	 * This error code is treated as "object already exists", for schemas as well as tables.
	 */
	public static int ERR_DUP_TABLE = -5504;

	public static int ERR_BIGLOB_NO_SUPPORT = -5534;

	/**
	 * Column names whose upper-cased form is in this set are wrapped in double quotes in both the
	 * CREATE and the INSERT statements; the original case is kept inside the quotes, so a column
	 * named max becomes "max".
	 */
	private static Set<String> INVALIDKEY = new HashSet<String>();

	static {
		INVALIDKEY.add("MIN");
		INVALIDKEY.add("MAX");
		INVALIDKEY.add("SUM");
	}

	/**
	 * Schema in which write looks for the table when it is called with a null schema.
	 */
	public static final String PUBLIC = "PUBLIC";

    /**
     * 是否大小写敏感
     */
	public static final boolean CASESENSITIVE = false;

	//类型转换
	public static Transfer transfer = new HsqldbTransfer();

	private static Log log = LogFactory.getLog(HsqldbModel.class);


    /**
     * 执行DML语句
     * 
     * @param hsqldbConn
     * @param sql
     * @throws SQLException
     */
	public void execute(java.sql.Connection hsqldbConn, String sql) throws SQLException {
		Statement stmt = null;
		try {
			// Runs the text with executeUpdate, so it suits DDL and DML that return no result set;
			// the statement is closed in finally even when execution throws, and the SQLException
			// still propagates.
			stmt = hsqldbConn.createStatement();
			if (log.isDebugEnabled()) {
				log.debug("dml=[" + sql + "]");
			}
			stmt.executeUpdate(sql);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}

	}

    /**
     * create schema command
     * 
     * @param hsqldbConn
     * @param schema
     * @throws SQLException
     */
	@Override
	public void createSchema(Connection hsqldbConn, String schema) throws SQLException {
		StringBuilder sql = new StringBuilder();
		// The schema name is concatenated as given, without quoting or escaping.
		sql.append("CREATE SCHEMA ").append(schema);
		try {
			// Only an error with code ERR_DUP_TABLE is swallowed, so calling this for an existing
			// schema does nothing; any other failure is rethrown.
			execute(hsqldbConn, sql.toString());
		} catch (SQLException e) {
			//Schema already exists 忽略异常
			if (e.getErrorCode() != ERR_DUP_TABLE) {
				throw e;
			}
		}
	}

    /**
     * 依照conn的DatabaseMetaData来构建schema.tabeleName
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param conn
     * @throws SQLException
     */
	@Override
	public void createTable(Connection hsqldbConn, String schema, String tableName,
			TableType tableType, Connection conn) throws SQLException {
		// Only the metadata of the source connection is used; no query runs on it here.
		DatabaseMetaData meta = conn.getMetaData();
		createTable(hsqldbConn, schema, tableName, tableType, meta);
	}

    /**
     * 依照DatabaseMetaData来构建schema.tabeleName
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param meta
     * @throws SQLException
     */
	@Override
	public void createTable(Connection hsqldbConn, String schema, String tableName,
			TableType tableType, DatabaseMetaData meta) throws SQLException {
		ResultSet colSet = null;
		try {
			// Catalog is null, and schema and tableName are passed as JDBC search patterns, so
			// names containing _ or % may match columns of several tables; every returned row
			// becomes a column of the new table.
			colSet = meta.getColumns(null, schema, tableName, null);
			private_createTable(hsqldbConn, schema, tableName, tableType, colSet);
		} finally {
			// The column cursor is closed here even when table creation fails, since
			// private_createTable does not close it.
			if (colSet!=null) {
				colSet.close();
			}
		}
	}

    /**
     * 依照colSet来构建schema.tabeleName
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param colSet 通过colSet构建临时表
     * @throws SQLException
     */
	private void private_createTable(Connection hsqldbConn, String schema, String tableName, TableType tableType, ResultSet colSet) throws SQLException {
		// Holds one row of the getColumns result: column name, JDBC type code, size and decimal
		// digits.
		class Desc {
            String name;
            int type;
            int precision;
            int scale;
            public Desc(String name, int type, int precision, int scale) {
                this.name = name;
                this.type = type;
                this.precision = precision;
                this.scale = scale;
            }
        }
		List<Desc> descList = new java.util.ArrayList<Desc>();
		// Adapter over descList with 1-based column indexes as in JDBC; the display size is
		// reported as 0 for every column.
		TableStruct tableStruct = new TableStruct() {
            @Override
            public int getPrecision(int column) throws SQLException {
                return descList.get(column - 1).precision;
            }

            @Override
            public int getScale(int column) throws SQLException {
                return descList.get(column - 1).scale;
            }

            @Override
            public int getColumnType(int column) throws SQLException {
                return descList.get(column - 1).type;
            }

            @Override
            public String getColumnName(int column) throws SQLException {
                return descList.get(column - 1).name;
            }

            @Override
            public int getColumnCount() {
                return descList.size();
            }

            @Override
            public int getColumnDisplaySize(int column) throws SQLException {
                return 0;
            }
        };
        boolean colsetHasMessage = false;//用于校验colSet是否有信息
        // COLUMN_SIZE is read as precision and DECIMAL_DIGITS as scale; a column defined as
        // DECIMAL(10,2) gives precision 10 and scale 2.
        while (colSet.next()) {
            String name = colSet.getString("COLUMN_NAME");
            int type = colSet.getInt("DATA_TYPE");
            int precision = colSet.getInt("COLUMN_SIZE");
            int scale = colSet.getInt("DECIMAL_DIGITS");
            descList.add(new Desc(name, type, precision, scale));
            colsetHasMessage = true;
        }
        // No matching column rows means no table was found for that schema and name, so an
        // SQLException is thrown before any DDL runs.
        if (!colsetHasMessage) {//没有结果时，抛出异常
			throw new SQLException("请检查ResultSet里面是否有表的信息！");
		}
        createTable(hsqldbConn, schema, tableName, tableType, tableStruct);
	}

    /**
     * 依照resultSet来构建schema.tabeleName
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param resultSet
     * @throws SQLException
     */
	@Override
	public void createTable(Connection hsqldbConn, String schema, String tableName,
			TableType tableType, ResultSet resultSet) throws SQLException {
		// Only the metadata is read, so the cursor position of resultSet is unchanged; write
		// relies on this to insert rows from the same result set afterwards.
		createTable(hsqldbConn, schema, tableName, tableType, resultSet.getMetaData());
	}

    /**
     * 依照resultSetMetaData来构建schema.tabeleName
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param rsmd
     * @throws SQLException
     */
	@Override
	public void createTable(Connection hsqldbConn, String schema, String tableName,
			TableType tableType, ResultSetMetaData rsmd) throws SQLException {
		final ResultSetMetaData meta = rsmd;
		TableStruct tableStruct = new TableStruct() {

			@Override
			public int getPrecision(int column) throws SQLException {
				return meta.getPrecision(column);
			}

			@Override
			public int getScale(int column) throws SQLException {
				return meta.getScale(column);
			}

			@Override
			public int getColumnType(int column) throws SQLException {
				return meta.getColumnType(column);
			}

			@Override
			public String getColumnName(int column) throws SQLException {
				// Uses the column label rather than the column name, so a query alias such as
				// SELECT a AS total creates a column named total; insertData also uses labels,
				// which keeps both column lists aligned.
				return meta.getColumnLabel(column);
			}

			@Override
			public int getColumnCount() throws SQLException {
				return meta.getColumnCount();
			}

			@Override
			public int getColumnDisplaySize(int column) throws SQLException {
				return meta.getColumnDisplaySize(column);
			}
		};
		createTable(hsqldbConn, schema, tableName, tableType, tableStruct);
	}

    /**
     * 依照tableStruct(resultset)来构建schema.tabeleName
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param tableType
     * @param tableStruct
     * @throws SQLException
     */
	@Override
	public void createTable(Connection hsqldbConn, String schema, String tableName,
			TableType tableType, TableStruct tableStruct) throws SQLException {
		StringBuilder sql = new StringBuilder();
		// 按表类型选择建表语句
		switch (tableType) {
		// LOCAL_TEMPORARY emits DECLARE LOCAL TEMPORARY TABLE and below never gets a schema
		// prefix; the other types get schema.tableName when schema is not null.
		case GLOBAL_TEMPORARY:
			sql.append("CREATE GLOBAL TEMPORARY TABLE ");
			break;
		case LOCAL_TEMPORARY:
			sql.append("DECLARE LOCAL TEMPORARY TABLE ");
			break;
		default:
			sql.append("CREATE TABLE ");
			break;
		}
		// 会话临时表不带schema
		if (tableType != TableType.LOCAL_TEMPORARY && schema != null)
			sql.append(schema + "." + tableName).append(" (\n");
		else
			sql.append(tableName).append(" (\n");
		// Example: columns ID and max under schema S with DEFAULT type give CREATE TABLE S.T (
		// then ID, tab, type, comma on one line, "max", tab, type on the next, then ); each type
		// text comes from SqlGenerator, and a struct with zero columns yields an empty list.
		int col = tableStruct.getColumnCount();
		for (int idx = 1; idx <= col; ++idx) {
			int columnType = tableStruct.getColumnType(idx);
			String columnName = tableStruct.getColumnName(idx);
			// toUpperCase runs on every name, so a TableStruct returning a null column name fails
			// here with a NullPointerException.
			if (INVALIDKEY.contains(columnName.toUpperCase())) {
				columnName = "\"" + columnName + "\"";
			}
			int precision = tableStruct.getPrecision(idx);
			int scale = tableStruct.getScale(idx);
			int displaySize = tableStruct.getColumnDisplaySize(idx);
			sql.append(columnName).append('\t').append(
					SqlGenerator.getTypeWithPrecision(precision, scale, displaySize, columnType,
							transfer));
			if (idx != col)
				sql.append(',');
			sql.append('\n');
		}
		sql.append(')');
		execute(hsqldbConn, sql.toString());
	}

    /**
     * 插入数据
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param rest
     * @throws SQLException
     */
	@Override
	public void write(Connection hsqldbConn, String schema, String tableName, ResultSet rest)
			throws SQLException {
		// Table creation reads only metadata, so insertData starts from the result set's current
		// cursor position; rows the caller has already consumed are not inserted.
		boolean hasTable = createTableInWrite(hsqldbConn, schema, tableName, rest);
		insertData(hsqldbConn, schema, tableName, rest, hasTable);
	}

    /**
     * 构建hsqldb的临时表
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param rest
     * @return
     * @throws SQLException
     */
	private boolean createTableInWrite(Connection hsqldbConn, String schema, String tableName, ResultSet rest) throws SQLException {
		boolean hasSchema = false;
		boolean hasTable = false;
		// 会话临时表
		if (schema == null) {
			// With no schema, the lookup is done in PUBLIC using the upper-cased name; a null
			// tableName skips every lookup and leaves hasTable false.
			if (tableName != null) {
				tableName = tableName.toUpperCase();
				DatabaseMetaData meta = hsqldbConn.getMetaData();
				ResultSet resultSet = meta.getTables(null, HsqldbModel.PUBLIC, tableName, null);

				while (resultSet.next()) {
					hasTable = true;
				}
				resultSet.close();
			}
		} else {
			if (tableName != null) {
				// CASESENSITIVE is false, so both names are upper-cased before the catalog
				// lookups; these reassignments change only this method's copies, and insertData
				// gets write's original arguments.
				if (!HsqldbModel.CASESENSITIVE) {
					schema = schema.toUpperCase();
					tableName = tableName.toUpperCase();
				}
				DatabaseMetaData meta = hsqldbConn.getMetaData();
				ResultSet resultSet = meta.getSchemas(null, schema);
				while (resultSet.next()) {
					hasSchema = true;
				}
                //执行插入前，数据库需要存在相应的数据库模式
				resultSet.close();
				// A schema that did not exist is created here; its table cannot exist yet, so
				// hasTable stays false without a table lookup.
				if (!hasSchema) {
					hasTable = false;
					try {
						createSchema(hsqldbConn, schema);
					} catch (SQLException e) {
						if (ERR_DUP_TABLE == e.getErrorCode()) {
							//忽略Schema already exists
                            log.warn("[VDS-1001] create schema error | " + e.toString());
						} else {
							throw e;
						}
					}
				} else {
					resultSet = meta.getTables(null, schema, tableName, null);
					while (resultSet.next()) {
						hasTable = true;
					}
					resultSet.close();
				}
			}
		}
		if (!hasTable) {//不存在临时表，则创建临时表
			try {
				// A missing table is always created as a session-local temporary table without a
				// schema, typed from rest's metadata, whatever schema was given.
				createTable(hsqldbConn, null, tableName, TableType.LOCAL_TEMPORARY, rest);
			} catch (SQLException e) {//可能并发插入的情况下，出现了Table already exists
				// Duplicate-table errors are swallowed, and insertData still runs
				// afterwards.
				if (HsqldbModel.ERR_DUP_TABLE == e.getErrorCode()) {
					// 忽略
				} else {
					throw e;
				}
			}
		}
		// Returns whether the table was found before this call, not whether it exists now; after a
		// swallowed duplicate-table error it is still false, so insertData targets the bare table
		// name.
		return hasTable;
	}

    /**
     * 执行插入
     * 
     * @param hsqldbConn
     * @param schema
     * @param tableName
     * @param rest
     * @param hasTable
     * @throws SQLException
     */
	private void insertData(Connection hsqldbConn, String schema, String tableName, ResultSet rest, Boolean hasTable) throws SQLException {
		PreparedStatement stmt = null;
		try {
			// Advancing here makes the first row current; an empty result set returns without any
			// insert, leaving a newly created table empty.
			if (!rest.next()) {
				return;
			}
			ResultSetMetaData rsmd = rest.getMetaData();
			// The schema prefix is used only for a table found in the catalog; a table created by
			// write is session-local and is addressed by its bare name.
			StringBuilder sql = new StringBuilder(512);
            //根据resultSetMetaData（也就是需要插入的表）表的结构来定位到数据库的表位置
            if (hasTable && schema != null) {
                sql.append("INSERT INTO ").append(schema + "." + tableName).append('(');
            } else {
                sql.append("INSERT INTO ").append(tableName).append('(');
            }
			int cols = rsmd.getColumnCount();
			StringBuilder vlist = new StringBuilder("VALUES (");//先拼接VALUES (?,?,?)
			for (int idx = 1; idx <= cols; ++idx) {
				String label = rsmd.getColumnLabel(idx);
				// Labels get the same quoting as in createTable; labels ID and max give INSERT
				// INTO T(ID,"max") followed on the next line by VALUES (?,?).
				sql.append(INVALIDKEY.contains(label.toUpperCase()) ? "\"" + label + "\"" : label);//再拼接insert into table (a,b,c)
				vlist.append('?');
				if (idx != cols) {
					sql.append(',');
					vlist.append(',');
				} else {
					vlist.append(')');
					sql.append(')').append('\n').append(vlist);
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("insert data |sql=[" + sql +"]");
			}
			stmt = hsqldbConn.prepareStatement(sql.toString());
			boolean isBatch = false;
            StringBuilder values = null;
			// values is built only when debug logging is on, and getObject is then called a second
			// time per column for the log text.
			if (log.isDebugEnabled()) {
				 values = new StringBuilder();
			}
            //逐个字段引用结果集中的值,设置setObject
			for (int idx = 1; idx <= cols; ++idx) {
				// Binds the first row, which is already current after the earlier next().
				stmt.setObject(idx, rest.getObject(idx));
				if (log.isDebugEnabled()) {
					assert values != null;
					values.append("|" + idx + "=" + rest.getObject(idx)+"");
				}
			}
            // Each further row first queues the values bound before it with addBatch, then binds
            // its own; the last row is queued after the loop. For three rows: bind row 1, queue
            // row 1 and bind row 2, queue row 2 and bind row 3, then queue row 3.
            while (rest.next()) {
                isBatch = true;
                stmt.addBatch();
                if (log.isDebugEnabled()) {
                    assert values != null;
                    values.append("\n");
                }
                for (int idx = 1; idx <= cols; ++idx) {
                    stmt.setObject(idx, rest.getObject(idx));
                    if (log.isDebugEnabled()) {
                        assert values != null;
                        values.append("|" + idx + "=" + rest.getObject(idx) + "");
                    }
                }
            }
			if (log.isDebugEnabled()) {
				log.debug("Insert Data["+(values!=null?values.toString():null)+"]");
			}
			// A single row is run with executeUpdate instead of a batch.
			if (isBatch) {
				stmt.addBatch();
				int[] iret = stmt.executeBatch();
				if (log.isDebugEnabled()) {
					log.debug("inserted|insertCount=[" + iret.length + "]");
				}
				// Every batch entry must report exactly one affected row; any other count,
				// including SUCCESS_NO_INFO (-2), raises an SQLException after the whole batch has
				// already executed.
				for (int i : iret) {
					if (i != 1) {
						throw new SQLException("填充临时表数据失败");
					}
				}
			} else {
				stmt.executeUpdate();
				if (log.isDebugEnabled()) {
					log.debug("inserted|insertCount=[1]");
				}
			}
		}finally{
			if (stmt!=null) {
				try {
					// A failure while closing is printed and not rethrown, so it does not replace
					// an exception already thrown by the insert.
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
