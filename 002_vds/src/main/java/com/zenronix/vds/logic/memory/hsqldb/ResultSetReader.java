/*
 * Runs one SQL query against the HSQLDB memory database and keeps its rows as a disconnected
 * CachedRowSet. Callers set the command and, optionally, parameters, call run(), then read
 * getResultSet(). The statement and the live result set are closed before run() returns, but the
 * returned copy stays readable.
 */
package com.zenronix.vds.logic.memory.hsqldb;

import com.sun.rowset.CachedRowSetImpl;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.memory.HsqldbHandler;
import com.zenronix.vds.util.AbstractParameters;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

import javax.sql.rowset.CachedRowSet;

public class ResultSetReader extends HsqldbHandler{
	private static Log log = LogFactory.getLog(ResultSetReader.class);
	private String command;
	private AbstractParameters parameters;
	/**
	 * Subtracted from each parameter key to get the statement position. The one-argument
	 * setParameters resets it to 0.
	 */
	private int offset;
	private ResultSet rest;

	public void setCommand(String command) {
		this.command = command;
	}

	public void setParameters(AbstractParameters parameters) {
		this.parameters = parameters;
		this.offset = 0;
	}
	
	public ResultSet getResultSet(){
		return this.rest;
	}

	@Override
	public void run() throws Throwable {
		if(log.isDebugEnabled()) log.debug(new StringBuilder(
				"read from Hsqldb|SQL=[").append(command).append("]").toString());
		super.setDialect(null);

		Connection connection = super.getConnection();
		if(log.isDebugEnabled()) log.debug(new StringBuilder(
				"get Hsqldb connection|connection=[").append(connection).append("]").toString());
		
		PreparedStatement stmt = connection.prepareStatement(command);
		try{
			// Parameters are bound only when they advance to a row. Keys must be Integer indexes;
			// for example, keys 4 and 5 with offset 3 bind to positions 1 and 2.
			if(parameters!=null&&parameters.next()){
				Collection<Object> keys = parameters.getKeys();
				for(Object obj: keys){
					if(obj instanceof Integer){
						Integer parameterIndex = (Integer)obj;
						stmt.setObject(parameterIndex - offset, parameters.getObject(parameterIndex));
						if(log.isDebugEnabled()) log.debug(new StringBuilder(
								"set binding parameter|").append(parameters.getObject(parameterIndex)).append("->:").append(parameterIndex).toString());
					}
					else{
						throw new SQLException("Vds only supports setXXX(int, XXX)");
					}
				}
			}
			CachedRowSet crest = new CachedRowSetImpl();
			rest = stmt.executeQuery();
			try{
				crest.populate(rest);
			}
			finally{
				rest.close();
			}
			// The field briefly holds the live result, then the detached copy.
			rest = crest;
		}
		finally{
			stmt.close();
		}
	}

	public void setParameters(AbstractParameters createCopy, int parameterDivision) {
		this.parameters = createCopy;
		this.offset = parameterDivision;
	}
}
