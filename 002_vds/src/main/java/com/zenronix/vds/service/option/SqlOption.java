/*
 * Base for options that rewrite the context's SQL text: action(ctx, args) passes the current SQL
 * through action(sql, args) and stores the result. The static block registers three variants.
 * vds.sql.append adds text, vds.sql.replace fills #name# placeholders, and vds.sql.pages wraps the
 * SQL for paging in the environment's dialect.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.VdsContext;

public abstract class SqlOption implements Option {
	private static Log log = LogFactory.getLog(SqlOption.class);
	
	static {
		OptionManager.registerOption("vds.sql.append", new SqlOption(){
			@Override
			public String action(String sql, Object[] args) {
				if(args.length!=1)	throw new UnsupportedOperationException("vds.sql.append(String arg) 参数数量错误");
				sql = sql.trim();
				if(args[0] instanceof String){
					// Trims first so exactly one space separates the parts; "SELECT 1 " plus "FOR
					// UPDATE" gives "SELECT 1 FOR UPDATE".
					sql = sql + " "+ args[0]; 
					log.debug("vds.sql.append|apendix=["+args[0]+"], sql=["+sql+"]");
					return sql;
				}else{
					throw new UnsupportedOperationException("vds.sql.append(String arg) 参数类型错误");
				}
			}
		});
		
		OptionManager.registerOption("vds.sql.replace", new SqlOption(){
			@Override
			public String action(String sql, Object[] args) {
				if(args.length!=2)	throw new UnsupportedOperationException("vds.sql.replace(String arg1, String arg2) 参数类型错误");
				
				String replacement = (String) args[1];
				// Every "#name#" is replaced; args ("tab", "T1") turn "FROM #tab#" into "FROM T1".
				// args[1] must be a String or the cast fails.
				String starget = "#"+args[0]+"#";
				String convertedSql = sql.replace(starget, replacement);
				log.debug("vds.sql.replace|target=["+starget+"], replacement=["+replacement+"], sql=["+convertedSql.trim()+"]");
				return convertedSql;
			}
		});
		
		OptionManager.registerOption("vds.sql.pages", new SqlOption(){
			private static final String page_format_oracle = "SELECT * FROM ( SELECT PA.*, ROWNUM RN\nFROM (%s) PA WHERE ROWNUM <= %d ) WHERE RN >= %d";
			private static final String page_format_mysql = "%s LIMIT %d,%d";
			@Override
			public  String action(String sql, Object[] args){
				if(args.length!=2 || !(args[0] instanceof Integer) || !(args[1] instanceof Integer))
					throw new RuntimeException("vds.sql.pages(int, int); 参数必须为2, 且类型为int");
				// page_offset counts rows skipped; with offset 20 and size 10, Oracle keeps ROWNUM
				// <= 30 and RN >= 21, while MySQL uses LIMIT 20,10.
				int page_offset = (Integer)args[0];
				int page_size = (Integer)args[1];
				
				Environment.JdbcDialect defaultDialect = Environment.getCurrentEnvironment().getDialect();
				String convertedSql = null;
				Environment.JdbcDialect dialect = defaultDialect==null?Environment.JdbcDialect.UNKOWN:defaultDialect;
				switch(dialect){
					case ORACLE:
						convertedSql = String.format(page_format_oracle, sql, page_offset+page_size, page_offset+1);break;
					case MYSQL:
						convertedSql = String.format(page_format_mysql, sql, page_offset, page_size);break;
					default:
						// A null or other dialect returns the SQL unchanged.
						convertedSql = sql;
				}
				log.debug("vds.sql.pages|convertedSql=["+convertedSql+"]");
				
				return convertedSql;
			}
		});
	}
	@Override
	public void action(VdsContext.Service ctx, Object[] args) {
		ctx.setSql(action(ctx.getSql(), args));
	}

	public abstract String action(String sql, Object[] args);
}
