/*
 * Copies a ResultSet into an HSQLDB memory table. run() gets a connection and hands the source
 * rows, target user and table name to an HsqldbTransfer. Then, depending on the action bits, it
 * creates the table from the transfer's create command and inserts the rows with its insert
 * command. Creation always requests a local temporary table. The setters must be called before
 * run(), and the insert consumes the source ResultSet.
 */
package com.zenronix.vds.logic.memory.hsqldb;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.memory.HsqldbHandler;
import com.zenronix.vds.transfer.HsqldbTransfer;
import com.zenronix.vds.transfer.Transfer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultSetWriter extends HsqldbHandler{
	private static Log log = LogFactory.getLog(ResultSetWriter.class);
	
	private Transfer transfer= new HsqldbTransfer();
	private Connection connection;
	private String tableName;
	private ResultSet rest;
	private String userName;
	
	public final static int CREATE_ACT  = 0x01;
	public final static int INSERT_ACT  = 0x02;
	
	/**
	 * Both flags are set by default. For example, setAction(INSERT_ACT) only fills a table that
	 * already exists, while 0 does nothing beyond getting the connection.
	 */
	private int action =CREATE_ACT|INSERT_ACT;
	
	public int getAction(){
		return this.action;
	}
	
	public void setAction(int action){
		this.action = action;
	}
	
	public void setResultSet(ResultSet rest){
		this.rest = rest;
	}
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}

	@Override
	public void run() throws Throwable {
		double start = System.currentTimeMillis();
		connection = super.getConnection();
		if(log.isDebugEnabled()) log.debug(new StringBuilder(
				"Connection|").append(connection).toString());
		
		transfer.setResultSet(rest);
		transfer.setTargetUser(userName);
		transfer.setTargetTable(tableName);
		
		if((action & CREATE_ACT) != 0) createTable();
		
		if((action & INSERT_ACT) != 0) writeData();
			
		double end = System.currentTimeMillis();
		if(log.isDebugEnabled()){
			if((action & CREATE_ACT) != 0) log.debug(new StringBuilder("create table costs ").append(end - start).append("ms").toString());
			if((action & INSERT_ACT) != 0) log.debug(new StringBuilder("insert table costs ").append(end - start).append("ms").toString());
		}
	}
	
	/**
	 * The first row is read before preparing, so an empty source prepares nothing. Parameters
	 * always hold the current row; each later next() first queues the previous row, and the last
	 * row is queued after the loop. With three rows the steps are: bind 1; queue 1, bind 2; queue
	 * 2, bind 3; queue 3; then one batch of three. A single row runs as a plain executeUpdate.
	 */
	private void writeData() throws SQLException{
		PreparedStatement stmt=null;
		try{
			if(!rest.next()) return;
			stmt = connection.prepareStatement(transfer.getInsertCommand());
			if(log.isDebugEnabled()) log.debug(new StringBuilder(
					"insert data |sql=[").append(transfer.getInsertCommand()).append("]").toString());
			
			int idx=1;
			// Values are bound by position, so the placeholders in the insert command must follow
			// the source column order.
			int cols = rest.getMetaData().getColumnCount();
			boolean isBatch=false;
			StringBuilder values = null;
			if(log.isDebugEnabled()) {
				values = new StringBuilder();
			}

			for(idx=1;idx<=cols;idx++){
				stmt.setObject(idx, rest.getObject(idx));
				if(log.isDebugEnabled()) {
					values.append(new StringBuilder("|")
									.append(idx)
									.append("=")
									.append(rest.getObject(idx)).toString());
				}
			}
			
			while(rest.next()){
				isBatch = true;
				stmt.addBatch();
				
				if(log.isDebugEnabled()) values.append("\n");
				
				for(idx=1;idx<=cols;idx++){
					stmt.setObject(idx, rest.getObject(idx));
					if(log.isDebugEnabled()) {
						values.append(new StringBuilder("|")
								.append(idx)
								.append("=")
								.append(rest.getObject(idx)).toString());
					}
				}
			}
			if(log.isDebugEnabled()){
				log.debug(new StringBuilder("Insert Data[")
					.append(values.toString()).append("]").toString());
			}

			if(isBatch){
				stmt.addBatch();
				int[] iret = stmt.executeBatch();
				if(log.isDebugEnabled()) log.debug(new StringBuilder(
						"inserted|insertCount=[").append(iret.length).append("]").toString());
				// Each batch entry must report exactly one inserted row, or the call fails with an
				// SQLException.
				for(int i : iret){
					if(i!=1){
						throw new SQLException("填充临时表数据失败");
					}
				}
			}else{
				stmt.executeUpdate();
				if(log.isDebugEnabled()) log.debug("inserted|insertCount=[1]");
			}
		}finally{
			if(stmt!=null) try{
				stmt.close();
			}catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The table type is set on the shared transfer before the create command is read from it.
	 */
	private void createTable() throws SQLException{
		PreparedStatement stmt=null;
		try{
			transfer.setTableType(Transfer.TableType.LOCAL_TEMPORARY);
			stmt = connection.prepareStatement(transfer.getCreateCommand());
			if(log.isDebugEnabled()) log.debug(new StringBuilder(
					"create table |sql=[").append(transfer.getCreateCommand()).append("]").toString());
			
			stmt.executeUpdate();
			stmt.close();
		}finally{
			if(stmt!=null) try{
				stmt.close();
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
}
