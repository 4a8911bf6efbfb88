/*
 * Behaves exactly like CommonService, except that each invoke first logs a warning that this class
 * is discouraged and names CommonService as its replacement.
 */
package com.zenronix.vds.service.single;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.sql.SQLException;

public class AnnotateService extends CommonService {

	private static Log log = LogFactory.getLog(AnnotateService.class);

	public Object invoke() throws SQLException {
		log.warn(
				new StringBuilder("\n")
				.append("since vds-r1.4: \n\t不推荐使用").append(this.getClass()).append("\n\t请替换为").append(CommonService.class).toString());
		return super.invoke();
	}
}
