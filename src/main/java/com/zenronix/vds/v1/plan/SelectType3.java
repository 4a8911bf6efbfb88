/*
 * Builds a two-level plan for a select that the parser can split into map and reduce parts.
 * getDatabase gathers the target databases and getTablesColumns hands the parser a column list per
 * table. The root plan runs the reduce command on the environment's first database, while one
 * child per database runs the map command and writes rows into a temporary table through one
 * shared JdbcCollector. Parameters before the parser's division point go to the children, and the
 * rest go to the root.
 */
package com.zenronix.vds.v1.plan;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.plan.JdbcCollector;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectType3 implements PredefinedPlan {
	public static final String SCHEMANAME= "VDS";
	@Override
	public ExecutionPlan getPlan(Context context) throws SQLException {
		ExecutionPlan userPlan=new ExecutionPlan();
		userPlan.setPlanName(PredefinedExecutePlan.SELECTTYPE3);
		SqlParser userSqlParser=context.getSqlParser();
		// A null set means the tables span databases in a way this plan cannot serve, so planning
		// stops with an exception.
		Set<Database> dbs=getDatabase(context);
		if( dbs == null ) {
			throw new SQLException("[sql can not be map-reduced] sql=["+context.getAmendedCommand()+"]");
		}
		
 		userPlan.setQuery(true);
		// The returned array is used as the collector's table name at index 0, the root command at
		// index 1, and the map command at index 2.
		String[] parts=userSqlParser.getItemsAsMapReduce(context.getAmendedCommand(),getTablesColumns(context.getTableList()));
		userPlan.setCommand(parts[1]);
		userPlan.setCollector(null);
		userPlan.setDatabase(context.getConnection().getEnvironment().getDatabase(0));
		// map parameters come first, the reduce parameters follow them
 		int splitNum=userSqlParser.getParameterDivision(context.getAmendedCommand());
		// With 5 parameters and a division of 2, the root gets parameters 2 to 4, which is three
		// values; if the division is 5 or more, the root gets null.
		int parameter_num=context.getParameters()!=null?context.getParameters().length:0;
		Object[] userParam=null;
		if ( parameter_num-splitNum > 0 ){
			userParam=new Object[parameter_num-splitNum];
			System.arraycopy(context.getParameters(), splitNum, userParam, 0, parameter_num-splitNum);
			userPlan.setParameters(userParam);
		}else{
			userPlan.setParameters(null);
		}
		userPlan.setChilds(new ArrayList<ExecutionPlan>());
		buildChildPlan(context,userPlan,dbs,splitNum,parts);
		return userPlan;
	}
	// returns null when a table after the first one lives on a database not seen before
	public Set<Database> getDatabase(Context context){
		Set<Database> dbs = new HashSet<Database>();
		boolean first = true;
		for( Table tab :context.getTableList() )
		{
			Partition[] parts = tab.getAllPartitions();
			for( Partition p : parts ){
				// add is true only for a database not yet in the set. The first table may add any,
				// but a later table on db1 and db2 after a first table on db1 alone returns null.
				if(  dbs.add(p.getDatabase())  && !first ) {
					return null;
				}
			}
			first = false;
		}
		return dbs;
	}
	public void buildChildPlan(Context context,ExecutionPlan userPlan,Set<Database> dbs,int splitPos, String[] parts) throws SQLException {
		Object[] mapParam=null;
		// With a division of 0, the children run without parameters.
		if ( splitPos > 0 ){
			mapParam=new Object[splitPos];
			System.arraycopy(context.getParameters(), 0, mapParam, 0, splitPos);
		}
		// All child plans share this one collector, so every child's rows go into the same table.
		JdbcCollector collector=new JdbcCollector();
		collector.setConnection(context.getTempConnection());
		collector.setSchema(SCHEMANAME);
		collector.setTableName(parts[0]);
 		// The set keeps each database once, so there is one child per database, each sharing the
 		// same command and parameter array.
 		for( Database db : dbs ){
 			ExecutionPlan plan = new ExecutionPlan();
			plan.setQuery(true);
			plan.setDatabase(db);
			plan.setCollector(collector);
			plan.setCommand(parts[2]);
			plan.setParameters(mapParam);
			userPlan.getChilds().add(plan);
 		}

	}
	public Map<String, List<String>> getTablesColumns(Collection<Table> tables) throws SQLException { 
		Map<String, List<String>> m = new HashMap<String, List<String>>();
		for( Table tab : tables ) {
			int colcnt = tab.getMetaData().getColumnCount();
			List<String> cols = new ArrayList<String>();
			// JDBC metadata numbers columns from 1.
			for( int i=1 ; i<=colcnt ; i++) {
				cols.add(tab.getMetaData().getColumnName(i));
			}
			// Keys have the form schema.name, and a repeated key keeps only the last table's
			// columns.
			m.put(tab.getSchema()+"."+tab.getName(), cols);
		}
		return m;
	}
}
