/*
 * Holds CREATE FUNCTION text that binds the SQL function ascii2 to the static ascii method, which
 * logs its argument and returns the first character's offset from '0'.
 */
package com.zenronix.vds.mdb.hsqldb.extend;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

public class Functions4Oracle {
	private static Log log = LogFactory.getLog(Functions4Oracle.class);

	public static final String ASCII = "CREATE FUNCTION ascii2(v char(1)) RETURNS INT\n" + //
			" LANGUAGE JAVA DETERMINISTIC NO SQL\n" + //
			" EXTERNAL NAME 'CLASSPATH:" + Functions4Oracle.class.getName() + "." + "ascii" + "'\n";

	public static int ascii(String s){
		log.info(s);
		// For "7" this returns 7, and for "A" it returns 17; an empty or null argument throws.
		return s.charAt(0) - '0';
	}
}
