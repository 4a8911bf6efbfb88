/*
 * Derives routing information for a statement and uses it to pick partitions for every table in
 * the context. extrRouteInfo asks the SQL parser for the condition expression and the 1-based
 * positions of the parameters it uses. It caches that per SQL text and copies the matching
 * parameter values into the context. updateTableInfo then resolves each table's partitions from
 * that expression and those values, and small helpers format parameters for messages and read
 * integer properties.
 */
package com.zenronix.vds.util;

import com.zenronix.sql.SqlParser;
import com.zenronix.sql.parser.ParameterCallBack;
import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ContextUtil {
	/**
	 * Bounded to 1000 SQL texts by LRUCache and wrapped for concurrent access. The key is the SQL
	 * text alone, so any context with the same text reuses the first result.
	 */
	private static Map<String, RouteInfo> CACHED = Collections.synchronizedMap(new LRUCache<String, RouteInfo>(1000));
	
	public static class RouteInfo
	{
		public final String expression;
		public final Integer[] indexs;
		private RouteInfo(String expression, Integer[] indexs) {
			super();
			this.expression = expression;
			this.indexs = indexs;
		}
		
	}
	private ContextUtil(){
	}
	
	public static void extrRouteInfo(Context context) throws SQLException {
	 
	    RouteInfo ri = extrRouteInfo(context, context.getAmendedCommand());
	    // Parameters are picked by 1-based position: indexs [3,1] over (a,b,c) give route
	    // parameters (c,a).
	    if(ri.indexs == null) context.setRouteParameters(context.getParameters());
	    else
	    {
	    	Object[] parameters = new Object[ri.indexs.length];
	    	for(int idx = 0; idx<ri.indexs.length ; idx++)
	    		parameters[idx] = context.getParameters()[ri.indexs[idx]-1];
	    	context.setRouteParameters(parameters);
	    }
		context.setRouteExpression(ri.expression);
 
	}
	
	public static RouteInfo extrRouteInfo(final Context context,String sql) throws SQLException{
		RouteInfo ri = CACHED.get(sql);
		if(ri == null )
		{
			ri = doExtrRouteInfo(context,sql);
			// Statement types other than INSERT, UPDATE, DELETE and SELECT give null, which is
			// reported as an error and not cached, so such SQL is parsed again on every call.
			if(ri == null )
				throw new SQLException( "[VDS-0052] extrRouteInfo error");
			CACHED.put(sql, ri);
		}
		return ri;
	}


	private static RouteInfo doExtrRouteInfo(final Context context,String sql) throws SQLException {

		SqlParser parser = context.getSqlParser();
		SqlParser.SqlType type = parser.getSqlType(sql);
		List<Integer> indexs = new ArrayList<Integer>();
		switch (type) {
		case INSERT:
		case UPDATE:
		case DELETE:
		case SELECT: {
			// The callback only collects the parameter positions the parser reports; it supplies
			// no name mappings.
			String expression = parser.getConditionExpression(sql, new ParameterCallBack<Integer>() {
				public Map<String, Integer> getParameterName2Index()
				{
					return null;
				}
			    public Map<Integer, String> getParameterIndex2Name()
			    {
			    	return null;
			    }
			    public void callBack(List<Integer> parameters)
			    {
			    	indexs.addAll(parameters);
			    }
			});
			return new RouteInfo(expression, indexs.toArray(new Integer[indexs.size()]));
		}
		default:
			return null;
		}
	}
	/**
	 * The mask 2 & 3 evaluates to 2, so only that bit decides: state 6 gives 6 & 2 = 2 and skips
	 * routing, while state 5 gives 0 and does not.
	 */
	public static boolean skipAutoRouter(final Context context) {
		//直接按照key路由的sql不用处理
		if (	(context.getSqlCheckState() & 2 & 3) != 0 )
		{
			return true;
		}
		return false;
	}
	
	public static boolean updateTableInfo(final Context context) throws SQLException {
 
		// Must run first, since it fills the route expression and route parameters read below.
		extrRouteInfo(context);
 
		if (context.getRouteExpression() == null)
			return false;
		Partition[] partitionArrary;

		for (Map.Entry<Table,Partition[]> entry : context.getTableInfo().entrySet()) {
			Table table = entry.getKey();
			partitionArrary = table.getPartitions(context.getRouteExpression(),context.getRouteParameters());
			if (partitionArrary != null && partitionArrary.length > 0) {
				// Each table's partition array is replaced in place in the context's map. A table
				// that matches no partition stops the loop with an SQLException naming the SQL,
				// expression, parameters and table, and tables already processed stay updated.
				entry.setValue(partitionArrary);
			} else {
				throw new SQLException("[VDS-e0053] [route error]|sql=["
						+ context.getAmendedCommand() + "] route expression=["
						+ context.getRouteExpression() + " parameter=["
						+ parameters2String(context.getRouteParameters())
						+ "] tableName=[" + table.getName() + "]");
			}

		}
		return true;
	}

	public static String parameters2String(Object[] parameters) {
		StringBuilder sb = new StringBuilder("parameters=[");
		if(parameters != null)
		{
			for(int i = 0;i <  parameters.length ; i++)
			{
				// Environment.NULL is shown as null for both value and type; for example (5, "a")
				// gives parameters=[5(java.lang.Integer),a(java.lang.String)].
				String parameterTmp =  parameters[i] == Environment.NULL? "null" : parameters[i].toString();
				String parameterType =  parameters[i] == Environment.NULL? "null" : parameters[i].getClass().getName();
				
				if (i != 0) 
					sb.append(",");
				sb.append(parameterTmp);
				sb.append("("+parameterType +")");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	public static int getIntValue(Properties properties, String key) {
		String intstr = properties.getProperty(key);
		// Returns -1 when the key is absent; a non-numeric value throws NumberFormatException from
		// Integer.parseInt.
		int ret = -1;
		if (intstr != null) 
			ret = Integer.parseInt(intstr);
		return ret;
	}

}
