/*
 * Contract for deciding whether a service accepts a given parameter.
 */
package com.zenronix.vds.service.base;

import com.zenronix.vds.parameter.ServiceParameter;

public interface Anonymousable {
	public abstract boolean accept(ServiceParameter vdsExecuteParameter);
}
