/*
 * Static hook taking the logic provider; its reg method body is empty.
 */
package com.zenronix.vds.logic.memory.hsqldb.extend;

import com.zenronix.vds.LogicProvider;

import java.sql.SQLException;

public class Functions {
	public static void reg(LogicProvider logic) throws SQLException{
	}
}
