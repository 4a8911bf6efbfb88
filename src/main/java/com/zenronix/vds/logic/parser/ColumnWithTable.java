/*
 * Public holder pairing a parsed column with a parsed table.
 */
package com.zenronix.vds.logic.parser;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;

public class ColumnWithTable {
	public Column column;
	public Table table;
}
