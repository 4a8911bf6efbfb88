/*
 * Lists every table of every schema in the connection's environment, one row per table. Each row
 * holds the table name, its schema name, and the length of its partition array. Tables with the
 * same name in different schemas each get their own row.
 */
package com.zenronix.vds.console.cmd;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.util.Vector;

public class ShowTableStatus extends CMD {
	@Override
	public Object beginProcess(Context context) throws Exception {
        ConsoleResultSet rs = new ConsoleResultSet();
        rs.addField("Table Name");
        rs.addField("Schema");
        // Declared through the same longer addField overload ShowColumns uses for precision and
        // scale. Each row stores an int in this column.
        rs.addField(10, "partion个数", "", "", 1,  1, (short) 0 , 0);
		Environment environment=context.getConnection().getEnvironment();
		
		for(Schema schema:environment.getAllSchema().values()){
			for(Table table:schema.getAllTable().values()){		
		         Vector<Object> vector = new Vector<Object>();
		         
		         String name=table.getName();
		         vector.add(name);
		         
		         String schemaName=schema.getName();
		         vector.add(schemaName);
		         
		         int partionCount=table.getAllPartitions().length;
		         vector.add(partionCount);	//partition个数	         
		         
		         rs.addRow(vector);		         
			}
		}
		
		return rs;
	}
}
