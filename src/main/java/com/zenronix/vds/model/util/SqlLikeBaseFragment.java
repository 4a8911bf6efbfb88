/*
 * A table fragment whose physical name is the table name plus a suffix and which decides whether a
 * query can touch it by evaluating its own constraint against the query's expression. init, called
 * by the owning SqlLikeBasePartition, derives the key columns from the constraint before accept is
 * used.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.model.Table;
import com.zenronix.vt.VirtualTable;
import com.zenronix.vt.VirtualTable4ExpressionFactory;
import com.zenronix.vt.sqljep.ParseException;
import com.zenronix.vt.util.ColumnFinder;

import java.util.Arrays;
import java.util.Collection;

public class SqlLikeBaseFragment extends AbstractFragment {
	/**
	 * Same factory instance as SqlLikeBaseTable, so table, partitions and fragments build virtual
	 * tables from one source.
	 */
	protected static final VirtualTable4ExpressionFactory factory=SqlLikeBaseTable.factory;
	String[] key_columns;
	private String suffix;

	@Override
	public String getTableName(Table table) {
		return table.getName()+suffix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	/**
	 * Runs only while key_columns is null and a constraint exists; a constraint parse failure
	 * becomes a RuntimeException.
	 */
	public void init(){
		if(key_columns==null)
			try {
				if(getConstraint()!=null){
					Collection<String>var=ColumnFinder.find(getConstraint());
					key_columns = var.toArray(new String[var.size()]);
				}
			} catch (ParseException e) {
				throw new RuntimeException(e);
			}
	}
	
	/**
	 * A fragment without a constraint accepts every query; otherwise a new virtual table over
	 * key_columns receives the query expression and the constraint is evaluated on it.
	 */
	@Override
	public boolean accept(String expression, Object[] args) throws Exception {
		if(getConstraint()==null) return true;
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

	@Override
	public String toString() {
		return "SqlLikeBaseFragment [key_columns="
				+ Arrays.toString(key_columns) + ", suffix=" + suffix + "]";
	}
	
	
}
