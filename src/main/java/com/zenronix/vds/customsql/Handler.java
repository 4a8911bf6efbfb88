package com.zenronix.vds.customsql;

import com.zenronix.vds.Context;

import java.sql.SQLException;

/**
 * CustomSqlDispatcher returns handle's result unchanged as its own.
 */
public interface Handler {

	/**
	 * VDS扩展语句处理
	 * @param context 上下文
	 * @return
	 * <p>true-穿透VDS的增删改查处理</p>
	 * <p>false-不穿透VDS的增删改查处理</p>
	 * @throws SQLException SQL异常
	 */
	public boolean handle(Context context) throws SQLException;

}
