/*
 * Decides whether a SQL-like console command is handled by the console or passed on. The text is
 * lowercased and its spaces collapsed, then matched against GlobalData.consoleArray to create a
 * CMD by reflection. A matched command runs beginProcess and stores any result in the context. The
 * chain continues only if the command asks for it, or if nothing matched.
 */
package com.zenronix.vds.console.filter;

import com.zenronix.vds.Context;
import com.zenronix.vds.console.cmd.CMD;
import com.zenronix.vds.console.console.GlobalData;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;

public class ConsoleFilterBegin implements Filter{

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		String sql = context.getOriginalCommand();//orignalCommand->sql
		// Normalisation example: "  SHOW   Tables " becomes "show tables" once the steps below
		// run. Only space characters are collapsed; tabs stay as they are.
		sql = sql.toLowerCase();
		sql = sql.replaceAll(" +", " ");//替换2个或以上空格为1个空格
		sql = sql.trim();//压缩头尾空格
		CMD cmd = getCMD(sql);
		// A context that already has a custom SQL handler skips the console command even when it
		// matches.
		if(cmd != null && context.getCustomSqlHandler() == null){// a command custom sql took (explain) stays with it
			cmd.setContext(context);//将context赋予cmd
			cmd.setConsoleFilterMessage(null);
			Object obj = cmd.beginProcess(context);//命令行结果集
			
			if(obj != null)
				context.setResult(obj);//结果集放入context
				
			if(cmd.getConsoleFilterMessage()!= null && cmd.getConsoleFilterMessage().isContinueFlag()){
				chain.doFilter(context);
			}
		}else{
			chain.doFilter(context);
		}
	}
	
	CMD getCMD(String cmdStr) throws Exception{
		for(int i=0;i<GlobalData.consoleArray.length;i++){
			String matcher = GlobalData.consoleArray[i][0];
			// String.matches needs the whole string to match. The first entry that matches wins.
			// The loaded class needs an accessible no-argument constructor; class-loading and
			// instantiation errors propagate to the caller.
			if(cmdStr.matches(matcher)){
				//通过反射加载对应的命令类(GlobalData.consoleArray[i][1])并实例化
				Class<?> c=Class.forName(GlobalData.consoleArray[i][1]);
				return (CMD) c.newInstance();  
			}
		}
		return null;
	}
}
