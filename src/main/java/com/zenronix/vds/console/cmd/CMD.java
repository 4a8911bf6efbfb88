package com.zenronix.vds.console.cmd;

import com.zenronix.vds.Context;
import com.zenronix.vds.console.console.ConsoleFilterMessage;

/**
 * A console command. ConsoleFilterBegin runs beginProcess; a command that leaves a message with
 * continueFlag set goes on through the chain, and ConsoleFilterEnd then runs its endProcess.
 */
public abstract class CMD {
	protected Context context;
	private ConsoleFilterMessage consoleFilterMessage;

	public abstract Object beginProcess(Context context) throws Exception;

	public Object endProcess(Context context) throws Exception {
		return null;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public ConsoleFilterMessage getConsoleFilterMessage() {
		return consoleFilterMessage;
	}

	public void setConsoleFilterMessage(ConsoleFilterMessage consoleFilterMessage) {
		this.consoleFilterMessage = consoleFilterMessage;
		if (context != null)
			context.setConsoleFilterMessage(consoleFilterMessage);
	}
}
