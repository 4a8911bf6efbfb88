/*
 * Registers itself under "DataSource" and maps its argument to a database id stored under
 * DataSource.DBID. Strings AUTO, ANY and ALL, in any case, give -1, -2 and -3, and a positive
 * Integer is kept as is. Anything else, including no argument, falls back to -1.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.VdsContext;

public class DataSourceOption implements Option {
	/**
	 * These values match the ones action stores for the AUTO, ANY and ALL keywords.
	 */
	public static final int AUTO = -1;
	public static final int ANY = -2;
	public static final int ALL = -3;
	
	static {
		OptionManager.registerOption("DataSource", new DataSourceOption());
	}

	private static Log log = LogFactory.getLog(DataSourceOption.class);
	@Override
	public void action(VdsContext.Service ctx, Object[] args) {
		
		if(args==null || args.length < 1 || args[0]==null){
			ctx.setOption(DataSource.DBID, -1);
			log.debug("DataSource=[-1]");
			return;
		}
		
		Object arg1 = args[0];
		if(arg1 instanceof String){
			if("AUTO".equalsIgnoreCase((String)arg1)){
				ctx.setOption(DataSource.DBID, -1);
				log.debug("DataSource=[-1]");
				return;
			}
			
			if("ANY".equalsIgnoreCase((String)arg1)){
				ctx.setOption(DataSource.DBID, -2);
				log.debug("DataSource=[-2]");
				return;
			}
			
			if("ALL".equalsIgnoreCase((String)arg1)){
				ctx.setOption(DataSource.DBID, -3);
				log.debug("DataSource=[-3]");
				return;
			}
		}
		
		// Only positive Integers pass; for example 0, -5 or the String "7" all reach the -1
		// fallback below.
		if(arg1 instanceof Integer){
			int id = (Integer)arg1;
			if(id > 0){
				ctx.setOption(DataSource.DBID, id);
				log.debug("DataSource=["+id+"]");
				return;
			}
		}
		
		ctx.setOption(DataSource.DBID, -1);
		log.debug("DataSource=[-1]");
	}
	
}
