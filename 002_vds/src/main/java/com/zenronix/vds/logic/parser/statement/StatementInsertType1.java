/*
 * Prepares an INSERT for one table. init takes the target name from the statement visitor and the
 * column list from the shared Result. It writes a parameterised INSERT into result.sql and stores
 * a SELECT of the same columns in result.items, keyed by the first relational table. The visitor
 * and result fields must be set before init runs.
 */
package com.zenronix.vds.logic.parser.statement;

import com.zenronix.vds.logic.model.Table;

import java.util.HashMap;
import java.util.List;

public class StatementInsertType1 extends VdsSqlParserStatement {
	public String wholeTableName;
	public String schemaName;
	public String tableName;
	List<String> columns;

	public void init() {
		wholeTableName = vdsStatementVisitor.getTable().getFullyQualifiedName();
		schemaName = vdsStatementVisitor.getTable().getSchemaName();
		tableName = vdsStatementVisitor.getTable().getName();
		columns = result.columns;

		StringBuilder selectHead = new StringBuilder("SELECT ");
		StringBuilder insertHead = new StringBuilder("INSERT INTO " + wholeTableName + " (");
		StringBuilder insertItem = new StringBuilder(" VALUES (");
		boolean isfirst = true;
		// Only the first column has no leading comma, so columns [id,name] on s.t give SELECT
		// id,name FROM s.t, INSERT INTO s.t (id,name) and VALUES (?,?).
		for (String col : columns) {
			if (isfirst == true) {
				isfirst = false;
			} else {
				selectHead.append(",");
				insertHead.append(",");
				insertItem.append(",");
			}
			selectHead.append(col);
			insertHead.append(col);
			insertItem.append("?");
		}
		selectHead.append(" FROM " + wholeTableName);
		insertHead.append(")");
		insertItem.append(")");
		// relationalTables must hold at least one table, because next() on an empty set throws
		// NoSuchElementException.
		Table table = result.relationalTables.iterator().next();
		if (result.items == null) {
			result.items = new HashMap<Table, StringBuilder>();
		}
		result.sql = insertHead.append(insertItem).toString();
		result.items.put(table, selectHead);
	}
}
