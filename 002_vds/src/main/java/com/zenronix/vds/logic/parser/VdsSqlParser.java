package com.zenronix.vds.logic.parser;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.parser.statement.StatementDeleteType1;
import com.zenronix.vds.logic.parser.statement.StatementInsertType1;
import com.zenronix.vds.logic.parser.statement.StatementSelectType1;
import com.zenronix.vds.logic.parser.statement.StatementSelectType2;
import com.zenronix.vds.logic.parser.statement.StatementSelectType3;
import com.zenronix.vds.logic.parser.statement.StatementSingle;
import com.zenronix.vds.logic.parser.statement.StatementUpdateType1;
import com.zenronix.vds.logic.parser.statement.VdsSqlParserStatement;
import com.zenronix.vds.logic.parser.visitor.VdsStatementVisitor;

import java.io.Reader;
import java.sql.SQLException;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;

public class VdsSqlParser {
	private Reader reader;
	private Log log = LogFactory.getLog(VdsSqlParser.class);
	
	public VdsSqlParser(Reader statementReader) {
		this.reader = statementReader;
	}
	
	public VdsSqlParserStatement statement() throws SQLException {
		CCJSqlParserManager parser = new CCJSqlParserManager();
		Statement statement = null;
		VdsSqlParserStatement vdsStatement = null;
		try {
			// A parse failure leaves the method as an SQLException, not as a
			// JSQLParserException.
			statement = parser.parse(reader);
		} catch (JSQLParserException e) {
			throw new SQLException(e);
		}
		VdsStatementVisitor vistor = new VdsStatementVisitor();
		statement.accept(vistor);
		Result result = vistor.getResult();
		result.sql = this.toSql(statement);
		//等于1直接调用common service
		if(result.globalRelationalDrivers.size()==1){
			result.type= "com.zenronix.vds.service.single.CommonService";
		}
		if(log.isDebugEnabled()) {
			log.debug("type=["+result.type+"]");
		}
		vdsStatement = this.createVdsSqlParserStatement(result.type);
        vdsStatement.result = result;
        vdsStatement.vdsStatementVisitor = vistor;
        vdsStatement.vdsSelectVisitor = vistor.getVdsSelectVisitor();
		vdsStatement.statement = statement;
		vdsStatement.setService();
		return vdsStatement;
	}

	/**
	 * The type must be non-null. Any unrecognised type falls back to StatementSingle.
	 */
	private VdsSqlParserStatement createVdsSqlParserStatement(String type) {
		if(type.equals("com.zenronix.vds.service.sharding.SelectType1")) return new StatementSelectType1();
		if(type.equals("com.zenronix.vds.service.sharding.SelectType2")) return new StatementSelectType2();
		if(type.equals("com.zenronix.vds.service.sharding.SelectType3")) return new StatementSelectType3();
		if(type.equals("com.zenronix.vds.service.sharding.DeleteType1")) return new StatementDeleteType1();
		if(type.equals("com.zenronix.vds.service.sharding.InsertType1")) return new StatementInsertType1();
		if(type.equals("com.zenronix.vds.service.sharding.UpdateType1")) return new StatementUpdateType1();
		if(type.equals("com.zenronix.vds.service.single.CommonService")) return new StatementSingle();
		return new StatementSingle();
	}
	
	private String toSql(Statement statement){

		// Drops only an upper-case AS that has whitespace on both sides. For example, "SELECT a AS
		// x FROM t" becomes "SELECT a x FROM t". An AS inside a string literal stays, and so does
		// one followed by a parenthesis, next or after one word: CAST(a AS INTEGER), WITH q AS (...).
		return statement.toString().replaceAll("\\sAS\\s(?!\\w*\\s*[()])(?=(?:[^']*'[^']*')*[^']*$)", " ");
	}
}
