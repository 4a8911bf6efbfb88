/*
 * Answers "show columns from <table>" with one row per column: name, mapped type name, primary key
 * marker, precision and scale. beginProcess stores the table name in the tableName field, and
 * getTableStruct reads that field. The field must therefore be set before the lookup runs.
 */
package com.zenronix.vds.console.cmd;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.console.console.GlobalData;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;
import com.zenronix.vds.model.MetaData;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowColumns extends CMD {
	String tableName=null;
	@Override
	public Object beginProcess(Context context) throws SQLException {
        String cmd = context.getOriginalCommand();
        
        // Case-sensitive. Group 1 is only the first token after "from ", so "show columns from
        // s1.t1 x" yields "s1.t1".
        Pattern p = Pattern.compile("show columns from ([^ ]+)");
        Matcher m = p.matcher(cmd);
        
        if(m.find()){
        	tableName=m.group(1);
        }
        
        MetaData md = getTableStruct(context);		
		if (md == null) 
            throw new SQLException("Can not get MetaData!");
        
        ConsoleResultSet rs = new ConsoleResultSet();
        rs.addField("Field");
        rs.addField("Type");
        rs.addField("Key");
        rs.addField(10, "Precision", "", "", 1,  1, (short) 0 , 0);
        rs.addField(10, "Scale", "", "", 1,  1, (short) 0 , 0);  
        
        int colCount = md.getColumnCount();
        // MetaData column indexes are 1-based, hence i+1 in every call.
        for (int i=0; i<colCount; i++) {
            Vector<Object> vector = new Vector<Object>(); 
            vector.add(md.getColumnName(i+1));
            vector.add(GlobalData.stringMysqlJDBCtypes.get(md.getColumnType(i+1)));
            int style = md.getColumnStyle(i+1);
            // bit 1 of the column style marks a primary key column
            if((style & 1) != 0){
            	vector.add("Pki");
            }else{
            	vector.add(null);
            }
            vector.add(md.getPrecision(i+1));
            vector.add(md.getScale(i+1));
            rs.addRow(vector);
        }
		return rs;
	}
	
	/**
	 * Returns the metadata of the first table, in schema-then-table iteration order, whose bare or
	 * schema-qualified name equals tableName ignoring case. Returns null when no table matches.
	 */
	MetaData getTableStruct(Context context){
		Environment environment=context.getConnection().getEnvironment();
		
		for(Schema schema:environment.getAllSchema().values()){
			for(Table table:schema.getAllTable().values()){
				String name=table.getName();
				if(name.equalsIgnoreCase(tableName)||tableName.equalsIgnoreCase(schema.getName()+"."+name))
					return table.getMetaData();
			}
		}
		return null;
	}
}
