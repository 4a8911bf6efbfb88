/*
 * Returns a one-column result listing the bare name of every table in every schema of the
 * connection's environment.
 */
package com.zenronix.vds.console.cmd;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

public class ShowTables extends CMD {

	@Override
	public Object beginProcess(Context context) throws SQLException {
        ConsoleResultSet rs = new ConsoleResultSet();
        rs.addField("Table Name");
		
		// Names are gathered without schema prefixes, so a name present in two schemas appears
		// twice. The order follows iteration over the schema and table maps.
		ArrayList<String> list=new ArrayList<String>();
		Environment environment=context.getConnection().getEnvironment();
		
		for(Schema schema:environment.getAllSchema().values()){
			for(Table table:schema.getAllTable().values()){
				String name=table.getName();
				list.add(name);
			}
		}
		
		for(String tableName:list){
            Vector<String> vector = new Vector<String>();
            vector.add(tableName);
            rs.addRow(vector);
		}
		
		return rs;
	}
	
}
