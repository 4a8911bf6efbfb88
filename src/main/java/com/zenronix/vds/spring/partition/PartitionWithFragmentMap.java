/*
 * Partition with one fragment per keySuffixMap entry: the constraint is the classifier equal to
 * the entry's key, and the entry's value is the table-name suffix. For each query, the classifier
 * is evaluated under the query's constraints, and the result's string form picks the fragment.
 */
package com.zenronix.vds.spring.partition;

import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.util.SqlLikeBaseFragment;
import com.zenronix.vt.VirtualTable;
import com.zenronix.vt.sqljep.variable.AnyVariable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class PartitionWithFragmentMap extends DirectRoutePartition{
	private Map<String,String> keySuffixMap;
	private Map<String,Fragment> fragmentMap;

	@Override
	public void initFragment() {
		if(fragments == null){
			fragments = new ArrayList<Fragment>();
		}
		if(fragmentMap == null){
			fragmentMap = new HashMap<String,Fragment>();
		}
		// keySuffixMap must be set before this runs; an empty map yields no fragments.
		if(keySuffixMap.size()>0){
			for (Map.Entry<String, String> entry:keySuffixMap.entrySet()){
				SqlLikeBaseFragment fragment = new SqlLikeBaseFragment();
				// With classifier "c" and the entry "1" -> "_a", the fragment gets constraint c=1
				// and suffix _a and is stored under key "1".
				fragment.setConstraint(classifier + "=" + entry.getKey());
				fragment.setSuffix(entry.getValue());
				fragments.add(fragment);
				fragmentMap.put(entry.getKey(),fragment);
			}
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
			// An AnyVariable result returns all fragments; a value with no matching key returns an
			// empty array.
			if(result instanceof AnyVariable){
				temps.addAll(fragmentMap.values());
			}else{
				temp = fragmentMap.get(result + "");
				if(temp != null){
					temps.add(temp );
				}
			}
		}catch(Exception e){
			throw new SQLException(e);
		}
		return (Fragment[])temps.toArray(new Fragment[temps.size()]);
	}
	
	public Map<String, Fragment> getFragmentMap() {
		return fragmentMap;
	}

	public void setFragmentMap(Map<String, Fragment> fragmentMap) {
		this.fragmentMap = fragmentMap;
	}

	public Map<String, String> getKeySuffixMap() {
		return keySuffixMap;
	}

	public void setKeySuffixMap(Map<String, String> keySuffixMap) {
		this.keySuffixMap = keySuffixMap;
	}

	
}
