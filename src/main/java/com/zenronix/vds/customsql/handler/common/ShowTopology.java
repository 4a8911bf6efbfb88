/*
 * Lists where tables physically live. It covers one named table, or every table in every schema
 * when no table is found. It writes a row per partition, or per fragment where a partition has
 * fragments, giving the backend's id, class simple name, URL and the schema-qualified table name.
 */
package com.zenronix.vds.customsql.handler.common;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.customsql.handler.AbstractHandler;
import com.zenronix.vds.customsql.util.CustomSqlUtil;
import com.zenronix.vds.jdbc.impl.DefaultResultSet;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.sql.SQLException;
import java.util.Vector;

public class ShowTopology extends AbstractHandler {

	@Override
	public String toString() {
		return "SHOW TOPOLOGY [TABLE]";
	}

	@Override
	public boolean handle(Context context) throws SQLException {
		// Bit 0x10 is added to the status, and any bits already set are kept.
		context.setCustomSqlStatus(context.getCustomSqlStatus() | 0x10);

		DefaultResultSet rs = new DefaultResultSet();
		rs.addField("BACKEND_ID");
		rs.addField("BACKEND_TYPE");
		rs.addField("BACKEND_URL");
		rs.addField("TABLE");

		String tableName = context.getAmendedCommand().substring(context.getCustomSqlOffset()).trim();
		Environment environment = context.getConnection().getEnvironment();

		Table table = null;
		if (tableName != null && tableName.length() > 0) {
			table = CustomSqlUtil.getTable(environment.getAllSchema(), tableName);
		}

		// A null table, whether from a blank name or because getTable returned null, falls through
		// to listing every table.
		if (table != null) {
			addRow(rs, table);
		} else {
			for (Schema schema : environment.getAllSchema().values()) {
				for (Table t : schema.getAllTable().values()) {
					addRow(rs, t);
				}
			}
		}
		context.setResult(rs);
		return true;
	}

	/**
	 * Writes one row per fragment, using the name that fragment gives for this table. E.g. schema
	 * s with fragments emp_0 and emp_1 gives rows s.emp_0 and s.emp_1 on that partition's backend.
	 * A partition with a null fragment list gives one row with the table's own name.
	 */
	public void addRow(DefaultResultSet rs, Table table) throws SQLException {
		for (Partition partition : table.getAllPartitions()) {
			String id = String.valueOf(partition.getDatabase().getId());
			String type = partition.getDatabase().getClass().getSimpleName();
			String url = CustomSqlUtil.getUrl(partition.getDatabase());
			if (partition.getAllFragments() != null) {
				for (Fragment fragment : partition.getAllFragments()) {
					addrow(rs, id, type, url, table.getSchema() + "." + fragment.getTableName(table));
				}
			} else {
				addrow(rs, id, type, url, table.getSchema() + "." + table.getName());
			}
		}
	}

	private void addrow(DefaultResultSet rs, String id, String type, String url, String table) throws SQLException {
		Vector<String> vector = new Vector<String>();
		vector.add(id);
		vector.add(type);
		vector.add(url);
		vector.add(table);
		rs.addRow(vector);
	}

	@Override
	public String getDescribe() {
		return "display physical topology of table";
	}

	@Override
	public String getUsage() {
		return "SHOW TOPOLOGY [TABLE]";
	}

	@Override
	public String getExample() {
		return "show topology emp";
	}
}
