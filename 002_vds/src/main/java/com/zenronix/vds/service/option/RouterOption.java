/*
 * Registers itself under "Router" and narrows the statement's candidate drivers to one by
 * evaluating partition rules. args are name/value pairs, and a value of the form "$n" pulls bind
 * parameter n. For each partition of the parsed tables whose driver is still a candidate,
 * getReplacedRule substitutes the values for matching column names. route then runs the rule as a
 * SELECT on an Oracle metadata connection. Drivers whose rule returns no row or fails are dropped,
 * and Router.DBID is set only when exactly one remains.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.model.Partition;
import com.zenronix.vds.logic.model.Table;
import com.zenronix.vds.logic.parser.Result;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.VdsContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Function;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;

public class RouterOption implements Option {

	private static Log log = LogFactory.getLog(RouterOption.class);
	static {
		OptionManager.registerOption("Router", new RouterOption());
	}

	@Override
	public void action(VdsContext.Service ctx, Object[] args) {
		// Arguments are key/value pairs, for example ("USERNAME", "$1") has length 2.
		if(args.length < 2||args.length % 2 != 0)		
			throw new RuntimeException("--@Router() 参数数量必须为2的倍数且不小于2");
		
		Result result = null;
		try {
			result = ctx.getVdsSqlParserStatement().result;
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		Collection<Integer> all = result.getGlobalMixedlDrivers();
		// With a single candidate there is nothing to choose, so no rule is evaluated.
		if(all.size()==1){
			int dirverid = all.iterator().next();
			ctx.setOption(Router.DBID, dirverid);
			log.warn("only one mixedDriver ignore Routeroption|driverid=["+dirverid+"]");
			return;
		}
		
		
		Connection conn = null;
		Statement stmt = null;
		
		try {
			
			conn = Environment.getCurrentEnvironment().logic.getMdbConnection(Environment.JdbcDialect.ORACLE);
			stmt = conn.createStatement();
		
		
			for(Table table:result.globalRelationalTables){
				for(Partition part:table.getPartitions()){
					int id = part.getDriverId();
					// Skips partitions whose driver is not a candidate or was already dropped.
					if(!all.contains(id)) continue;
					
					AbstractParameters binds =  ctx.getBindParameters();
					String rule = part.getConstraint();
					// Advances the bind parameters before reading values by index, and reset below
					// restores them for each partition.
					if(binds!=null)	binds.next();
					Map<String, Object> replaced = new HashMap<String, Object>();
					for(int i=0;i<args.length/2;i++){
						// Keys are upper-cased to match the upper-cased column names looked up in
						// getReplacedRule.
						String key = ((String)args[i<<1]).toUpperCase();
						Object varg = args[(i<<1)+1];
						if(varg instanceof String){ //#username#, $1
							String value = (String)varg;
							// "$1" reads binds.getObject(1); other strings are used as literal
							// values.
							if(value.startsWith("$")){
								if(binds==null) throw new RuntimeException("--@Router() 参数"+value+"没有对应的绑定参数");
								replaced.put(key, binds.getObject(Integer.valueOf(value.substring(1))));
							}else{
								replaced.put(key, value);
							}
						}else{
							replaced.put(key, varg); //namelist('aaa','bbb','ccc')
						}
					}
					if(binds!=null)	binds.reset();
					
					int rid = route(id, stmt, rule, replaced);
					// A failed rule removes the driver from the candidates.
					if(rid<0) all.remove(id);
				}
			}
			
		} catch (SQLException e) {
			throw new RuntimeException("--@Router() 路由规则计算失败", e);
		}finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			if (conn != null)
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
		}
		
		// With zero or several drivers left, no id is set.
		if(all.size()==1){
			ctx.setOption(Router.DBID, all.iterator().next());
		}
		
	}

	/**
	 * Returns id when the rule selects a row, otherwise -1, including on parse or SQL failure. For
	 * example, id 3 with rule "USERID > 100" and USERID=5 runs "SELECT 3 FROM DUAL WHERE 5 > 100"
	 * (with extra spaces), finds no row, and returns -1.
	 */
	private int route(int id, Statement stmt, String rule, Map<String, Object> replaced) {
		String rule2 = null;
		try {
			rule2 = getReplacedRule(rule, replaced);
		} catch (JSQLParserException e1) {
			log.error("FAIL|"+rule, e1);
			return -1;
		}
		rule2 = "SELECT "+id+" FROM DUAL WHERE "+rule2;
		ResultSet rest = null;
		try {
			rest = stmt.executeQuery(rule2);
			if(rest.next()){
				log.info("PASSED|"+rule2.trim());
				return rest.getInt(1);
			}else{
				log.info("FAILED|"+rule2.trim());
			}
		} catch (SQLException e) {
			log.error("FAIL|"+rule2, e);
			return -1;
		}finally{
			if (rest != null) try{
				rest.close();
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * Parses rule as a condition and rewrites each column whose upper-cased name is a key. A
	 * String value becomes a quoted literal with single quotes doubled, so O'Neil becomes
	 * 'O''Neil'. Other values are inserted as their text. Columns with no entry are left as they
	 * are.
	 */
	public String getReplacedRule(String rule, final Map<String, Object> replaced) throws JSQLParserException{
		Expression cond = CCJSqlParserUtil.parseCondExpression(rule);
		cond.accept(new ExpressionVisitorAdapter() {
			@Override
            public void visit(Column column) {//按列名(大写)查找替换值
				
				Object value = replaced.get(column.getColumnName().toUpperCase());
				if(value!=null){
					if(value instanceof String){
						String literal = ((String)value).replace("'", "''");
						if(log.isDebugEnabled())
							log.debug("REPLACED|"+column+"|"+" '"+literal+"' ");
						column.setColumnName(" '"+literal+"' ");
					}else{
						if(log.isDebugEnabled())
							log.debug("REPLACED|"+column+"|"+" "+value+" ");
						column.setColumnName(" "+value+" ");
					}
				}
				super.visit(column);
			}
			@Override
            public void visit(Function function) {
                ExpressionList args = function.getParameters();
                // Visits function arguments as well, so columns inside calls such as namelist(...)
                // are rewritten too.
                if(args!=null) args.accept(this);
                super.visit(function);
            }
			
		});
		return cond.toString();
	}
}
