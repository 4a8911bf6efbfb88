/*
 * Routes a query to database partitions and table-name suffixes by evaluating the table's
 * classifier over a virtual table built from its key columns. getPartitions calls getRouteResult,
 * which evaluates the classifier and passes the text result to splitClassifiedResult, producing
 * alternating [database, suffix] entries. Each database token is resolved to a number by getId,
 * either read directly as a positive integer or looked up in database2IntMap, and then found in
 * partitionMap. For two or more entries the result is built from new SimplifiedPartition objects
 * that group suffixes per database, so the configured partitions are not modified.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Partition;
import com.zenronix.vt.VirtualTable;
import com.zenronix.vt.VirtualTable4ExpressionFactory;
import com.zenronix.vt.sqljep.variable.AnyVariable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简化的表的对象的模型
 */
public class SimplifiedTable extends AbstractTable {

	/**
	 * Logger shared by every instance; debug output is built only when debug logging is enabled.
	 */
	private static Log log = LogFactory.getLog(SimplifiedTable.class);

	/**
	 * Single factory shared by all instances; getRouteResult builds a new VirtualTable from it on
	 * each call, so no routing state is kept between queries.
	 */
	public static final VirtualTable4ExpressionFactory factory = new VirtualTable4ExpressionFactory();

	/*数据库来源异常*/
	public static final String ERROR = "error";
	/*分片分割符*/
	public static final char PARTITIONFRAGMENTSEP = '|';
	/*数据源之间分隔符*/
	public static final String PARTITIONPARTITIONSEP = ";";
	/*不同分片之间的分隔符*/
	public static final String FRAGMENTSEP = ",";

	/*表的全名*/
	private String fullName;
	/*表的分片规则列名*/
	private String[] keyColumnArrary;
	/*表的分片表达式*/
	private String classifier;
	/*数据源名称到数据源编号的map*/
	private Map<String, Integer> database2IntMap;

	/*表的数据源信息*/
	private Map<Integer, SimplifiedPartition> partitionMap;
	
	/**
	 * Route string used in place of the classifier result when evaluation returns an AnyVariable,
	 * so it must be set for such tables.
	 */
	private String location;
	

	/**
	 * Returns null when partitionMap is unset; otherwise the array follows the map's value
	 * iteration order.
	 */
	@Override
	public Partition[] getAllPartitions() {
		if (partitionMap == null) {
			return null;
		}
		Collection<SimplifiedPartition> collection = partitionMap.values();
		if (collection == null) {
			return null;
		}
		return collection.toArray(new SimplifiedPartition[collection.size()]);
	}

	/**
	 * With no classifier or no expression every configured partition is returned; a null or empty
	 * route result gives null.
	 */
	@Override
	public Partition[] getPartitions(String expression, Object[] args)
			throws SQLException {
		if (classifier == null || expression == null) {
			return getAllPartitions();
		}
		/*分片结果数组列表[数据源召回结果1,分片结果1,数据源2召回结果2,分片结果2...,数据源N召回结果N，分片结果n]*/
		String[] routeRes = getRouteResult(expression,args);
		/*遍历分片数组，构造数据源列表*/
		if (routeRes == null || routeRes.length == 0) {
			return null;
		}
		// A single entry is a database token with no suffix, so the configured partition itself is
		// returned, or a null element if the id is not in partitionMap.
		if (routeRes.length == 1) {
			Partition[] tmpPartitionArrary = new Partition[1];
			tmpPartitionArrary[0] = partitionMap.get(getId(routeRes[0]));
			return tmpPartitionArrary;
		} else if (routeRes.length == 2) {
			Partition[] tmpPartitionArrary = new Partition[1];
			SimplifiedPartition tmpPartition = new SimplifiedPartition();
			SimplifiedPartition tmpPartitionFromModel = (SimplifiedPartition) partitionMap
					.get(getId(routeRes[0]));
			tmpPartition.setDatabase(tmpPartitionFromModel.getDatabase());
			tmpPartition.setTable(this);
			List<SimplifiedFragment> tmpFragmentList = new ArrayList<SimplifiedFragment>();
			SimplifiedFragment simplifiedFragment = new SimplifiedFragment();
			simplifiedFragment.setSuffix(routeRes[1]);
			tmpFragmentList.add(simplifiedFragment);
			tmpPartition.setFragmentNameSuffixs(tmpFragmentList);
			tmpPartitionArrary[0] = tmpPartition;
			return tmpPartitionArrary;
		} else if (routeRes.length % 2 == 0) {
			Map<Integer, Partition> tmpPartitionMap = new HashMap<Integer, Partition>();
			SimplifiedPartition tmpPartitionFromModel;
			SimplifiedPartition tmpPartition;
			SimplifiedFragment simplifiedFragment;
			boolean flag = false;
			for (int i = 0; i < routeRes.length; i = i + 2) {
				tmpPartitionFromModel = partitionMap.get(getId(routeRes[i]));
				tmpPartition = (SimplifiedPartition) tmpPartitionMap
						.get(tmpPartitionFromModel.getDatabase().getId());
				if (tmpPartition == null) {
					tmpPartition = new SimplifiedPartition();
					//将数据源指定表
					tmpPartition.setTable(this);
					tmpPartitionMap.put((new Integer(tmpPartitionFromModel
							.getDatabase().getId())), tmpPartition);
					/*存在新召回的数据源，进行flag标记*/
					flag = true;
				}
				tmpPartition.setDatabase(tmpPartitionFromModel.getDatabase());
				//取出当前数据源相关的分片列表
				List<SimplifiedFragment> tmpFragmentList = tmpPartition
						.getFragmentNameSuffixs();
				if (tmpFragmentList == null) {
					tmpFragmentList = new ArrayList<SimplifiedFragment>();
					tmpPartition.setFragmentNameSuffixs(tmpFragmentList);
				}
				simplifiedFragment = new SimplifiedFragment();
				simplifiedFragment.setSuffix(routeRes[i + 1]);
				// Duplicate suffixes for the same database are dropped, as judged by
				// SimplifiedFragment's equals.
				if (!tmpFragmentList.contains(simplifiedFragment)) {
					tmpFragmentList.add(simplifiedFragment);
				}
			}
			/*有新的召回数据源时，将召回结果转换为数组格式并返回*/
			if (flag) {
				Collection<Partition> var = tmpPartitionMap.values();
				return var
						.toArray(new Partition[var.size()]);
			}
		}
		/*召回信息出现异常情况时，返回null，取消召回表*/
		return null;
	}

	/**
	 * Any failure while building, constraining or evaluating is rethrown as SQLException code
	 * e0048 carrying the classifier text.
	 */
	public String[] getRouteResult(String expression, Object[] args)
			throws SQLException {
		//根据路由结果，以及数据源的特点，加载出所有的分库分表信息
		Object result = null;
		try {
			VirtualTable vt = factory.build(keyColumnArrary); 
			if (log.isDebugEnabled()) {
				StringBuilder sb = new StringBuilder("");
				boolean isFirst = true;
				for (Object obj : args) {
					Object type = obj == null ? null : obj.getClass();
					if (isFirst) {
						sb.append(obj + "(" + type + ")");
						isFirst = false;
					} else {
						sb.append(" | " + obj + "(" + type + ")");
					}
				}
				log.debug("RouteExpression=[" + expression+"] parameters=["+sb+"]");
			} 
			vt.addConstraint(expression, args);
			result = vt.evaluate(classifier);
			if (log.isDebugEnabled()) {
				log.debug("route res=[" + result+"]");
			}
		} catch (Exception e){
			log.error("route error" + classifier);
			throw new SQLException("[VDS-e0048] route error classifier=["
					+ classifier + "]" +e);
		}
		// A null result, the ERROR marker or an empty string means no route, which getPartitions
		// turns into null.
		if (result == null || result.equals(ERROR) || result.equals("")) {
			return null;
		}
		//返回分片结果路由结果数组，[库编号，分片后缀，库编号，分片后缀...]
		String resultStr = null;
		// 当AnyVariable返回sqljep数据类型时，说明其为0路由可变参数
		if (result instanceof AnyVariable){
			resultStr = location.trim();
		} else {
			resultStr = result.toString();
		}
		return splitClassifiedResult(resultStr);
	}
	
	/**
	 * 
	 * @param resultStr 预期格式：db|fragment;db|fragment;
	 * @return 字符串数组  [库编号，分片后缀，库编号，分片后缀...]
	 */
	public String[] splitClassifiedResult(String resultStr) {
		// Example: "1|_00;2|_01" gives ["1","_00","2","_01"]. A segment with no '|' adds its token
		// and a null suffix, and split drops trailing empty segments, so "1|_00;" gives two
		// entries.
		if (resultStr.contains(PARTITIONPARTITIONSEP)) {
			String[] tmpResultStrArrary = resultStr
					.split(PARTITIONPARTITIONSEP);
			List<String> resultList = new ArrayList<String>();
			for (int i = 0; i < tmpResultStrArrary.length; i++) {
				int index = tmpResultStrArrary[i]
						.indexOf(PARTITIONFRAGMENTSEP);
				if (index == -1) {
					resultList.add(tmpResultStrArrary[i]);
					resultList.add(null);
				} else {
					// A segment that starts with '|' has no database token and fails with a
					// RuntimeException naming the table and classifier.
					if (index == 0 || index == resultStr.length()) {
						throw new RuntimeException(
								"[error classifier] table=[" + getSchema()
										+ "." + getName() + "] classifier=["
										+ classifier + "]");
					}
					resultList.add(tmpResultStrArrary[i].substring(0, index).trim());
					resultList.add(tmpResultStrArrary[i].substring(index + 1).trim());
				}
			}
			return resultList.toArray(new String[resultList.size()]);
		}
		// Without ';' the parts are not trimmed, unlike the multi-segment branch. Only the first
		// '|' splits, so "3|_x|y" gives ["3","_x|y"], and a string with no '|' comes back whole as
		// one element.
		int index = resultStr.indexOf(PARTITIONFRAGMENTSEP);
		if (index == -1) {
			String[] resultArray = new String[1];
			resultArray[0] = resultStr;
			return resultArray;
		} else if (index == 0 || index == resultStr.length()) {
			throw new RuntimeException("[error classifier] table=["
					+ getSchema() + "." + getName() + "] classifier=["
					+ classifier + "]");
		}
		String[] resultArray = new String[2];
		resultArray[0] = resultStr.substring(0, index);
		resultArray[1] = resultStr.substring(index + 1);
		return resultArray;
	}

	/**
	 * Matches by object identity on the Database. partitionMap must be set, since a null array
	 * from getAllPartitions cannot be iterated.
	 */
	@Override
	public Partition getPartition(Database db) {
		for (Partition part : getAllPartitions()) {
			if (part.getDatabase() == db) {
				return part;
			}
		}
		return null;
	}

	public String getClassifier() {
		return classifier;
	}

	public void setClassifier(String classifier) {
		this.classifier = classifier;
	}

	public Map<Integer, SimplifiedPartition> getPartitionMap() {
		return partitionMap;
	}

	public void setPartitionMap(Map<Integer, SimplifiedPartition> partitionMap) {
		this.partitionMap = partitionMap;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Map<String, Integer> getDatabase2IntMap() {
		return database2IntMap;
	}

	public void setDatabase2IntMap(Map<String, Integer> database2IntMap) {
		this.database2IntMap = database2IntMap;
	}

	/**
	 * Example: "3" gives 3 directly, while "db_a" or "0" is looked up in database2IntMap, and a
	 * missing key throws NullPointerException when the Integer is unboxed.
	 */
	public int getId(String databaseStr) {
		int id = getIntFromStr(databaseStr);
		if (id > 0) {
			return id;
		}
		return database2IntMap.get(databaseStr);
	}

	/**
	 * Returns -1 for an empty string, a first character that is not an ASCII digit ('0' to '9'),
	 * text that fails to parse (such as "12a" or a value beyond int range), and zero or negative
	 * numbers.
	 */
	public int getIntFromStr(String databaseStr) {
		// 先判断第一个字符是不是阿拉伯数字
		if (databaseStr.length() > 0) {
			char char0 = databaseStr.charAt(0);
			if (char0 >= 48 && char0 <= 57) {
				// 进行转换，只接受大于0的编号
				int tmpId = -1;
				try {
					tmpId = Integer.parseInt(databaseStr);
				} catch (NumberFormatException e) {
				}
				if (tmpId > 0) {
					return tmpId;
				}
			}
		}
		return -1;
	}



	@Override
	public String toString() {
		return "SimplifiedTable [schema=" + getSchema() + ", name="
				+ getName() + ", fullName=" + fullName + ", metaData="
				+ getMetaData() + ", classifier=" + classifier
				+ ", partitionMap=" + partitionMap + "]";
	}

	/**
	 * These column names are passed to factory.build, so they fix which columns the classifier can
	 * see.
	 */
	public String[] getKeyColumnArrary() {
		return keyColumnArrary;
	}

	public void setKeyColumnArrary(String[] keyColumnArrary) {
		this.keyColumnArrary = keyColumnArrary;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	

}
