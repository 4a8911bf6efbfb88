package com.zenronix.sql;

import com.zenronix.sql.parser.ParameterCallBack;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * SQL analysis and rewriting used by the driver. One instance is shared by all connections, so an
 * implementation must be thread-safe. Every method wraps parse errors in SQLException.
 */
public interface SqlParser {

	/**
	 * STATEMENT stands for anything that is not one of the other types.
	 */
	enum SqlType {
		SELECT, INSERT, UPDATE, DELETE, REPLACE, STATEMENT
	}

	/**
	 * Never null; SELECT also for UNION and WITH.
	 */
	SqlType getSqlType(String sql) throws SQLException;

	/**
	 * Every table as written (S.T or T, unquoted), in order of appearance, without duplicates.
	 */
	List<String> getTablesNames(String sql) throws SQLException;

	/**
	 * Qualifies every unqualified reference to table (any case) as schema.table.
	 */
	String addSchema(String sql, String schema, String table) throws SQLException;

	/**
	 * Letters that describe the statement's shape, e.g. SCFTW; the first letter is S for queries only.
	 */
	String getFeatureCode(String sql) throws SQLException;

	/**
	 * {sql without its outer LIMIT, Long offset, Long rowCount}.
	 */
	Object[] removeLimit(String sql) throws SQLException;

	/**
	 * The routing condition, or null. callBack receives the 1-based positions in the statement of
	 * the ? kept in it, in the order they appear in the condition.
	 */
	String getConditionExpression(String sql, ParameterCallBack<Integer> callBack) throws SQLException;

	/**
	 * Every ? becomes :P1, :P2, ... in text order.
	 */
	String replaceWithNamedParameter(String sql, SqlType type, ParameterCallBack<Integer> callBack) throws SQLException;

	/**
	 * Every :Pn becomes ?, and callBack receives the n in text order.
	 */
	String replaceWithUnnamedParameter(String sql, SqlType type, ParameterCallBack<Integer> callBack) throws SQLException;

	/**
	 * One single-table SELECT per table of the statement, keyed by the keys (SCHEMA.NAME) of
	 * tablesColumns.
	 */
	Map<String, String> getItemsWithConcernedInfo(String sql, Map<String, List<String>> tablesColumns) throws SQLException;

	/**
	 * {INSERT INTO S.T (A,B) VALUES (?,?), SELECT A,B FROM S.T}; without a column list,
	 * {INSERT INTO S.T VALUES (?,?), SELECT * FROM S.T}.
	 */
	String[] getItemsFromInsert(String sql) throws SQLException;

	/**
	 * Renames table name (bare, any case) to newName, keeping its schema.
	 */
	String replaceTable(String sql, String name, String newName) throws SQLException;

	/**
	 * Replaces the reference to table (S.T) by replacement, adding alias when it had none.
	 */
	String replaceTable(String sql, String table, String replacement, String alias) throws SQLException;

	/**
	 * Renames table name to newName and replaces the select list by *.
	 */
	String replaceTableAndRemoveSelectItem(String sql, String name, String newName) throws SQLException;

	/**
	 * The WHERE text without the keyword, or null.
	 */
	String getWhereClause(String sql) throws SQLException;

	/**
	 * The SELECT of an INSERT ... SELECT, or null.
	 */
	String getSelectFromInsert(String sql) throws SQLException;

	/**
	 * 0 ok, 1 key columns mixed in an OR, 2 a key column in more than one AND term.
	 */
	int checkConflictKeyColumn(String sql, Map<String, List<String>> tablesKeyColumns) throws SQLException;

	/**
	 * {temporary table, reduce SQL over VDS.temporary table, map SQL}.
	 */
	String[] getItemsAsMapReduce(String sql, Map<String, List<String>> tablesColumns) throws SQLException;

	/**
	 * How many of the leading ? belong to the map SQL of getItemsAsMapReduce.
	 */
	int getParameterDivision(String sql) throws SQLException;

	/**
	 * Modes 0, 1, 2: all columns of the table limited to offset+size rows (none, Oracle ROWNUM,
	 * LIMIT); modes 4, 6: the exact page for Oracle and DB2.
	 */
	String getSingleTableReduceSql(String sql, List<String> tableColumns, int mode) throws SQLException;
}
