/*
 * A database partition that accepts or rejects a query by evaluating its constraint, and filters
 * its fragments by asking each one to accept the same expression. init fills the partition's key
 * columns from its constraint and then initializes each SqlLikeBaseFragment, and SqlLikeBaseTable
 * starts this chain when its metadata is set.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vt.VirtualTable;
import com.zenronix.vt.VirtualTable4ExpressionFactory;
import com.zenronix.vt.sqljep.ParseException;
import com.zenronix.vt.util.ColumnFinder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SqlLikeBasePartition extends AbstractPartition {
	private static Log log = LogFactory.getLog(SqlLikeBasePartition.class);
	protected static final VirtualTable4ExpressionFactory factory=SqlLikeBaseTable.factory;
	protected List<Fragment> fragments;
	protected String[] key_columns;

	/**
	 * Returns null when no fragments are configured, every fragment for a null expression, and
	 * otherwise only those that accept; one failing fragment aborts the call with SQLException
	 * code e0057.
	 */
	@Override
	public Fragment[] getFragments(String expression, Object[] args)
			throws SQLException {
		if (fragments == null)
			return null;
		if (expression == null) {
			return fragments.toArray(new Fragment[fragments.size()]);
		}
		List<Fragment> temps = new ArrayList<Fragment>();
		try {
			for (Fragment frag : fragments) {
				if (frag.accept(expression, args)) {
					temps.add(frag);
				}
			}
		} catch (Exception e) {
			log.error("[VDS-e0057] getFragments error"+e.getMessage(),e);
			throw new SQLException("[VDS-e0057] getFragments error"+e.getMessage(), e);
		}
		return temps.toArray(new Fragment[temps.size()]);
	}
	
	/**
	 * Guarded by key_columns being null; without a constraint key_columns stays null, so the
	 * fragment pass repeats on later calls, which each fragment's own null guard allows.
	 */
	protected void init(){
		if(key_columns==null)
			try {
				if(getConstraint()!=null){
					Collection<String>var=ColumnFinder.find(getConstraint());
					key_columns = var.toArray(new String[var.size()]);
				}
				// Fragments of other types are skipped and must be ready without this call.
				if(fragments!=null){
					for(Fragment frag:fragments){
						if(frag instanceof SqlLikeBaseFragment)
							((SqlLikeBaseFragment) frag).init();
					}
				}
			} catch (ParseException e) {
				log.error("[VDS-e0058] getFragments error"+e.getMessage(),e);
				throw new RuntimeException("[VDS-e0058] getFragments error"+e.getMessage(),e);
			}
	}

	/**
	 * Returns null for an empty list, whereas getFragments with a null expression returns an empty
	 * array.
	 */
	@Override
	public Fragment[] getAllFragments() {
		if (fragments == null || fragments.isEmpty())
			return null;
		return fragments.toArray(new Fragment[fragments.size()]);
	}

	public List<Fragment> getFragments() {
		return fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public String toString() {
		return "SqlLikeBasePartition [fragments=" + fragments + ", Constraint="
				+ getConstraint() + ", Database=" + getDatabase() + ", Ref="
				+ getRef() + "]";
	}
	
	/**
	 * A null expression is accepted here before any evaluation, unlike SqlLikeBaseFragment.accept,
	 * which passes it on to the virtual table.
	 */
	@Override
	public boolean accept(String expression, Object[] args) throws Exception {
		if(getConstraint()==null) return true;
		if(expression==null) return true;
		VirtualTable vt = factory.build(key_columns);
		vt.addConstraint(expression, args);
		return this.accept(vt);
	}	
	protected boolean accept(VirtualTable vt) throws Exception{
		if(getConstraint()==null) return true;
		Object result = vt.evaluate(getConstraint());
		
		// 非布尔结果视为接受
		if (result instanceof Boolean)
			return (Boolean) result;
		return true;
	}
}
