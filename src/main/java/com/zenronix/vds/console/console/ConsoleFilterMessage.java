/*
 * Carries one command between the console filters: the command object, whether the chain should go
 * on past the begin filter, and optionally the raw command text.
 */
package com.zenronix.vds.console.console;

import com.zenronix.vds.console.cmd.CMD;

/**
 * ConsoleFilterMessage是├console├filter中各filter之间传递消息的对象
 */
public class ConsoleFilterMessage {
	CMD cmd;
	/**
	 * When the command leaves a message with this flag set to true, ConsoleFilterBegin passes the
	 * context on down the chain; otherwise the chain stops there.
	 */
	boolean continueFlag;
	String originalCommand;//消息里面也可以存原始command
	public CMD getCmd() {
		return cmd;
	}
	public void setCmd(CMD cmd) {
		this.cmd = cmd;
	}
	public boolean isContinueFlag() {
		return continueFlag;
	}
	public void setContinueFlag(boolean continueFlag) {
		this.continueFlag = continueFlag;
	}
	public String getOriginalCommand() {
		return originalCommand;
	}
	public void setOriginalCommand(String originalCommand) {
		this.originalCommand = originalCommand;
	}
}
