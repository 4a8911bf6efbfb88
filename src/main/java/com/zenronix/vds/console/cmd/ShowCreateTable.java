/*
 * Rebuilds a CREATE TABLE statement for "show create table <name>" from the table's metadata. It
 * returns the statement as a single-cell result set and also stores it on the context.
 * beginProcess parses the name into the tableName field, and createTable reads that field while
 * scanning all schemas. createTable writes one line per column, collects key columns via
 * isPrimaryKey, and ends with a primary key clause when there is one.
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

public class ShowCreateTable extends CMD {
	String tableName;
	@Override
	public Object beginProcess(Context context) throws SQLException {
       String cmd = context.getOriginalCommand();
        
       tableName=getTableName(cmd);
       
       String sql=createTable(context);
       
       ConsoleResultSet rs = new ConsoleResultSet();
       
       rs.addField("建表语句");
       
       Vector<String> vector = new Vector<String>();
       vector.add(sql.toString());
       rs.addRow(vector);
       
       context.setResult(rs);
		
		return rs;
	}
	
	private static String getTableName(String sql){
		   // Case-insensitive. The captured name is everything after "show create table ",
		   // trailing text included. Without that prefix it is null, which later makes the lookup
		   // fail with the metadata SQLException.
		   Pattern p = Pattern.compile("show create table (([\\s|\\S]+))", Pattern.CASE_INSENSITIVE);
		   Matcher m = p.matcher(sql);
		   if(m.find()){
			   return m.group(1);
		   }
		   return null;
	}
	
	String createTable(Context context) throws SQLException {
		String primaryKey = "";
        boolean isFirst = true;//第一个符合条件的主键的不需要加逗号
		Environment environment=context.getConnection().getEnvironment();
		MetaData md=null;
		for(Schema schema:environment.getAllSchema().values()){
			for(Table table:schema.getAllTable().values()){
				String name=table.getName();
				// With no break, the last matching table across all schemas wins. The statement
				// header uses the name as typed, not the stored one.
				if(name.equalsIgnoreCase(tableName)||(schema.getName()+"."+name).equalsIgnoreCase(tableName))
					md=table.getMetaData();
			}
		}		
		if (md == null) 
            throw new SQLException("Can not get table's MetaData!");
        
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
		sql.append(tableName).append(" (\n");
		int col = md.getColumnCount();
		for(int idx=1; idx<=col; idx++) {

			int type = md.getColumnType(idx);
			// A type missing from the map only prints a note, and StringBuilder then appends the
			// text "null" as the type name.
			if (GlobalData.stringMysqlJDBCtypes.get(type) == null) {
				System.out.println("请添加type映射" + type);
			}
			sql.append(md.getColumnName(idx)).append('\t').append(GlobalData.stringMysqlJDBCtypes.get(type));
			
			int precision = md.getPrecision(idx);
			int scale = md.getScale(idx);
			if (precision<0) {
				precision = 0;
			}
			if (scale<0) {
				scale = 0;
			}
			if (precision == 0 && scale == 0) {
				precision = 0;
			}
			// The fixed types listed here get no suffix. DECIMAL with precision 10 and scale 2
			// gets "(10,2)". VARCHAR always gets a length, with 0 raised to 1. Any other type gets
			// "(precision)" only when precision is non-zero.
			switch (type) {
			case java.sql.Types.TINYINT:
				break;
			case java.sql.Types.SMALLINT:				
				break;
			case java.sql.Types.BIGINT:				
				break;
			case java.sql.Types.FLOAT:
				break;
			case java.sql.Types.DOUBLE:				
				break;
			case java.sql.Types.DECIMAL:
				if ((precision | scale) != 0) { 
					sql.append('(').append(precision).append(',').append(scale).append(')');
				}
				break;
				
			case java.sql.Types.VARCHAR:
				if (precision == 0)
					precision = 1;
				sql.append('(').append(precision).append(')');
				break;				
			case java.sql.Types.DATE:
				break;
			case java.sql.Types.TIME:				
				break;
			case java.sql.Types.TIMESTAMP:				
				break;
			case java.sql.Types.CLOB:
				break;
			case java.sql.Types.BLOB:				
				break;
			case java.sql.Types.NCLOB:				
				break;
			default:
				if (precision!=0) { 
					sql.append('(').append(precision).append(')');
				}
				break;
			}
			
			if(isPrimaryKey(md, idx)){
                 sql.append(" NOT NULL");
                       if (isFirst){
					  primaryKey += md.getColumnName(idx);
                           isFirst = false;
				  }else{
                           primaryKey += "," + md.getColumnName(idx);
                      } 
		  	}

			// By the last column every key column has been collected, so a comma follows the last
			// column exactly when the primary key clause comes next. Example: a key column id
			// gives "... NOT NULL," and then "primary key (id)".
			if (idx != col || !primaryKey.equals(""))
				sql.append(',');
			sql.append('\n');
		}

		 if(!primaryKey.equals("")){
		     sql.append("primary key (" + primaryKey + ")");
	           sql.append('\n');
		 } 
		
		sql.append(')');
		return sql.toString();
	}
	
    /**
     * Shared by createTable for each 1-based column index.
     */
    boolean isPrimaryKey(MetaData md, int column) throws SQLException {
       int style = md.getColumnStyle(column);
       // bit 1 of the column style marks a primary key column
       return (style & 1) != 0;
    }

}
