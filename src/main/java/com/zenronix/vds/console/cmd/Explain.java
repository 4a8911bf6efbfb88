/*
 * Handles the explain command. beginProcess strips the leading keyword so the rest of the
 * statement is planned as ordinary SQL. endProcess then runs on the same context and turns the
 * resulting execution plan into a one-column, one-row console result. The filter message keeps the
 * user's full text.
 */
package com.zenronix.vds.console.cmd;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.console.console.ConsoleFilterMessage;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Explain extends CMD {

	@Override
	public Object beginProcess(Context context) {
		ConsoleFilterMessage filterMessage=new ConsoleFilterMessage();
		setConsoleFilterMessage(filterMessage);
		String sql = context.getOriginalCommand();
		   // Case-sensitive. Group 1 takes everything after the first "explain " up to the end,
		   // newlines included, so "explain select * from t1" yields "select * from t1".
		   Pattern p = Pattern.compile("explain ([\\S|\\s]+)");
		   Matcher m = p.matcher(sql);
		   if(m.find()){
			   String subString=m.group(1);

			   context.setOriginalCommand(subString);
			   context.setAmendedCommand(subString);
			   
			   filterMessage.setOriginalCommand(sql);
			   filterMessage.setContinueFlag(true);
			   filterMessage.setCmd(this);
		   } else{
			   // Without the keyword, the unchanged text is recorded and the continue flag is set
			   // to false.
			   filterMessage.setOriginalCommand(sql);
			   filterMessage.setContinueFlag(false);
			   filterMessage.setCmd(this);
		   }
		return null;
	}

	@Override
	public Object endProcess(Context context) throws Exception {
		ExecutionPlan plan = context.getPlan();
		// The result set below replaces this string result, so only the final setResult remains on
		// the context.
		context.setResult(plan.toString());
		
        ConsoleResultSet rs = new ConsoleResultSet();
		rs.addField("执行计划");
        Vector<String> vector = new Vector<String>();
        vector.add(plan.toString());
        
		rs.addRow(vector);
		
		context.setResult(rs);
		
		return rs;
	}

}
