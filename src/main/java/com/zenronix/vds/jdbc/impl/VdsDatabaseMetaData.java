/*
 * Answers JDBC metadata queries for one VdsConnection, and reads everything from that connection
 * again on each call, since nothing is cached. Catalog lookups go through findSchemas and then
 * findTables, which copy the environment's schema and table maps into TreeMaps for ordering and
 * filter names with like(). The matches become DefaultResultSet rows through createResultSet and
 * addRow. Every row carries connection.getCatalog() as its catalog, and a catalog argument naming
 * anything else yields empty results. Version answers come from the connection's driver and
 * identifier case and quoting from the environment; the other answers are constants, and lookups
 * the environment cannot back throw NonSupport.unrealized().
 */
package com.zenronix.vds.jdbc.impl;

import com.zenronix.vds.Environment;
import com.zenronix.vds.jdbc.NonSupport;
import com.zenronix.vds.model.MetaData;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Metadata of one VdsConnection. Schemas, tables and columns come from the connection's
 * Environment; the catalog is the connection's single catalog. SQL is handed on to the backends, so
 * the SQL feature answers describe what the driver passes through, not any one backend.
 */
public class VdsDatabaseMetaData implements DatabaseMetaData {

	/**
	 * The only state: catalog, url, read-only flag, environment and driver are all fetched through
	 * it at call time, so answers follow the connection as it is when asked.
	 */
	private final VdsConnection connection;

	public VdsDatabaseMetaData(VdsConnection connection) {
		// Kept as given; nearly every query method dereferences it, so it must be non-null.
		this.connection = connection;
	}

	/**
	 * Holds no resources of its own, so there is nothing to release.
	 */
	public void close() {
	}

	/**
	 * A result set with the given columns. Columns named in ints hold Integer values, the others
	 * String values.
	 */
	private static DefaultResultSet createResultSet(String[] labels, String... ints) throws SQLException {
		DefaultResultSet rs = new DefaultResultSet();
		// Wrapped as a list only for contains; a name in ints that is not among labels has no
		// effect, and matching is by exact, case-sensitive string.
		List<String> intLabels = Arrays.asList(ints);
		// Columns are added in labels order, which fixes the position each addRow value must take.
		for (String label : labels) {
			if (intLabels.contains(label)) {
				// Numeric column, described with the same fixed field settings for every name
				// listed in ints.
				rs.addField(11, label, null, null, 1, 11, (short) 1, 0);
			} else {
				// Text column, added through the single-argument form.
				rs.addField(label);
			}
		}
		return rs;
	}

	private static void addRow(DefaultResultSet rs, Object... values) throws SQLException {
		// Values are positional: their count and order must follow the labels given to
		// createResultSet, and a numeric column takes an Integer, as the boxed ints from
		// getColumns and getPrimaryKeys are.
		rs.addRow(new Vector<Object>(Arrays.asList(values)));
	}

	/**
	 * JDBC search pattern, also SQL LIKE for com.zenronix.vt: % matches any run of characters, _ any
	 * one character and \ escapes the character after it. A null pattern matches every name.
	 */
	public static boolean like(String pattern, String name) {
		// Checked before the name, so a null pattern also accepts a null name; any non-null
		// pattern rejects a null name at the final test.
		if (pattern == null) {
			return true;
		}
		// Each pattern character becomes a regex piece, and literals are quoted so that regex
		// metacharacters in names, such as '.' or '$', match only themselves. Example: "T_%"
		// becomes \QT\E..* and matches "TX" and "TAB1" but not "T".
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A backslash takes the next character literally and skips over it, so A\_B matches
			// only "A_B"; a backslash that ends the pattern has no successor and falls through to
			// the else branch, where it is matched literally.
			if (c == '\\' && i + 1 < pattern.length()) {
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else {
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
		}
		// matches() must cover the whole name and is case-sensitive, so a case-insensitive
		// environment, whose names are stored upper-cased, needs upper-case patterns; DOTALL lets
		// % and _ match line breaks too.
		return name != null && Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(name).matches();
	}

	/**
	 * The environment's schemas matching the pattern, ordered by name. A catalog other than the
	 * connection's matches none.
	 */
	private List<Schema> findSchemas(String catalog, String schemaPattern) throws SQLException {
		List<Schema> schemas = new ArrayList<Schema>();
		// A null catalog skips the check. Any other value must equal connection.getCatalog()
		// exactly, or no schema is returned, and so no table, column or key row either.
		if (catalog != null && !catalog.equals(connection.getCatalog())) {
			return schemas;
		}
		// The TreeMap copy orders schemas by the keys of the environment's map and leaves that map
		// untouched while iterating; the pattern itself is tested against getName().
		for (Schema schema : new TreeMap<String, Schema>(connection.getEnvironment().getAllSchema()).values()) {
			if (like(schemaPattern, schema.getName())) {
				schemas.add(schema);
			}
		}
		return schemas;
	}

	/**
	 * Returns tables of all matching schemas, schema by schema in findSchemas order and by map key
	 * within each; the catalog and schema rules are those of findSchemas, and a null
	 * tableNamePattern keeps every table.
	 */
	private List<Table> findTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		List<Table> tables = new ArrayList<Table>();
		for (Schema schema : findSchemas(catalog, schemaPattern)) {
			for (Table table : new TreeMap<String, Table>(schema.getAllTable()).values()) {
				if (like(tableNamePattern, table.getName())) {
					tables.add(table);
				}
			}
		}
		return tables;
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// All ten columns hold text; only TABLE_CAT, TABLE_SCHEM, TABLE_NAME and TABLE_TYPE are
		// ever filled, and the rest stay null.
		DefaultResultSet rs = createResultSet(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT",
				"TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" });
		// Every virtual table is of type TABLE.
		if (types != null && !Arrays.asList(types).contains("TABLE")) {
			// The types array is compared by exact string, so {"VIEW"} or {"table"} gets an empty
			// result, while null or any array holding "TABLE" lets every matching table through.
			return rs;
		}
		for (Table table : findTables(catalog, schemaPattern, tableNamePattern)) {
			// TABLE_SCHEM is read from the table itself through getSchema().
			addRow(rs, connection.getCatalog(), table.getSchema(), table.getName(), "TABLE", null, null, null, null, null, null);
		}
		return rs;
	}

	/**
	 * Columns come from each table's MetaData; a table whose metadata is not loaded has none.
	 * Nullability is known only for primary key columns.
	 */
	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
			throws SQLException {
		// Eleven columns are numeric, named after the label list; the others are text. The row
		// values below must follow this 24-column order.
		DefaultResultSet rs = createResultSet(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
				"TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF",
				"SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG",
				"SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" }, "DATA_TYPE",
				"COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB",
				"CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "SOURCE_DATA_TYPE");
		for (Table table : findTables(catalog, schemaPattern, tableNamePattern)) {
			MetaData meta = table.getMetaData();
			if (meta == null) {
				continue;
			}
			// MetaData columns are numbered from 1, and ORDINAL_POSITION is this index even when
			// the pattern skips columns: if only the third column matches, its row reports 3.
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				if (!like(columnNamePattern, meta.getColumnName(i))) {
					continue;
				}
				// PRIMARYKEY is one bit of the column's style flags; any other bits set alongside
				// it do not affect the test.
				boolean key = (meta.getColumnStyle(i) & MetaData.PRIMARYKEY) != 0;
				String typeName;
				try {
					// JDBCType.valueOf(int) throws IllegalArgumentException for a code it has no
					// constant for; TYPE_NAME then stays null, while DATA_TYPE still carries the
					// raw code.
					typeName = JDBCType.valueOf(meta.getColumnType(i)).getName();
				} catch (IllegalArgumentException e) {
					// A vendor type code that java.sql.Types does not name.
					typeName = null;
				}
				// The 24 values match the 24 labels. Precision fills COLUMN_SIZE, scale fills
				// DECIMAL_DIGITS, and the radix is 10. Key columns report columnNoNulls and
				// IS_NULLABLE "NO"; other columns report columnNullableUnknown and "", which JDBC
				// reads as unknown, as it does for the last two columns.
				addRow(rs, connection.getCatalog(), table.getSchema(), table.getName(), meta.getColumnName(i), meta.getColumnType(i),
						typeName, meta.getPrecision(i), null, meta.getScale(i), 10,
						key ? columnNoNulls : columnNullableUnknown, null, null, null, null, null, i, key ? "NO" : "", null, null,
						null, null, "", "");
			}
		}
		return rs;
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		// Null catalog and null pattern pass every check, so this lists all schemas of the
		// environment.
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		// TABLE_SCHEM comes first, as JDBC orders these columns; each row pairs a schema name with
		// the connection's catalog.
		DefaultResultSet rs = createResultSet(new String[] { "TABLE_SCHEM", "TABLE_CATALOG" });
		for (Schema schema : findSchemas(catalog, schemaPattern)) {
			addRow(rs, schema.getName(), connection.getCatalog());
		}
		return rs;
	}

	@Override
	public ResultSet getCatalogs() throws SQLException {
		DefaultResultSet rs = createResultSet(new String[] { "TABLE_CAT" });
		// Exactly one row: the connection's only catalog, the same value every other result
		// reports.
		addRow(rs, connection.getCatalog());
		return rs;
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		DefaultResultSet rs = createResultSet(new String[] { "TABLE_TYPE" });
		// A single row, matching getTables, which reports no other type and filters on this one.
		addRow(rs, "TABLE");
		return rs;
	}

	/**
	 * The driver defines no types of its own; column types are the backends'. The result set has
	 * the standard columns and no rows.
	 */
	@Override
	public ResultSet getTypeInfo() throws SQLException {
		// Nine numeric columns and no rows, so callers get an empty but well-formed result set.
		return createResultSet(new String[] { "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS",
				"NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "FIXED_PREC_SCALE", "AUTO_INCREMENT",
				"LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX" },
				"DATA_TYPE", "PRECISION", "NULLABLE", "SEARCHABLE", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE",
				"SQL_DATETIME_SUB", "NUM_PREC_RADIX");
	}

	@Override
	public String getURL() throws SQLException {
		return connection.getUrl();
	}

	/**
	 * Connections are opened without a user, so there is none to report.
	 */
	@Override
	public String getUserName() throws SQLException {
		return null;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		// Follows the connection's read-only setting as it is at each call.
		return connection.isReadOnly();
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return "Vds";
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException {
		// The product version is the driver version, so both report the same string.
		return getDriverVersion();
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		return getDriverMajorVersion();
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		return getDriverMinorVersion();
	}

	@Override
	public String getDriverName() throws SQLException {
		return "Vds JDBC Driver";
	}

	@Override
	public String getDriverVersion() throws SQLException {
		// Joined from the driver's numbers: major 1 and minor 2 give "1.2".
		return getDriverMajorVersion() + "." + getDriverMinorVersion();
	}

	@Override
	public int getDriverMajorVersion() {
		// Taken from the driver the connection holds, so the database and driver version numbers
		// are always equal.
		return connection.getDriver().getMajorVersion();
	}

	@Override
	public int getDriverMinorVersion() {
		return connection.getDriver().getMinorVersion();
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException {
		// Together with getJDBCMinorVersion, this reports JDBC 4.1.
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException {
		return 1;
	}

	/**
	 * MySQL backends quote with back quotes, the others with double quotes.
	 */
	@Override
	public String getIdentifierQuoteString() throws SQLException {
		// Only the MYSQL dialect gets a back quote; every other value, a null dialect included,
		// gets the double quote.
		return connection.getEnvironment().getDialect() == Environment.JdbcDialect.MYSQL ? "`" : "\"";
	}

	@Override
	public String getSQLKeywords() throws SQLException {
		// An empty string advertises no extra keywords; the four function lists below are empty in
		// the same way.
		return "";
	}

	@Override
	public String getNumericFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getStringFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getSystemFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getTimeDateFunctions() throws SQLException {
		return "";
	}

	@Override
	public String getSearchStringEscape() throws SQLException {
		// The backslash is the escape like() honours, so a client that escapes '_' in a pattern
		// with this string gets a literal match.
		return "\\";
	}

	@Override
	public String getExtraNameCharacters() throws SQLException {
		return "";
	}

	@Override
	public String getSchemaTerm() throws SQLException {
		return "schema";
	}

	@Override
	public String getProcedureTerm() throws SQLException {
		return "procedure";
	}

	@Override
	public String getCatalogTerm() throws SQLException {
		return "catalog";
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException {
		// Together with getCatalogSeparator, qualified names are written catalog first, as
		// catalog.schema.
		return true;
	}

	@Override
	public String getCatalogSeparator() throws SQLException {
		return ".";
	}

	/**
	 * Names of a case-insensitive environment are stored upper-cased (see model.Table), quoted or
	 * not.
	 */
	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		// Exactly one of this and storesUpperCaseIdentifiers is true; both are taken from the
		// environment's case sensitivity.
		return connection.getEnvironment().isCaseSensitive();
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException {
		return !connection.getEnvironment().isCaseSensitive();
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		// Quoted identifiers get the same answers as unquoted ones.
		return supportsMixedCaseIdentifiers();
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		return storesUpperCaseIdentifiers();
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		return false;
	}

	@Override
	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException {
		return true;
	}

	/**
	 * Null ordering is the backends'.
	 */
	@Override
	public boolean nullsAreSortedHigh() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException {
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFiles() throws SQLException {
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException {
		return true;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsConvert() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException {
		return false;
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException {
		return true;
	}

	/**
	 * One execution can yield several results, read with getMoreResults.
	 */
	@Override
	public boolean supportsMultipleResultSets() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException {
		// Several results per execution are reported, but not held open together.
		return false;
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException {
		// Of the grammar levels, only the minimum grammar and ANSI-92 entry level are claimed.
		return true;
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException {
		// Outer joins are reported in their limited form; full outer joins are not.
		return true;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		// Schema-qualified names are reported for data manipulation only; catalog qualification is
		// reported for none of these uses.
		return true;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException {
		return false;
	}

	/**
	 * prepareCall is not supported by VdsConnection.
	 */
	@Override
	public boolean supportsStoredProcedures() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsUnion() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException {
		return true;
	}

	/**
	 * Cursors close at commit (VdsConnection.checkCursor); statements stay open.
	 */
	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		return true;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		return true;
	}

	/**
	 * The limits below are the backends'; 0 means no limit is known.
	 */
	@Override
	public int getMaxBinaryLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxConnections() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxIndexLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxRowSize() throws SQLException {
		return 0;
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		return false;
	}

	@Override
	public int getMaxStatementLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxStatements() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTableNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException {
		return 0;
	}

	@Override
	public int getMaxUserNameLength() throws SQLException {
		return 0;
	}

	@Override
	public int getDefaultTransactionIsolation() throws SQLException {
		// READ_COMMITTED is the reported default, while supportsTransactionIsolationLevel still
		// accepts every level.
		return Connection.TRANSACTION_READ_COMMITTED;
	}

	@Override
	public boolean supportsTransactions() throws SQLException {
		return true;
	}

	/**
	 * VdsConnection.setTransactionIsolation accepts every level.
	 */
	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		return true;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		// Transactions are reported for data manipulation only; the next two answers say data
		// definition neither commits a transaction nor is ignored inside one.
		return true;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		return false;
	}

	/**
	 * Only forward-only, read-only result sets, closed at commit (VdsConnection.checkCursor).
	 */
	@Override
	public boolean supportsResultSetType(int type) throws SQLException {
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		// Any concurrency other than CONCUR_READ_ONLY is refused, even for forward-only results.
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException {
		// Only CLOSE_CURSORS_AT_COMMIT is accepted, the same value getResultSetHoldability
		// returns.
		return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		// Result sets are forward-only and read-only, so no change made through them or by others
		// is reported as visible or detected; every type gets false.
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException {
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException {
		return false;
	}

	/**
	 * VdsStatement.executeBatch is not supported.
	 */
	@Override
	public boolean supportsBatchUpdates() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException {
		// Savepoints, named parameters and generated keys are all reported as unsupported.
		return false;
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}

	@Override
	public int getSQLStateType() throws SQLException {
		// sqlStateSQL is the DatabaseMetaData constant saying SQLSTATE values follow the SQL
		// standard.
		return sqlStateSQL;
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		// No ROWID type is exposed.
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True for any class or interface this object is an instance of, such as DatabaseMetaData,
		// Wrapper or VdsDatabaseMetaData itself.
		return iface.isInstance(this);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return (T) this;
	}

	/**
	 * Nothing in the environment describes callable procedures or functions, foreign keys, indexes,
	 * privileges or user types, so the members below are not supported; getPrimaryKeys reports the
	 * key columns of the configured tables.
	 */
	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
			throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// KEY_SEQ is the one numeric column; PK_NAME is always null.
		DefaultResultSet rs = createResultSet(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ",
				"PK_NAME" }, "KEY_SEQ");
		// schema reaches findTables as a pattern and goes through like(), while table is compared
		// below by exact, case-sensitive equality, so in a case-insensitive environment it must be
		// given upper-cased; null for either matches all.
		for (Table tab : findTables(catalog, schema, null)) {
			if (table != null && !table.equals(tab.getName())) {
				continue;
			}
			MetaData meta = tab.getMetaData();
			// seq numbers the key columns in column order from 1, so keys in columns 2 and 4 get
			// KEY_SEQ 1 and 2. A table whose metadata is null fails the loop test at once and adds
			// no row.
			for (int i = 1, seq = 1; meta != null && i <= meta.getColumnCount(); i++) {
				if ((meta.getColumnStyle(i) & MetaData.PRIMARYKEY) != 0) {
					addRow(rs, connection.getCatalog(), tab.getSchema(), tab.getName(), meta.getColumnName(i), seq++, null);
				}
			}
		}
		return rs;
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern)
			throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		// Client info properties are not described either, and the call throws the same
		// NonSupport.unrealized() exception.
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw NonSupport.unrealized();
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
			throws SQLException {
		throw NonSupport.unrealized();
	}

	/**
	 * Pseudo columns are likewise not described and throw the same exception.
	 */
	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
			throws SQLException {
		throw NonSupport.unrealized();
	}

}
