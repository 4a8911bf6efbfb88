/*
 * Implements the route command, which shows the backend database URLs and tables that a query on
 * one table would reach. beginProcess rewrites "route <table> <condition>" into a SELECT that the
 * normal planner then processes. endProcess walks the resulting plan tree through getUrlsTables.
 * getUrlsTables reads each node's data source URL and uses getTableName to parse that node's SQL.
 * endProcess then emits one row per URL and table.
 */
package com.zenronix.vds.console.cmd;

import com.zenronix.sql.util.SqlBaseInfoExtractor;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.console.console.ConsoleFilterMessage;
import com.zenronix.vds.console.jdbc.impl.ConsoleResultSet;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;

/**
 * 命令格式为 route 表名 a=xxxx and b=yyyy
 *
 */
public class Route extends CMD {

	@Override
	public Object beginProcess(Context context) throws SQLException {
		   String sql = context.getOriginalCommand();
		   
		   // Case-insensitive. Group 1 runs up to the first space and group 2 takes the rest,
		   // spaces included. Example: "route t1 id=5 and b=2" becomes "select * from t1 where
		   // id=5 and b=2".
		   Pattern p = Pattern.compile("route ([^ ]+) ([\\S|\\s]+)", Pattern.CASE_INSENSITIVE);
		   Matcher m = p.matcher(sql);
		   
		   String tableName=null;
		   String condition=null;
		   
		   if(m.find()){
			   tableName=m.group(1);
			   condition=m.group(2);
		   }
		   
		   String newSql=null;
		   ConsoleFilterMessage filterMessage=new ConsoleFilterMessage();
		   setConsoleFilterMessage(filterMessage);
		   
		   if(tableName!=null){
			   newSql="select * from "+tableName;
			   if(condition!=null)
				   newSql+=" where "+condition;
			   
			   context.setAmendedCommand(newSql);
			   context.setOriginalCommand(newSql);
			   
			   filterMessage.setOriginalCommand(sql);
			   filterMessage.setContinueFlag(true);
			   filterMessage.setCmd(this);
			   return null;
			   
		   }else{
			   // Input that does not match, such as a bare "route t1" with no condition, fails
			   // here.
			   throw new SQLException("SQL parsing error!");
		   }    
	}

	@Override
	public Object endProcess(Context context) throws Exception {
		ExecutionPlan plan = context.getPlan();
		
		Vector<Vector<?>> vts = getUrlsTables(plan,null);
		
	    ConsoleResultSet consoleResultSet = new ConsoleResultSet();
	    
	    consoleResultSet.addField("数据库url");
	    consoleResultSet.addField("表名");
	    
	    for(Vector<?> vt:vts){
	    	String url=(String)vt.get(0);
	    	List<String> tableNames=(List<String>)vt.get(1);
	    	// A node whose SQL could not be parsed carries a null table list, so it adds no rows
	    	// and its URL is dropped too.
	    	if(tableNames==null)
	    		continue;
	    	for(String tableName:tableNames){
		    	 Vector<String> vector = new Vector<String>();
		    	 vector.add(url);
		    	 vector.add(tableName);	
		    	 consoleResultSet.addRow(vector);
	    	}
	    }
	    
	    context.setResult(consoleResultSet);
	    
		return null;
	}
	

	/**
	 * Walks the plan tree depth-first, parent before children. It appends one [url, table list]
	 * pair per node that has a database to the single shared vector. An exception inside a node
	 * ends that node's subtree, but the caller's loop continues with the remaining siblings.
	 */
	private Vector<Vector<?>> getUrlsTables(ExecutionPlan plan,Vector<Vector<?>> vectors){
		try{
			if(plan==null)
				return vectors;
			
			if(vectors==null)
				vectors=new Vector<Vector<?>>();
			
			JdbcDatabase jdbcDatabase=(JdbcDatabase)plan.getDatabase();
			
			if(jdbcDatabase!=null){
				DataSource dataSource=jdbcDatabase.getDataSource();
				
				String url=null;
				Class<? extends DataSource> clazz=dataSource.getClass();
				// Invokes every public method named getUrl in any case, such as getURL. The last
				// successful call wins, and a failing call leaves url unchanged.
				for(Method method:clazz.getMethods()){
					if(method.getName().equalsIgnoreCase("getUrl")){
						try{
						url=(String)method.invoke(dataSource);
						}catch(Exception ignore){
							
						}
					}
				}
				
				Vector<Object> vector=new Vector<Object>();
				vector.add(url);//数据库url
				vector.add(this.getTableName(plan.getCommand()));//数据库表
				
				vectors.add(vector);
			}
			
			for(ExecutionPlan child:plan.getChilds()){
				getUrlsTables(child,vectors);
			}
			
			return vectors;			
		}catch(Exception e){
			return vectors;
		}
	}
	
	/**
	 * Returns the names SqlBaseInfoExtractor collects while visiting the parsed statement. If
	 * JSqlParser cannot parse the SQL, it prints the stack trace and returns null.
	 */
	List<String> getTableName(String sql){
		Statement stmt;
		try {
			stmt = CCJSqlParserUtil.parse(sql);
			SqlBaseInfoExtractor sqlBaseInfoExtractor = new SqlBaseInfoExtractor(); 
			stmt.accept(sqlBaseInfoExtractor); 
			return sqlBaseInfoExtractor.getTablesNames(); 
		} catch (JSQLParserException e) {
			e.printStackTrace();
		} 
		return null;
	}
}
