/*
 * Logs all options at debug level and warns once with every UNKOWN option. The context is left
 * unchanged, and the chain always goes on.
 */
package com.zenronix.vds.filter.option;

import com.zenronix.vds.Context;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.util.List;

/**
 * 未识别类型
 */
public class UnkownFilter implements Filter{
	private final static Log log = LogFactory.getLog(UnkownFilter.class);
	
	/**
	 * Each unknown option becomes one comma-joined line, starting with the type itself, e.g.
	 * "UNKOWN,foo". Lines are separated by newlines, the last newline is dropped, and null is
	 * returned when there are none.
	 */
	private String dunpUnkownOptions(Context context){
		List<Object[]> olist = context.getOptionList();
		StringBuilder builder = new StringBuilder();
		for (Object[] opt : olist) {
			if(!opt[0].equals(OptionType.UNKOWN)) continue;
			boolean isFirst=true;
			for(Object item:opt){
				if(isFirst) isFirst=false;
				else builder.append(',');
				builder.append(item);
			}
			builder.append("\n");
		}
		if(builder.length()==0) return null;
		return builder.substring(0, builder.length()-1);
	}
	/**
	 * This uses the same comma join for every option, with options separated by "|": [SQL_APPEND,
	 * "x"] and [UNKOWN, "foo"] give "SQL_APPEND,x|UNKOWN,foo". An empty list gives null.
	 */
	private String dumpOptions(Context context){
		List<Object[]> olist = context.getOptionList();
		if(olist.isEmpty()) return null;
		StringBuilder builder = new StringBuilder();
		for (Object[] opt : olist) {
			boolean isFirst=true;
			for(Object item:opt){
				if(isFirst) isFirst=false;
				else builder.append(',');
				builder.append(item);
			}
			builder.append("|");
		}
		return builder.substring(0, builder.length()-1);
	}
	@Override
	public void doFilter(Context context, FilterChain chain)
			throws Exception {
		// The level check means the dump string is only built when debug output is on.
		if(log.isDebugEnabled()) log.debug("全部选项|"+dumpOptions(context));
		String unkown = dunpUnkownOptions(context);
		if(unkown!=null && !unkown.isEmpty()){
			log.warn("[VDS-0023] 未识别的选项|"+unkown);
		}
		chain.doFilter(context);
	}
	
	@Override
	public String toString() {
		return "UnkownFilter []未知选项处理";
	}

}
