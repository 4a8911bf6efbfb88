/*
 * UPDATE statement type whose init adds nothing to the Result.
 */
package com.zenronix.vds.logic.parser.statement;

public class StatementUpdateType1 extends  VdsSqlParserStatement{
	public void init(){
		
	}
}
