/*
 * Lists the backend databases of the connection's environment as a console result: two text
 * columns, then one row per entry of getAllDatabase() in that map's own iteration order, holding
 * the id and the url that CustomSqlUtil.getUrl builds.
 */
package com.zenronix.vds.console.cmd;

import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;
import com.zenronix.vds.customsql.util.CustomSqlUtil;

import java.util.Vector;

/**
 * Handles "show databases": one row per backend database of the environment, its id and url.
 */
public class ShowDatabases extends CMD {

	@Override
	public Object beginProcess(Context context) throws Exception {
		ConsoleResultSet rs = new ConsoleResultSet();
		rs.addField("Database Id");
		rs.addField("Url");
		for (Database database : context.getConnection().getEnvironment().getAllDatabase().values()) {
			Vector<String> vector = new Vector<String>();
			vector.add(String.valueOf(database.getId()));
			vector.add(CustomSqlUtil.getUrl(database));
			rs.addRow(vector);
		}
		return rs;
	}
}
