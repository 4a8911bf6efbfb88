/*
 * Partition whose fragments are named by suffixes, either given in fragmentNameSuffixs or taken
 * from evaluating the classifier once with no query constraints. initFragment fills key_columns
 * from the columns string, gathers the suffixes and builds one SimplifiedFragment per suffix,
 * keyed by that suffix. For a query, getFragments evaluates the classifier under the query's
 * constraints and looks the result up among the suffixes.
 */
package com.zenronix.vds.spring.partition;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vt.VirtualTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SimplifiedPartition extends DirectRoutePartition {
	private static Log log = LogFactory.getLog(SimplifiedPartition.class);
	private Map<String,Fragment> fragmentMap;
	private List<String> fragmentNameSuffixs;
	private String columns;
	
	@Override
	public void initFragment() {
		if(fragments == null){
			fragments = new ArrayList<Fragment>();
		}
		if(fragmentMap == null){
			fragmentMap = new HashMap<String,Fragment>();
		}
		if(key_columns == null){
			// Splits on commas with any spaces around them, so "a , b" gives [a, b]; columns must
			// be set whenever key_columns is not.
			key_columns = columns.split(" *, *");
		}
		if(fragmentNameSuffixs==null){
			fragmentNameSuffixs = new ArrayList<String>();
		}
		if(fragmentNameSuffixs.size()==0){
			VirtualTable vt = factory.build(key_columns);
			Object result = null;
			try {
				// The unconstrained result is read as a ';'-separated suffix list with blank items
				// and "error" dropped, so "_0; _1;error" gives _0 and _1.
				result = vt.evaluate(classifier);
			} catch (Exception e) {
				throw new RuntimeException("Cannot get tableNames from classifier=[" + classifier + "]");
			}
			String tableNameSuffix = result.toString();
			String[] tableNameSuffixArray = tableNameSuffix.split(";");
			for (String tableNameSuffixItem:tableNameSuffixArray) {
				String tmp = tableNameSuffixItem.trim();
				if (tmp.length() == 0 || tmp.equals("error")) {
					continue;
				}
				fragmentNameSuffixs.add(tmp);
			}
		}
		for (String fragmentNameSuffix : fragmentNameSuffixs) {
			String tmp = fragmentNameSuffix.trim();
			SimplifiedFragment fragment = new SimplifiedFragment();
			fragment.setSuffix(tmp);
			fragments.add(fragment);
			fragmentMap.put(tmp,fragment);
		}
		// The partition must end up with at least one fragment, whichever source supplied the
		// suffixes.
		if (fragments.size() == 0) {
			throw new RuntimeException("Cannot get tableNames from classifier=[" + classifier + "]");
		}
	}
	
	public Fragment[] getFragments(String expression,Object[] args)throws SQLException{
		if(expression == null){
			return (Fragment[])fragments.toArray(new Fragment[fragments.size()]);
		}
		List<Fragment> temps = new ArrayList<Fragment>();
		Fragment temp = null;
		try {
			VirtualTable vt = DirectRoutePartition.factory.build(key_columns);
			vt.addConstraint(expression, args);
			Object result = vt.evaluate(classifier);
			
			// A result matching no suffix falls back to every fragment of the partition, passed
			// through a read-only view of the list.
			temp = fragmentMap.get(result + "");
			if(temp != null){
				temps.add(temp );
			}else{
				temps = Collections.unmodifiableList(fragments);
			}
		}catch(Exception e){
			log.error("[VDS-e0056] getFragments error"+e .getMessage(),e);
			throw new SQLException("[VDS-e0056] getFragments error"+e .getMessage(),e);
		}
		return (Fragment[])temps.toArray(new Fragment[temps.size()]);
	}
	
	public Map<String, Fragment> getFragmentMap() {
		return fragmentMap;
	}

	public void setFragmentMap(Map<String, Fragment> fragmentMap) {
		this.fragmentMap = fragmentMap;
	}

	public String[] getKey_columns() {
		return key_columns;
	}

	public void setKey_columns(String[] key_columns) {
		this.key_columns = key_columns;
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public List<String> getFragmentNameSuffixs() {
		return fragmentNameSuffixs;
	}

	public void setFragmentNameSuffixs(List<String> fragmentNameSuffixs) {
		this.fragmentNameSuffixs = fragmentNameSuffixs;
	}

}
