/*
 * Expands a configured table, whose name may be a JDBC LIKE pattern, into the tables the database
 * metadata reports, registers each one in the environment's schema and loads its metadata. load
 * routes every AbstractTable to loadRegularTable and other tables to the superclass.
 * setEnvironment must be called before loading regular tables, because registration goes through
 * the environment.
 */
package com.zenronix.vds.spring.util;

import com.zenronix.vds.Environment;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.AbstractTable;
import com.zenronix.vds.model.util.MetaDataLoader;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PowerfulMetaDataLoader extends MetaDataLoader
{
	private static Log log = LogFactory.getLog(PowerfulMetaDataLoader.class);
	private Environment environment;
	public PowerfulMetaDataLoader()
	{
		init();
	}

	public List<Table> loadRegularTable(AbstractTable table) throws SQLException {
		if(log.isDebugEnabled()) {
			log.debug("load regular table tableNamePatten=[" + table.getName() + "]");
		}
		List<Table> tables = new ArrayList<Table>();
		Database backend = getRefDatabase(table);
		DatabaseMetaData dmd = getDatabaseMetaData(backend);
		String schema = table.getSchema();
		String tableName = table.getName();
		// append is how much longer the first fragment's physical name is than the configured
		// name, and it is cut from each found name. Example: configured "t" with fragment name
		// "t_0" gives append 2, so "t_0" is trimmed back to "t".
		int append = 0;
		if(table.getRef().getAllFragments() != null && table.getRef().getAllFragments().length > 0 && table.getRef().getAllFragments()[0] != null) {
			String tableNameCur = table.getRef().getAllFragments()[0].getTableName(table);
			append = tableNameCur.length() - tableName.length();
			tableName = tableNameCur;
		}
		ResultSet tableSet = null;

		if(log.isDebugEnabled()) {
			log.debug("table=[" + schema + "." + tableName + "]");
		}
		String dbpd = dmd.getDatabaseProductName();
		// MySQL reports databases as catalogs, so the schema goes into the catalog argument there;
		// other products take it as the schema pattern.
		if("mysql".equalsIgnoreCase(dbpd)) {
			tableSet = dmd.getTables(schema, null,
					tableName,  new String[] { "TABLE", "VIEW", "SYNONYM", "ALIAS" });
		} else {
			tableSet = dmd.getTables(null, schema,
					tableName,  new String[] { "TABLE", "VIEW", "SYNONYM", "ALIAS" });
		}

		if (tableSet != null)
			try {
				while (tableSet.next())
				{
					String realTableName = tableSet.getString("TABLE_NAME");
					if(append > 0 && realTableName.length() > append) {
						realTableName = realTableName.substring(0, realTableName.length()-append);
					}
					// A table found under its own name stays the configured object (a DynamicUpdater
					// target is then its swappable proxy); a pattern gets one copy per found name.
					AbstractTable newTable = realTableName.equals(table.getName()) ? table : table.createCopy();
					newTable.setName(realTableName);
					//新表先注册到环境对象
					environment.getSchema(newTable.getSchema()).addTable(newTable);
					// A found table stays registered even when load does not report success; only
					// successful ones are returned.
					if(load(newTable)) {
						tables.add(newTable);
					}
				}
				// The pattern entry is dropped from the schema, leaving only the concrete tables
				// registered.
				if(table.getName().indexOf('%') != -1) {
					environment.getSchema(table.getSchema()).getAllTable().remove(table.getName());
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				tableSet.close();
			}
		return tables;
	}

	@Override
	public List<Table> load(Table table) throws SQLException
	{
		if(table instanceof AbstractTable) {
			return loadRegularTable((AbstractTable)table);
		} else {
			return super.load(table);
		}
	}

	public Environment getEnvironment()
	{
		return environment;
	}

	public void setEnvironment(Environment environment)
	{
		this.environment = environment;
	}


}
