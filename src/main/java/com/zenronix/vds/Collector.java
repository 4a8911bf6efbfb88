package com.zenronix.vds;

import java.sql.SQLException;

/**
 * 用来从执行结果里面获取OPTION数据的接口
 * 
 */
public abstract interface Collector {
	/**
	 * 输入为执行结果
	 * 
	 * @param result
	 *            类型不定，详见各实现类
	 */
	void collect(Object result) throws SQLException;
}
