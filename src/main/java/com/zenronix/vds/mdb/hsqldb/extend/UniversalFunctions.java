/*
 * Defines CREATE FUNCTION text for a deterministic vds_hash backed by hash, which returns 0 for
 * null and otherwise the String hash code of the trimmed value.
 */
package com.zenronix.vds.mdb.hsqldb.extend;

public class UniversalFunctions {

	public static final String HASH = "CREATE FUNCTION vds_hash(var char(1024)) RETURNS INT\n" + //
			"LANGUAGE JAVA DETERMINISTIC NO SQL\n" + //
			"EXTERNAL NAME 'CLASSPATH:" + UniversalFunctions.class.getName() + "." + "hash" + "'\n";

	public static int hash(String val){
		if (val == null) {
			return 0;
		}
		// Trimming makes " ab " and "ab" hash to the same value.
		val = new String(val.trim());
		return val.hashCode();
	}

}
