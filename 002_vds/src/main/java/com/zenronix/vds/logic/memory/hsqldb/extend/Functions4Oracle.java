/*
 * ASCII holds HSQLDB DDL binding SQL function ascii2 to the static ascii method, which logs its
 * argument.
 */
package com.zenronix.vds.logic.memory.hsqldb.extend;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

public class Functions4Oracle {
	
	private static Log log = LogFactory.getLog(Functions4Oracle.class);
	public static final String ASCII = new StringBuilder("CREATE FUNCTION ascii2(v char(1)) RETURNS INT\n ")
	.append("LANGUAGE JAVA DETERMINISTIC NO SQL\n ")
	.append("EXTERNAL NAME 'CLASSPATH:")
			.append(Functions4Oracle.class.getName())
			.append(".ascii")
			.append("'\n").toString();
	public static int ascii(String arg){
		log.info(arg);
		// Returns the first character's code minus 48, e.g. "7" gives 7.
		return arg.charAt(0)-48;
	}
	
}
