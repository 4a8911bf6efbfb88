/*
 * Partition with one fragment per integer from keyMin to keyMax inclusive; each fragment's
 * constraint is the classifier equal to that integer. getFragments evaluates the classifier under
 * the query's constraints and picks the fragment stored under the result's string form.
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
public class PartitionWithFragment extends DirectRoutePartition{
	private int keyMax ;
	private int keyMin ;
	private String suffixFormat;
	private Map<String,Fragment> fragmentMap;
	@Override
	public void initFragment() {
		if(fragments == null){
			fragments = new ArrayList<Fragment>();
		}
		if(fragmentMap == null){
			fragmentMap = new HashMap<String,Fragment>();
		}
		// A reversed range is rejected before any fragment is built.
		if(keyMin > keyMax){
			throw new RuntimeException("" );
		}
		for (int i=keyMin;i<=keyMax;i++){
			// With keyMin 0, keyMax 2 and suffixFormat "_%02d" this yields suffixes _00, _01 and
			// _02, stored under keys "0", "1" and "2".
			String tmpSuffix = String.format(suffixFormat, i);
			SqlLikeBaseFragment fragment = new SqlLikeBaseFragment();
			fragment.setConstraint(classifier + "=" + i);
			fragment.setSuffix(tmpSuffix);
			fragments.add(fragment);
			fragmentMap.put(i+"",fragment);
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
			// An AnyVariable result selects every fragment; otherwise the lookup uses the result's
			// string form, so a result of 2.0 becomes "2.0", matches no key and gives an empty
			// array.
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

	public int getKeyMax() {
		return keyMax;
	}
	public void setKeyMax(int keyMax) {
		this.keyMax = keyMax;
	}
	public int getKeyMin() {
		return keyMin;
	}
	public void setKeyMin(int keyMin) {
		this.keyMin = keyMin;
	}
	public String getSuffixFormat() {
		return suffixFormat;
	}
	public void setSuffixFormat(String suffixFormat) {
		this.suffixFormat = suffixFormat;
	}

}
