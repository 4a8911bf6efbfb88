/*
 * Turns a Spring-configured table bean into a map of partitions, one per backend database, each
 * listing the table-name suffixes of its fragments. Spring hands over the application context
 * first. afterPropertiesSet then collects every Database bean and calls init, so init depends on
 * databaseMap already being filled. init builds the partitions from the location string, which
 * names databases and suffixes directly. When neither a location nor a suffix map is set, it
 * builds them by evaluating the classifier over a virtual table on the key columns. The first
 * partition created becomes the table's ref.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.util.AbstractTable;
import com.zenronix.vds.model.util.SimplifiedFragment;
import com.zenronix.vds.model.util.SimplifiedPartition;
import com.zenronix.vds.model.util.SimplifiedTable;
import com.zenronix.vt.VirtualTable;
import com.zenronix.vt.VirtualTable4ExpressionFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SimpleTable extends SimplifiedTable implements InitializingBean,ApplicationContextAware{
	private static Log log = LogFactory.getLog(SimpleTable.class);
	public static final VirtualTable4ExpressionFactory factory = new VirtualTable4ExpressionFactory();
	public static final String ERROR = "error";
	/**
	 * In a location entry this separates the database from a fragment suffix; ';' separates
	 * entries and ',' joins the suffixes gathered for one database.
	 */
	public static final char PARTITIONFRAGMENTSEP='|';
	public static final String PARTITIONPARTITIONSEP = ";";
	public static final String FRAGMENTSEP = ",";

	public void init()  throws SQLException {
		if(getPartitionMap() == null){
			setPartitionMap(new HashMap<>());
		}
		setFullName(getSchema()+"."+getName());
		if(keyColumns !=null){
			// "a, b" gives [a, b], while "a, ,b" or "a, " throws because a trimmed piece is empty;
			// "a," passes as [a], since String.split drops trailing empty strings.
			String[] tmpKeyColumnArrary = keyColumns.split(",");
			for(int i=0;i<tmpKeyColumnArrary.length;i++){
				tmpKeyColumnArrary[i] = tmpKeyColumnArrary[i].trim();
				if(tmpKeyColumnArrary[i].length()==0){
					throw new SQLException("Config error | "+keyColumns);
				}
			}
			setKeyColumnArrary(tmpKeyColumnArrary);	
		}
		// The location is parsed only while no suffix map is set, so a map given through the
		// setter or by createCopy takes precedence over the location text.
		if(getLocation() != null && database2SuffixMap == null){
			String[] locations = getLocation().split(PARTITIONPARTITIONSEP);
			database2SuffixMap  = new HashMap<String,String>();
			for(String tmpLocation:locations){
				tmpLocation = tmpLocation.trim();
				if(tmpLocation.length()!=0){
					String[] tmpLocationArrary = null;
					int index = tmpLocation.indexOf(PARTITIONFRAGMENTSEP);
					if(index==-1){
						tmpLocationArrary = new String[]{tmpLocation};
					}else{
						// A '|' at the start or the end would leave an empty database name or suffix.
						if(index == 0 || index == tmpLocation.length() - 1){
							throw new RuntimeException("[error classifier] table=["+getSchema()+ "."+getName()+"] classifier=["+getClassifier()+"]");

						}
						tmpLocationArrary = new String[]{tmpLocation.substring(0,index),tmpLocation.substring(index+1)};
					}
					
					// Suffixes for one database accumulate: "db1|_0;db1|_1;db2" yields db1 ->
					// "_0,_1" and db2 -> null, and a null value leaves that partition without a
					// fragment list.
					String former = database2SuffixMap.get(tmpLocationArrary[0]);
					String tmpValue = tmpLocationArrary.length>1?  
							        (former==null?tmpLocationArrary[1]:former+FRAGMENTSEP+tmpLocationArrary[1]) :null;
					database2SuffixMap.put(tmpLocationArrary[0], tmpValue);
				}
			}
		}
		if(database2SuffixMap!=null){
			for(Map.Entry<String,String> entry:database2SuffixMap.entrySet()){
				// Entries that resolve to no known database are skipped without error.
				Database database = getDatabase(entry.getKey());
				if(database == null){
					continue;
				}
				SimplifiedPartition partition = new SimplifiedPartition();
				partition.setDatabase(database);
				partition.setTable(this);
				if(entry.getValue() != null && entry.getValue().trim().length()>0){
					partition.setFragmentNameSuffixs(new ArrayList<>());
					String[] fragmentStrArray = entry.getValue().split(FRAGMENTSEP);
					for(String fragmentSuffix:fragmentStrArray){
						SimplifiedFragment simplifiedFragment = new SimplifiedFragment();
						simplifiedFragment.setSuffix(fragmentSuffix);
						if(!partition.getFragmentNameSuffixs().contains(simplifiedFragment)){
							partition.getFragmentNameSuffixs().add(simplifiedFragment);
						}
					}
				}
				// database2SuffixMap is a HashMap, so which partition becomes ref follows its
				// iteration order, not the order of the location string.
				if(getRef() ==null){
					setRef(partition);
				}
				getPartitionMap().put(database.getId(), partition);
			}
		}
		
		// Classifier routing runs only when no location or suffix map exists; a location naming no
		// known database leaves the partition map empty and does not fall back to it.
		if(getPartitionMap().size()==0 && database2SuffixMap==null){
			
			VirtualTable vt = factory.build(getKeyColumnArrary());
			Object result = null;
			try {
				result = vt.evaluate(getClassifier());
				if (log.isDebugEnabled()) {
					log.debug("route res=[" + result + "]");
				}
			} catch (Exception e) {
				log.debug("[VDS-e0056 error classifier] table=["+getSchema()+ "."+getName()+"] classifier=["+getClassifier()+"]");
				throw new SQLException("[VDS-e0056 error classifier] table=["+getSchema()+ "."+getName()+"] classifier=["+getClassifier()+"]");
			}
			String resultStr = result.toString();
			// The classifier's result is read as a ';'-separated list; blank items and the literal
			// "error" are skipped.
			String[] resultArray = resultStr.split(";");
			
			for (String resultItem:resultArray) {
				String tmp = resultItem.trim();
				if (tmp.length() == 0 || tmp.equals(ERROR)) {
					continue;
				}
				// Each item yields the database first and, when it has two parts, a fragment
				// suffix; a database that does not resolve to a JdbcDatabase fails the whole
				// table.
				String[] routeStr = splitClassifiedResult(tmp);
				Database database = getDatabase(routeStr[0]);
				SimplifiedPartition partition = null;
				if(database == null || !(database instanceof JdbcDatabase)){
					throw new RuntimeException("[Contain unknown backend] table=["+getSchema()+ "."+getName()+"] classifier=["+getClassifier()+"]");
				}
				// An existing partition is reused, so several items naming the same database add
				// their suffixes to one partition.
				partition = (SimplifiedPartition) getPartitionMap().get(
						getId(routeStr[0]));
				if(partition == null){
					partition = new SimplifiedPartition();
					partition.setDatabase(database);
					partition.setTable(this);
					if(getRef() ==null){
						setRef(partition);
					}
					getPartitionMap().put(database.getId(), partition);
				}
				if(routeStr.length == 2 && partition !=null){
					if(partition.getFragmentNameSuffixs() == null){
						partition.setFragmentNameSuffixs(new ArrayList<>());
					}
					SimplifiedFragment simplifiedFragment = new SimplifiedFragment();
					simplifiedFragment.setSuffix(routeStr[1]);
					if(!partition.getFragmentNameSuffixs().contains(simplifiedFragment)){
						partition.getFragmentNameSuffixs().add(simplifiedFragment);
					}
				}
			}
			
		}
		
	}

	public String toString() {
		return "SimplifiedTable [schema=" + getSchema() + ", name=" + getName() + ", fullName=" + getFullName() + ", metaData=" + getMetaData() +  ", keyColumns=" + getKeyColumns() + ", classifier=" + getClassifier() 
		+ ", ref=" + getRef() + ", database2SuffixMap=" + database2SuffixMap + ", partitionMap=" + getPartitionMap() + ", environment=" + databaseMap + "]";
	}

	/**
	 * Builds a new bean from this one's values without running init or afterPropertiesSet;
	 * database2SuffixMap is the same map instance, so a change to it shows in both.
	 */
	public AbstractTable createCopy(){
		SimpleTable cpy =  new SimpleTable();
		cpy.setApplicationContext(getApplicationContext());
		cpy.setClassifier(getClassifier());
		cpy.setDatabase2IntMap(getDatabase2IntMap());
		cpy.setDatabaseMap(getDatabaseMap());
		cpy.setDatabase2SuffixMap(database2SuffixMap);
		cpy.setFullName(getFullName());
		cpy.setKeyColumnArrary(getKeyColumnArrary());
		cpy.setKeyColumns(getKeyColumns());
		cpy.setSchema(getSchema());
		cpy.setLocation(getLocation());
		cpy.setMetaData(getMetaData());
		cpy.setName(getName());
		cpy.setPartitionMap(getPartitionMap());
		cpy.setRef(getRef());
		cpy.setCaseSensitive(isCaseSensitive());
		return cpy;
	}
	
	public Map<String, String> getDatabase2SuffixMap() {
		return database2SuffixMap;
	}

	public void setDatabase2SuffixMap(Map<String, String> database2SuffixMap) {
		this.database2SuffixMap = database2SuffixMap;
	}

	/**
	 * Database name or id as written in the location, mapped to its comma-joined fragment suffixes
	 * or to null.
	 */
	private Map<String,String> database2SuffixMap;
	private ApplicationContext applicationContext;
	private Map<String,Database> databaseMap;
	private String keyColumns;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// This must happen before init, because getDatabase searches this map; database2IntMap
		// records each bean name with its database id.
		databaseMap = applicationContext.getBeansOfType(Database.class);
		Map<String,Integer> tmpDatabase2IntMap = new HashMap<String, Integer>();
		for(Map.Entry<String, Database> entry:databaseMap.entrySet()){
			tmpDatabase2IntMap.put(entry.getKey(), entry.getValue().getId());
		}
		setDatabase2IntMap(tmpDatabase2IntMap);
		init();
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * If getIntFromStr yields a positive value, the database with that id is looked for first;
	 * otherwise, or when none has that id, the string is used as a bean-name key, and null comes
	 * back if that also fails.
	 */
	public Database getDatabase(String databaseStr){
		int id = getIntFromStr(databaseStr);
		if(id>0){
			for (Database database:databaseMap.values()){
				if(database.getId() == id){
					return database;
				}
			}
		}
		return databaseMap.get(databaseStr);
	}

	public Map<String, Database> getDatabaseMap() {
		return databaseMap;
	}

	public void setDatabaseMap(Map<String, Database> databaseMap) {
		this.databaseMap = databaseMap;
	}


	public String getKeyColumns() {
		return keyColumns;
	}


	public void setKeyColumns(String keyColumns) {
		this.keyColumns = keyColumns;
	}
	
}
