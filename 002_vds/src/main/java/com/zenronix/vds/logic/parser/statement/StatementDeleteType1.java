/*
 * DELETE statement type whose init adds nothing to the Result.
 */
package com.zenronix.vds.logic.parser.statement;

public class StatementDeleteType1 extends VdsSqlParserStatement{
	public void init(){
	}
}
