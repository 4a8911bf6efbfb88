package com.zenronix.vds.core;

/**
 * VDS运行时"队列"接口类.<br/>
 */

public interface Procedure {

	/**
	 * 取得名称
	 *
	 * @return String 名称
	 */
	public String getName();

	/**
	 * 取得队列内容
	 *
	 * @return String 队列内容
	 */
	public String getContent();

	/**
	 * 取得排队执行类的全类名
	 *
	 * @return String 排队执行类的全类名
	 */
	public String getExecutorClazz();

}
