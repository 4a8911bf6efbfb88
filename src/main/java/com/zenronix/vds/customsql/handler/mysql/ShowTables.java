/*
 * Lists table names as a one-column result, either from every schema or only from the schema named
 * after the custom SQL offset. The name is matched exactly or ignoring case, following the
 * environment's case-sensitivity setting.
 */
package com.zenronix.vds.customsql.handler.mysql;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.customsql.handler.AbstractHandler;
import com.zenronix.vds.jdbc.impl.DefaultResultSet;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

public class ShowTables extends AbstractHandler {
	@Override
	public boolean handle(Context context) throws SQLException {
		String cmd = context.getAmendedCommand().substring(context.getCustomSqlOffset());
		String schemaName = null;
		if (cmd != null && cmd.length() > 0) {
			// Backquotes become spaces and the ends are trimmed, e.g. " `sales`" gives "sales"; a
			// backquote inside the name leaves a space in that spot.
			schemaName = cmd.replace('`', ' ').trim();
		}

		DefaultResultSet rs = new DefaultResultSet();
		rs.addField("Table Name");

		// Names are collected first and added as rows afterwards, in schema-then-table iteration
		// order; the same name in two schemas gives two rows.
		ArrayList<String> list = new ArrayList<String>();
		Environment environment = context.getConnection().getEnvironment();
		// A null schema map yields an empty result that has only the header column.
		if (environment.getAllSchema() != null) {
			for (Schema schema : environment.getAllSchema().values()) {
				if (schemaName != null) {
					if (environment.isCaseSensitive() && !schemaName.equals(schema.getName()))
						continue;
					if (!environment.isCaseSensitive() && !schemaName.equalsIgnoreCase(schema.getName()))
						continue;
				}
				for (Table table : schema.getAllTable().values()) {
					String name = table.getName();
					list.add(name);
				}
			}
		}
		for (String aList : list) {
			Vector<String> vector = new Vector<String>();
			vector.add(aList);
			rs.addRow(vector);
		}
		context.setResult(rs);
		return true;
	}

	@Override
	public String getDescribe() {
		return "show all tables";
	}

	@Override
	public String getUsage() {
		return "SHOW TABLES";
	}

	@Override
	public String getExample() {
		return "show tables";
	}

	@Override
	public String toString() {
		return "SHOW TABLES";
	}
}
