/*
 * Base for partitions whose fragments are produced by the subclass's initFragment and then
 * selected per query. getFragments keeps the fragments whose accept holds for the expression and
 * arguments, or returns all of them when there is no expression. init fills fragments lazily.
 * Then, only while key_columns is unset, it takes the key columns from those the classifier
 * mentions and initializes each SqlLikeBaseFragment.
 */
package com.zenronix.vds.spring.partition;

import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.util.SqlLikeBaseFragment;
import com.zenronix.vds.model.util.SqlLikeBasePartition;
import com.zenronix.vt.VirtualTable;
import com.zenronix.vt.sqljep.ParseException;
import com.zenronix.vt.util.ColumnFinder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Deprecated
public abstract class DirectRoutePartition extends SqlLikeBasePartition{
	protected String classifier;


	public String getClassifier() {
		return classifier;
	}



	public void setClassifier(String classifier) {
		this.classifier = classifier;
	}



	public Fragment[] getFragments(String expression,Object[] args)throws SQLException{
		if(expression == null){
			return (Fragment[])fragments.toArray(new Fragment[fragments.size()]);
		}
		List<Fragment> temps = new ArrayList<Fragment>();
		try {
			for(Fragment frag:fragments){
				if(frag.accept(expression,args)){
					temps.add(frag);
				}
			}
		}catch(Exception e){
			// Checked failures from a fragment's accept surface here as unchecked exceptions.
			throw new RuntimeException(e);
		}
		return (Fragment[])temps.toArray(new Fragment[temps.size()]);
	}

	protected void init(){
		if(fragments == null){
			initFragment();
		}
		if(key_columns == null){
			try {
				if(classifier!=null){
					Collection<String> finderColumns = ColumnFinder.find(classifier);
					this.key_columns = (String[])finderColumns.toArray(new String[finderColumns.size()]);
				}
				if(fragments!= null){
					for(Fragment frag:fragments){
						if(frag instanceof SqlLikeBaseFragment){
							((SqlLikeBaseFragment)frag).init();
						}
					}
				}
			}catch(ParseException e){
				throw new RuntimeException(e);
			}
		}
	}



	public abstract void initFragment() ;

	/**
	 * 获取所有分区子表
	 */
	public Fragment[] getAllFragments() {
		// An empty list also triggers initFragment, which appends to the existing list.
		if(fragments ==null || fragments.isEmpty()){
			initFragment();
		}
		return (Fragment[])fragments.toArray(new Fragment[fragments.size()]);
	}



	public List<Fragment> getFragments() {
		return fragments;
	}



	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}



	@Override
	public String toString() {
		return "SqlLikeBasePartition [fragments=" + fragments
				+ ", Constraint=" + getConstraint() + ", Database=" + getDatabase()
				+ ", Ref=" + getRef() + "]";
	}


	
	/**
	 * Accepts when there is no constraint or no expression; otherwise the expression and its args
	 * constrain a virtual table over key_columns, and the partition's constraint is evaluated on
	 * it.
	 */
	public boolean accept(String expression, Object[] args) throws Exception{
		if(getConstraint() == null){
			return true;
		}
		if(expression == null){
			return true;
		}
		VirtualTable vt = DirectRoutePartition.factory.build(key_columns);
		vt.addConstraint(expression, args);
		return accept(vt);
	}



	protected boolean accept(VirtualTable vt) throws Exception {
		if(getConstraint() == null){
			return true;
		}
		Object result = vt.evaluate(getConstraint());
		// Any non-Boolean result counts as a match.
		if(result instanceof Boolean){
			return (Boolean)result;
		}else{
			return true;
		}
	}
	
}
