/*
 * Recognizes the extension commands by scanning the amended command text letter by letter and
 * case-insensitively, without tokenizing. Leading whitespace and comments are skipped, then the
 * first letters choose a branch of private methods, each matching more of a keyword. Each method
 * receives the index of the last letter already matched and pre-increments it before comparing. On
 * a full match it stores in the context the index where the arguments start and the chosen
 * handler, then returns that handler's handle result. On a mismatch it returns false without
 * calling any handler.
 */
package com.zenronix.vds.customsql;

import com.zenronix.vds.Context;
import com.zenronix.vds.customsql.handler.AbstractHandler;
import com.zenronix.vds.customsql.handler.common.Describe;
import com.zenronix.vds.customsql.handler.common.ExecuteOnBackend;
import com.zenronix.vds.customsql.handler.common.Explain;
import com.zenronix.vds.customsql.handler.common.ShowDestination;
import com.zenronix.vds.customsql.handler.common.ShowHelp;
import com.zenronix.vds.customsql.handler.common.ShowTopology;
import com.zenronix.vds.customsql.handler.mysql.ShowColumns;
import com.zenronix.vds.customsql.handler.mysql.ShowTables;
import com.zenronix.vds.customsql.util.CustomSqlUtil;
import com.zenronix.vds.customsql.util.ParseUtil;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLException;

public class CustomSqlDispatcher {

	private Log log = LogFactory.getLog(CustomSqlDispatcher.class);
	/**
	 * These are single shared handler instances; on a match, one of them is stored in the context
	 * through setCustomSqlHandler before it is called.
	 */
	public static final AbstractHandler SHOW_HELP = new ShowHelp();
	public static final AbstractHandler SHOW_DESTINATION = new ShowDestination();
	public static final AbstractHandler SHOW_TOPOLOGY = new ShowTopology();
	public static final AbstractHandler DESCRIBE = new Describe();
	public static final AbstractHandler EXPLAIN = new Explain();
	public static final AbstractHandler SHOW_TABLES = new ShowTables();
	public static final AbstractHandler SHOW_COLUMNS = new ShowColumns();
	public static final AbstractHandler EXECUTE_ON_BACKEND = new ExecuteOnBackend();

	/**
	 * vds扩展语句处理分发
	 * @param context 上下文
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	public boolean dispatch(Context context) throws SQLException {
		String cmd = context.getAmendedCommand();
		if (log.isDebugEnabled()) {
			log.debug("dispatch cmd=[" + cmd + "]");
		}
		// Scans for the first significant letter. Comments and whitespace are skipped, any other
		// unlisted character returns false, and an empty command returns false.
		for (int offset = 0; offset < cmd.length(); ++offset) {
			switch (cmd.charAt(offset)) {
			case 'c':
			case 'C':
				// A first letter of C, I, R or U is never treated as an extension command here.
				return false;
			case '/':
			case '#':
				// The loop's ++offset then advances one past the position ParseUtil.comment
				// returns, so the scan resumes after it.
				offset = ParseUtil.comment(cmd, offset);
				continue;
			case 'd':
			case 'D':
				// Each branch receives the index of the matched first letter, for example 0 for
				// "desc emp" and 2 for "  desc emp".
				return startWithD(context, offset);
			case 'e':
			case 'E':
				return startWithE(context, offset);
			case 'i':
			case 'I':
				return false;
			case 'r':
			case 'R':
				return false;
			case 's':
			case 'S':
				return startWithS(context, offset);
			case 'u':
			case 'U':
				return false;
			default:
				if (!Character.isWhitespace(cmd.charAt(offset))) {
					return false;
				}
				// This break only leaves the switch, so whitespace lets the scan move to the next
				// character.
				break;
			}
		}
		return false;
	}

	/**
	 * E开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithE(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		// The offset starts at the E and the next letter must be X. After that, P leads to EXPLAIN
		// and E leads to EXECUTE, each called with the index of that third letter.
		if (cmd.length() > ++offset && (cmd.charAt(offset) == 'X' || cmd.charAt(offset) == 'x')) {
			++offset;
			if (cmd.length() > offset && (cmd.charAt(offset) == 'P' || cmd.charAt(offset) == 'p')) {
				return startWithExp(context, offset);
			} else if (cmd.length() > offset && (cmd.charAt(offset) == 'E' || cmd.charAt(offset) == 'e')) {
				return startWithExe(context, offset);
			}
		}
		return false;
	}

	/**
	 * EXE 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithExe(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		// For "EXECUTEQUERY ON BACKEND 1 select 1" the offset enters at 2, so CUTE is compared
		// over 3..7.
		int end1 = ++offset + Constants.EXECUTE_ON_BACKEND_SUFFIX.length();
		if (cmd.length() >= end1 && Constants.EXECUTE_ON_BACKEND_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end1))) {
			offset = end1;
			// If text follows EXECUTE, only a U or Q directly after it continues; any other
			// character, including a space, returns false.
			if (cmd.length() > offset) {
				if (cmd.charAt(offset) == 'U' || cmd.charAt(offset) == 'u') {
					++offset;
					int end11 = offset + Constants.EXECUTEUPDATE_ON_BACKEND_SUFFIX.length();
					// A U not followed by the rest of UPDATE sets no status, and the ON check then
					// starts at the letter after the U.
					if (cmd.length() >= end11 && Constants.EXECUTEUPDATE_ON_BACKEND_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end11))) {
						offset = end11;
						// The status is set before ON BACKEND is checked, and it stays on the
						// context even if that check later fails.
						context.setCustomSqlStatus(Constants.EXECUTEUPDATE_ON_BACKEND_STATUS);
					}
				} else if (cmd.charAt(offset) == 'Q' || cmd.charAt(offset) == 'q') {
					++offset;
					int end11 = offset + Constants.EXECUTEQUERY_ON_BACKEND_SUFFIX.length();
					if (cmd.length() >= end11 && Constants.EXECUTEQUERY_ON_BACKEND_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end11))) {
						offset = end11;
						context.setCustomSqlStatus(Constants.EXECUTEQUERY_ON_BACKEND_STATUS);
					}
				} else {
					return false;
				}
			}
			// Continuing the example: QUERY ends at 12, whitespace is skipped to 13, ON spans
			// 13..15 and BACKEND spans 16..23.
			offset = CustomSqlUtil.skipSpace(cmd, offset);
			int end2 = offset + Constants.ON.length();
			if (cmd.length() >= end2 && Constants.ON.equalsIgnoreCase(cmd.substring(offset, end2))) {
				offset = CustomSqlUtil.skipSpace(cmd, end2);
				int end3 = offset + Constants.BACKEND.length();
				if (cmd.length() >= end3 && Constants.BACKEND.equalsIgnoreCase(cmd.substring(offset, end3))) {
					// The recorded offset is just past BACKEND (23 in the example), leaving the
					// following whitespace for the handler.
					context.setCustomSqlOffset(end3);
					context.setCustomSqlHandler(EXECUTE_ON_BACKEND);
					return EXECUTE_ON_BACKEND.handle(context);
				}
			}
		}
		return false;
	}

	/**
	 * EXP 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithExp(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		// For "explain select 1" the offset enters at 2 (the P), LAIN spans 3..7, and 8 is
		// recorded after skipping whitespace. The offset is recorded whether or not whitespace
		// follows the keyword.
		int end = ++offset + Constants.EXPLAIN_SUFFIX.length();
		if (cmd.length() >= end && Constants.EXPLAIN_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end))) {
			offset = CustomSqlUtil.skipSpace(cmd, end);
			context.setCustomSqlOffset(offset);
			context.setCustomSqlHandler(EXPLAIN);
			return EXPLAIN.handle(context);
		}
		return false;
	}

	/**
	 * D开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithD(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		// For "desc emp", ESC spans 1..4 and offset 5 is recorded.
		int end1 = ++offset + Constants.DESCRIBE_SUFFIX1.length();
		if (cmd.length() >= end1 && Constants.DESCRIBE_SUFFIX1.equalsIgnoreCase(cmd.substring(offset, end1))) {
			offset = CustomSqlUtil.skipSpace(cmd, end1);
			// This holds only when skipSpace moved past DESC. Otherwise the offset equals end1 and
			// the letters there are tried as the RIBE of DESCRIBE.
			if (offset > end1) {
				context.setCustomSqlOffset(offset);
				context.setCustomSqlHandler(DESCRIBE);
				return DESCRIBE.handle(context);
			}
			int end2 = offset + Constants.DESCRIBE_SUFFIX2.length();
			// For "describe emp", RIBE spans 4..8 and offset 9 is recorded; with nothing skipped
			// after DESC or DESCRIBE the result is false.
			if (cmd.length() >= end2 && Constants.DESCRIBE_SUFFIX2.equalsIgnoreCase(cmd.substring(offset, end2))) {
				offset = CustomSqlUtil.skipSpace(cmd, end2);
				if (offset > end2) {
					context.setCustomSqlOffset(offset);
					context.setCustomSqlHandler(DESCRIBE);
					return DESCRIBE.handle(context);
				}
			}
		}
		return false;
	}

	/**
	 * S开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithS(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		if (cmd.length() > ++offset) {
			// SE is rejected at once; only SH continues, with the index of the H.
			switch (cmd.charAt(offset)) {
			case 'e':
			case 'E':
				return false;
			case 'h':
			case 'H':
				return startWithSh(context, offset);
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * SH 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithSh(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		// For "show tables", OW spans 2..4 and skipping whitespace gives 5, the T that chooses the
		// branch.
		int end = ++offset + Constants.SHOW_SUFFIX.length();
		if (cmd.length() >= end && Constants.SHOW_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end))) {
			offset = CustomSqlUtil.skipSpace(cmd, end);
			// SHOW must be separated from the next word, and a character must remain to switch on.
			if (offset > end && offset < cmd.length()) {
				switch (cmd.charAt(offset)) {
				case 'c':
				case 'C':
					return startWithShowC(context, offset);
				case 'd':
				case 'D':
					return startWithShowD(context, offset);
				case 'h':
				case 'H':
					return startWithShowH(context, offset);
				case 't':
				case 'T':
					return startWithShowT(context, offset);
				default:
					break;
				}
			}
		}
		return false;
	}

	/**
	 * SHOWC 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithShowC(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		// For "show columns from emp" the C is at 5, OLUMNS spans 6..12, and the argument offset
		// comes from getFromParameterOffset starting at 12. No separator is checked after the
		// keyword.
		int end1 = ++offset + Constants.SHOW_COLUMNS_SUFFIX.length();
		if (cmd.length() >= end1 && Constants.SHOW_COLUMNS_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end1))) {
			int fromOffset = CustomSqlUtil.getFromParameterOffset(cmd, end1);
			context.setCustomSqlOffset(fromOffset);
			context.setCustomSqlHandler(SHOW_COLUMNS);
			return SHOW_COLUMNS.handle(context);
		}
		return false;
	}

	/**
	 * SHOWD 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithShowD(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		int end1 = ++offset + Constants.SHOW_DESTINATION_SUFFIX1.length();
		// This mirrors the DESC/DESCRIBE split: for "show dest x", EST spans 6..9 and 10 is
		// recorded; for "show destination x", INATION spans 9..16 and 17 is recorded.
		if (cmd.length() >= end1 && Constants.SHOW_DESTINATION_SUFFIX1.equalsIgnoreCase(cmd.substring(offset, end1))) {
			offset = CustomSqlUtil.skipSpace(cmd, end1);
			if (offset > end1) {
				context.setCustomSqlOffset(offset);
				context.setCustomSqlHandler(SHOW_DESTINATION);
				return SHOW_DESTINATION.handle(context);
			}
			int end2 = offset + Constants.SHOW_DESTINATION_SUFFIX2.length();
			if (cmd.length() >= end2 && Constants.SHOW_DESTINATION_SUFFIX2.equalsIgnoreCase(cmd.substring(offset, end2))) {
				offset = CustomSqlUtil.skipSpace(cmd, end2);
				if (offset > end2) {
					context.setCustomSqlOffset(offset);
					context.setCustomSqlHandler(SHOW_DESTINATION);
					return SHOW_DESTINATION.handle(context);
				}
			}
		}
		return false;
	}

	/**
	 * SHOWH 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithShowH(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		int end = ++offset + Constants.SHOW_HELP_SUFFIX.length();
		// For "show help", ELP spans 6..9, and the offset after any following whitespace is
		// recorded.
		if (cmd.length() >= end && Constants.SHOW_HELP_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end))) {
			offset = CustomSqlUtil.skipSpace(cmd, end);
			context.setCustomSqlOffset(offset);
			context.setCustomSqlHandler(SHOW_HELP);
			return SHOW_HELP.handle(context);
		}
		return false;
	}

	/**
	 * SHOWT 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithShowT(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		if (cmd.length() > ++offset) {
			// The offset enters at the T; the next letter splits TABLES (A) from TOPOLOGY (O).
			switch (cmd.charAt(offset)) {
			case 'a':
			case 'A':
				return startWithShowTa(context, offset);
			case 'o':
			case 'O':
				return startWithShowTo(context, offset);
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * SHOWTA 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithShowTa(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		int end = ++offset + Constants.SHOW_TABLES_SUFFIX.length();
		// For "show tables", BLES spans 7..11 and getFromParameterOffset starts at 11.
		if (cmd.length() >= end && Constants.SHOW_TABLES_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end))) {
			int fromOffset = CustomSqlUtil.getFromParameterOffset(cmd, end);
			context.setCustomSqlOffset(fromOffset);
			context.setCustomSqlHandler(SHOW_TABLES);
			return SHOW_TABLES.handle(context);
		}
		return false;
	}

	/**
	 * SHOWTO 开头的语句处理
	 * @param context 上下文
	 * @param offset 定位符下标
	 * @return
	 * <p>true-交由vds处理</p>
	 * <p>false-vds不处理</p>
	 * @throws SQLException SQL异常
	 */
	private boolean startWithShowTo(Context context, int offset) throws SQLException {
		String cmd = context.getAmendedCommand();
		int end = ++offset + Constants.SHOW_TOPOLOGY_SUFFIX.length();
		// For "show topology emp", POLOGY spans 7..13 and getFromParameterOffset starts at 13.
		if (cmd.length() >= end && Constants.SHOW_TOPOLOGY_SUFFIX.equalsIgnoreCase(cmd.substring(offset, end))) {
			int fromOffset = CustomSqlUtil.getFromParameterOffset(cmd, end);
			context.setCustomSqlOffset(fromOffset);
			context.setCustomSqlHandler(SHOW_TOPOLOGY);
			return SHOW_TOPOLOGY.handle(context);
		}
		return false;
	}

}
