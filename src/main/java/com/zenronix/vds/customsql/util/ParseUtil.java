package com.zenronix.vds.customsql.util;

public class ParseUtil {

	/**
	 * cmd.charAt(offset) starts a comment: {@code /*...*}{@code /} or {@code #} to the end of the
	 * line. Returns the index of the comment's last character; a '/' not followed by '*' returns
	 * offset.
	 */
	public static int comment(String cmd, int offset) {
		if (cmd.charAt(offset) == '#') {
			int end = cmd.indexOf('\n', offset);
			return end < 0 ? cmd.length() - 1 : end - 1;
		}
		if (offset + 1 >= cmd.length() || cmd.charAt(offset + 1) != '*')
			return offset;
		int end = cmd.indexOf("*/", offset + 2);
		return end < 0 ? cmd.length() - 1 : end + 1;
	}
}
