package com.zenronix.vds;

/**
 * The JDBC statement's query timeout and fetch size, handed to the backend statements.
 */
public class StatementConfig {
	private int timeout;
	private int fetchSize;

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	@Override
	public String toString() {
		return "StatementConfig [timeout=" + timeout + ", fetchSize=" + fetchSize + "]";
	}
}
