/*
 * Recognises statements that begin with SET VDS, case-sensitive after trimming, and routes them.
 * Only ENVIRONMENT as the third word is handled, and the words after it go to EnvCmd.
 */
package com.zenronix.vds.cmd;

import com.zenronix.vds.jdbc.impl.VdsConnection;

public class VdsCommandDispatcher {

	public static boolean isVdsCommand(String cmd) {
		return cmd.trim().startsWith("SET VDS");
	}

	public static Object excute(VdsConnection connection, String cmd) {
		// Splits on each single space or tab, so repeated spaces make empty words. For example,
		// "SET VDS ENVIRONMENT FRESH NOW" gives five words, and subargs becomes {FRESH, NOW}.
		String[] args = cmd.trim().split(" |\t");
		if (args.length < 3)
			return null;

		if (args[2].equalsIgnoreCase("ENVIRONMENT")) {

			String[] subargs = new String[args.length - 3];

			System.arraycopy(args, 3, subargs, 0, subargs.length);

			return new EnvCmd().set(connection, subargs);
		}

		return null;

	}

}
