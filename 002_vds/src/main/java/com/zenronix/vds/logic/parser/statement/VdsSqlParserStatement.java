/*
 * Abstract base for the statement types. The caller fills the public statement, result and visitor
 * fields and then calls init, where each subclass writes SQL text or items into the shared Result.
 * setService separately turns result.type into a service class.
 */
package com.zenronix.vds.logic.parser.statement;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.parser.Result;
import com.zenronix.vds.logic.parser.visitor.VdsSelectVisitor;
import com.zenronix.vds.logic.parser.visitor.VdsStatementVisitor;
import com.zenronix.vds.service.Service;

import java.sql.SQLException;

import net.sf.jsqlparser.statement.Statement;

public abstract class VdsSqlParserStatement {
	public Statement statement;
	public Result result;
	public VdsStatementVisitor vdsStatementVisitor;
	public VdsSelectVisitor vdsSelectVisitor;
	public Class<Service> service;
	
	private Log log=LogFactory.getLog(VdsSqlParserStatement.class);
	@SuppressWarnings("unchecked")
	public void setService(){
		if(result==null||result.type==null){
			log.error("Service type unknown");
			return;
		}
		try {
			service=(Class<Service>) Class.forName(result.type);
		} catch (ClassNotFoundException e) {
			log.error("Service "+result.type+" is not found.");
			e.printStackTrace();

		}
	}
	 public abstract void init() throws SQLException;
	
	public Class<Service> getService(){
		return service;
	} 
	
	public void getItemsWithoutOr(){
		
		if(result.subSelectFlag==true){
			return;
		}
		
	}
	
}
