/*
 * After a statement has been handled, logs the original and amended commands at debug level and
 * the chosen execution path at info level, then returns null.
 */
package com.zenronix.vds.processor;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.core.VdsProcessor;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

public class AfterAllProcessor implements VdsProcessor{
	private static Log log  = LogFactory.getLog(AfterAllProcessor.class);
	public Object process(Environment environment, Context context,
			String sql, Object[] parameters, int iteration) throws Exception {
		if(log.isDebugEnabled()){
			log.debug("原始指令:"+context.getOriginalCommand());
			log.debug("修订指令:"+context.getAmendedCommand());
		}
		String executePlan = null;
		// A custom SQL handler takes precedence over the plan in the message. A missing plan is
		// logged with its own message instead of calling toString on null.
		if (context.getCustomSqlHandler() != null){
			executePlan = "执行计划:"+context.getCustomSqlHandler();
		}else{
			if ( context.getPlan() == null)
				executePlan = "未能生成执行计划";
			else 
				executePlan = "执行计划:"+context.getPlan().toString();
		}
		log.info(executePlan);
		return null;
	}

}
