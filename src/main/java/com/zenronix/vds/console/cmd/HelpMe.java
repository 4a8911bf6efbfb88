/*
 * Answers the help command with a fixed table of sample commands and their descriptions, all built
 * in beginProcess. The context is never read, and endProcess adds nothing.
 */
package com.zenronix.vds.console.cmd;

import com.zenronix.vds.Context;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;

import java.util.Vector;

/**
 * vds帮助
 *
 */
public class HelpMe extends CMD{

	/* (non-Javadoc)
	 * @see com.zenronix.vds.console.cmd.CMD#beginProcess(com.zenronix.vds.Context)
	 */
	@Override
	public Object beginProcess(Context context) throws Exception {
        // The two headers are command and help. Each row below gets a fresh Vector rather than
        // refilling one that was already passed to addRow.
        ConsoleResultSet rs = new ConsoleResultSet();
		rs.addField("命令");
		rs.addField("帮助");
        Vector<String> vector = null;
	    
        vector = new Vector<String>();
        vector.add("help me");
        vector.add("查看简要帮助信息");
        rs.addRow(vector);	    
        
        vector = new Vector<String>();        
        vector.add("show tables");
        vector.add("显示vds数据库中的表信息");
        rs.addRow(vector);
        
        vector = new Vector<String>();
        vector.add("show columns from t1");
        vector.add("显示表t1的结构信息,t1是表名,按照需要修改");     
        rs.addRow(vector);
        
        vector = new Vector<String>();
        // Sample for Route. The first token is the table name, and the rest of the text becomes a
        // WHERE clause.
        vector.add("route t1 1=1");
        vector.add("显示表t1在1=1时候的路由,t1、1=1分别是表名和条件,按照需要修改,注意条件部分不要加空格");        
        rs.addRow(vector);
        
        vector = new Vector<String>();
        vector.add("explain select * from t1");
        vector.add("显示'select * from t1'的路由情况,按照需要修改");
        rs.addRow(vector);
        
        vector = new Vector<String>();
        vector.add("show create table t1");
        vector.add("显示表t1的建表语句,t1是表名,按照需要修改");
        rs.addRow(vector);
        
        vector = new Vector<String>();
        // The last row points to ordinary statements in general rather than to a specific console
        // command.
        vector.add("select、delete、update、insert...");
        vector.add("其它通用语句,请查询vds数据库相关资料");
        rs.addRow(vector);
		return rs;
	}

	/* (non-Javadoc)
	 * @see com.zenronix.vds.console.cmd.CMD#endProcess(com.zenronix.vds.Context)
	 */
	@Override
	public Object endProcess(Context context) throws Exception {
		// Nothing to do after execution, because beginProcess already returned the whole answer.
		return null;
	}

}
