/*
 * Procedure definition declared as a Spring bean, holding a name, content and executor class name
 * as plain strings; Environment registers each instance under its name.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.core.Procedure;

public class PredefinedProcedure implements Procedure {
	private String name;
	private String content;
	private String executorClazz;

	public String getName() {
		return this.name;
	}

	public String getContent() {
		return this.content;
	}

	public String getExecutorClazz() {
		return this.executorClazz;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExecutorClazz(String executorClazz) {
		this.executorClazz = executorClazz;
	}

	@Override
	public String toString() {
		// Includes the full content, so logging a procedure prints its whole body.
		String builder = "PredefinedProcedure [name="
				+ name + ", content=" + content + ", executorClazz=" + executorClazz + "]";
		return builder;
	}
}
