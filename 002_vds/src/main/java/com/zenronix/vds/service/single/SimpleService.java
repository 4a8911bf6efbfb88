/*
 * Marked deprecated; it behaves exactly like CommonService, except that each invoke first logs a
 * warning naming CommonService as the replacement.
 */
package com.zenronix.vds.service.single;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLException;

/**
 * @deprecated use com.zenronix.vds.service.single.CommonService instead.
 */
public class SimpleService extends CommonService {
	
	private static Log log = LogFactory.getLog(SimpleService.class);
	
	/**
	 * The warning is logged on every call, not once per instance.
	 */
	public Object invoke() throws SQLException {
		log.warn(
				new StringBuilder("\n")
				.append("since vds-r1.4: \n\t不推荐使用").append(this.getClass()).append("\n\t请替换为").append(CommonService.class).toString());
		return super.invoke();
	}
}
