/*
 * Passes the select visitor to VdsSelectExtract, runs the extraction and sets result.items to the
 * extracted items, replacing any earlier map.
 */
package com.zenronix.vds.logic.parser.statement;

import com.zenronix.vds.logic.parser.VdsSelectExtract;

public class StatementSelectType2 extends VdsSqlParserStatement {

	@Override
	public void init() {
		VdsSelectExtract vdsSelectExtract=new VdsSelectExtract();
		vdsSelectExtract.setVdsSelectVisitor(vdsSelectVisitor);
		vdsSelectExtract.extract();
		result.items=vdsSelectExtract.getItems();	
		}
}
