/*
 * Splits one SQL statement into several by running VdsStatementSplitVisitor over it, starting from
 * either a parsed JSqlParser Statement or SQL text. The text form parses with CCJSqlParserManager
 * and wraps any parse error in an IllegalArgumentException that names the SQL. It then prints each
 * resulting statement back to SQL text.
 */
package com.zenronix.vds.util.sql;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;

public class Split2AndContact {

    /**
     * Statement types the visitor ignores, such as INSERT, give an empty list.
     */
    public static List<Statement> extract(Statement statement) {

        VdsStatementSplitVisitor vdsStatementSplitVisitor = new VdsStatementSplitVisitor();
        statement.accept(vdsStatementSplitVisitor);
        return vdsStatementSplitVisitor.getStatements();
    }

    public static List<String> extract(String sql) {
        CCJSqlParserManager ccjSqlParserManager = new CCJSqlParserManager();
        Statement statement = null;
        try {
            statement = ccjSqlParserManager.parse(new StringReader(sql));
        } catch (JSQLParserException e) {
            throw new IllegalArgumentException("Unable to parse SQL: " + sql, e);
        }
        List<Statement> statements = Split2AndContact.extract(statement);
        List<String> sqls = new ArrayList<String>();
        for (Statement stmt : statements) {
            sqls.add(stmt.toString());
        }
        return sqls;
    }
}
