/*
 * Holds the mutable state of one command as it is processed: the incoming SQL and its parameters,
 * the rewritten command, the execution plan, collected option rows, the result, the tables and
 * partitions involved, and transaction and connection handles. The context is meant to be reused,
 * and clear() resets it between commands. Only the fields listed in clear() are reset;
 * featureCode, routeExpression and tempDatabase keep their values from one command to the next.
 */
package com.zenronix.vds;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.console.console.ConsoleFilterMessage;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.customsql.Handler;
import com.zenronix.vds.jdbc.impl.VdsConnection;
import com.zenronix.vds.jdbc.impl.VdsStatement;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.parameter.ServiceParameter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本类保存了某一条执行指令执行过程中的上下文
 */
public class Context {

	/**
	 * customSqlOffset starts at -1, and clear() puts it back to -1.
	 */
	public int getCustomSqlOffset() {
		return customSqlOffset;
	}

	public void setCustomSqlOffset(int customSqlOffset) {
		this.customSqlOffset = customSqlOffset;
	}

	private Transaction transaction;

	private VdsConnection connection;

	private VdsStatement statement;

	private String originalCommand;

	private Object[] parameters;

	private int iteration;

	private ServiceParameter dynamicParameters;

	private ServiceParameter staticParameters;

	private String amendedCommand;

	private String featureCode;

	/**
	 * Maps each table touched by the command to its partitions. It is filled through addTable,
	 * emptied in place by clear(), and exposed as a live key set by getTableList.
	 */
	private Map<Table, Partition[]> tableInfo = new HashMap<Table, Partition[]>();

	private ExecutionPlan plan;

	private Database tempDatabase;

	/**
	 * Rows of option data gathered while the command runs. clear() empties this same list object
	 * in place, so a reference taken earlier from getOptionList is emptied as well.
	 */
	private List<Object[]> optionList = new ArrayList<Object[]>();

	private Object result;

	private SqlParser sqlParser;

	private String routeExpression;

	private Object[] routeParameters;

	/**
	 * A new context starts with -1 here, but clear() sets this field to 0. A reused context
	 * therefore reports 0 where a fresh one reports -1.
	 */
	private int customSqlStatus = -1;

	private int customSqlOffset = -1;

	private ConsoleFilterMessage consoleFilterMessage;

	public ConsoleFilterMessage getConsoleFilterMessage() {
		return consoleFilterMessage;
	}

	public void setConsoleFilterMessage(ConsoleFilterMessage consoleFilterMessage) {
		this.consoleFilterMessage = consoleFilterMessage;
	}
	private Handler customSqlHandler;

	private int sqlCheckState;

	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public VdsConnection getConnection() {
		return connection;
	}

	public void setConnection(VdsConnection connection) {
		this.connection = connection;
	}

	public VdsStatement getStatement() {
		return statement;
	}

	public void setStatement(VdsStatement statement) {
		this.statement = statement;
	}

	public String getOriginalCommand() {
		return originalCommand;
	}

	public void setOriginalCommand(String originalCommand) {
		this.originalCommand = originalCommand;
	}

	public ServiceParameter getDynamicParameters() {
		return dynamicParameters;
	}

	public void setDynamicParameters(ServiceParameter dynamicParameters) {
		this.dynamicParameters = dynamicParameters;
	}

	public ServiceParameter getStaticParameters() {
		return staticParameters;
	}

	public void setStaticParameters(ServiceParameter staticParameters) {
		this.staticParameters = staticParameters;
	}

	public String getAmendedCommand() {
		return amendedCommand;
	}

	public void setAmendedCommand(String amendedCommand) {
		this.amendedCommand = amendedCommand;
	}

	public ExecutionPlan getPlan() {
		return plan;
	}

	public void setPlan(ExecutionPlan plan) {
		this.plan = plan;
	}

	public List<Object[]> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<Object[]> optionList) {
		this.optionList = optionList;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object[] getParameters() {
		return parameters;
	}

	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}

	public int getIteration() {
		return iteration;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}

	/*
	 * FOR SQL PARSE
	 */
	public SqlParser getSqlParser() {
		return sqlParser;
	}

	public void setSqlParser(SqlParser sqlParser) {
		this.sqlParser = sqlParser;
	}

	/**
	 * Resets per-command state so the object can be reused. Collections are emptied in place
	 * rather than replaced, unless they are null. featureCode, routeExpression and tempDatabase
	 * are left untouched.
	 */
	public void clear() {
		this.amendedCommand = null;
		this.connection = null;
		this.dynamicParameters = null;
		this.iteration = 0;
		this.sqlCheckState = 0;
		this.customSqlStatus = 0;
		if (this.optionList != null) {
			this.optionList.clear();
		} else {
			this.optionList = new ArrayList<Object[]>();
		}
		this.originalCommand = null;
		this.parameters = null;
		this.plan = null;
		this.result = null;
		this.sqlParser = null;
		this.statement = null;
		this.staticParameters = null;
		// setRouteParameters stores the caller's array reference without copying it. Blanking its
		// entries here is therefore also visible to anyone else who still holds that array.
		if (this.routeParameters != null) {
			for (int i = 0; i < this.routeParameters.length; i++) {
				this.routeParameters[i] = null;
			}
		}
		this.routeParameters = null;
		if (this.tableInfo != null) {
			this.tableInfo.clear();
		} else {
			this.tableInfo = new HashMap<Table, Partition[]>();
		}
		this.transaction = null;
		this.customSqlHandler = null;
		this.customSqlOffset = -1;
		this.consoleFilterMessage = null;
	}

	/*
	 * for all table related with the execution
	 */
	public Map<Table, Partition[]> getTableInfo() {
		return tableInfo;
	}

	/**
	 * A table that is already a key, by Table's own equality, has its partition array replaced
	 * rather than added twice.
	 */
	public void addTable(Table table, Partition[] partitions) {
		tableInfo.put(table, partitions);
	}

	/**
	 * Returns the map's key set view, not a copy. Later addTable or clear() calls show through it,
	 * and removing from it removes entries from tableInfo.
	 */
	public Collection<Table> getTableList() {
		return this.tableInfo.keySet();
	}

	public String getRouteExpression() {
		return routeExpression;
	}

	public void setRouteExpression(String routeExpression) {
		this.routeExpression = routeExpression;
	}

	public Object[] getRouteParameters() {
		return routeParameters;
	}

	public void setRouteParameters(Object[] routeParameters) {
		this.routeParameters = routeParameters;
	}

	public Database getTempDatabase() {
		return tempDatabase;
	}

	public void setTempDatabase(Database jdbcTempDatabase) {
		this.tempDatabase = jdbcTempDatabase;
	}

	/**
	 * Returns null when no temp database has been set.
	 */
	public Connection getTempConnection() throws SQLException {
		if (tempDatabase == null) {
			return null;
		}

		// Otherwise the temp database must be a JdbcDatabase, or this cast throws
		// ClassCastException. The connection is requested with this context's current transaction,
		// so set the transaction before calling this.
		return ((JdbcDatabase) tempDatabase).getConnection(this.transaction);
	}

	public String getFeatureCode() {
		return featureCode;
	}

	public void setFeatureCode(String _serviceCode) {
		this.featureCode = _serviceCode;
	}

	public int getSqlCheckState() {
		return sqlCheckState;
	}

	public void setSqlCheckState(int sqlCheckState) {
		this.sqlCheckState = sqlCheckState;
	}

	public int getCustomSqlStatus() {
		return customSqlStatus;
	}

	public void setCustomSqlStatus(int customSqlStatus) {
		this.customSqlStatus = customSqlStatus;
	}

	public Handler getCustomSqlHandler() {
		return customSqlHandler;
	}

	public void setCustomSqlHandler(Handler customSqlHandler) {
		this.customSqlHandler = customSqlHandler;
	}
}
