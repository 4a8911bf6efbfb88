/*
 * Parses SQL read from a Reader by handing it to a new VdsSqlParser and returning the statement it
 * builds; parse errors arrive as SQLException.
 */
package com.zenronix.vds.logic.parser;

import com.zenronix.vds.logic.parser.statement.VdsSqlParserStatement;

import java.io.Reader;
import java.sql.SQLException;

/**
 * Parser SQL from Reader.
 */
public class VdsSqlParserManager {
    public VdsSqlParserStatement parse(Reader statementReader) throws SQLException {          
         VdsSqlParser parser = new VdsSqlParser(statementReader);
         return parser.statement();
    }
}
