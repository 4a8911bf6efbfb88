/*
 * A partition on one database holding a list of suffix fragments and a link back to its
 * SimplifiedTable, which getFragments uses to narrow the fragments for a constraint.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.Partition;

import java.sql.SQLException;
import java.util.List;

public class SimplifiedPartition implements Partition {
    private static Log logger = LogFactory.getLog(SimplifiedPartition.class);
	private Database database;
	private List<SimplifiedFragment> fragments;
	private SimplifiedTable table;
	
    /**
     * A null list gives null; no constraint gives every fragment, an empty array when the list is
     * empty. Otherwise the table's routing is asked, and when it selects exactly one partition,
     * that partition's fragments are returned, which may belong to a partition other than this
     * one. Any other count falls back to all of this partition's fragments.
     */
    public Fragment[] getFragments(String constraint, Object[] params) throws SQLException {
    	if (fragments == null) {
    		return null;
    	} else if (constraint == null) {
    		return (Fragment []) this.fragments.toArray(new SimplifiedFragment [0]);
    	} else {
    		//尝试按照constraint 返回单独一个分区
    		//找到唯一一个符合的就返回.
	    	try {
	    		Partition[] partitions = this.table.getPartitions(constraint, params);
				if (partitions != null && partitions.length == 1) {
					return partitions[0].getAllFragments();
				}
			} catch (Exception e) {
                logger.error("[VDS-e0056] getFragments error" + e.getMessage(), e);
				throw new SQLException("[VDS-e0056] getFragments error" + e.getMessage(), e);
			} 
	    	return this.getAllFragments();
    	}
    }

    public Fragment[] getAllFragments() {
    	// Unlike getFragments with no constraint, an empty list gives null here, not an empty
    	// array.
    	if (fragments == null || fragments.size() <= 0) {
    		return null;
    	} else {
    		return (Fragment []) this.fragments.toArray(new SimplifiedFragment [0]);
    	}
    	
    }

    public String getConstraint() {
        return null;
    }

	public void setDatabase(Database database) {
		this.database = database;
	}

	public Database getDatabase() {
		return database;
	}
	public boolean accept(String constraint, Object[] params) throws Exception {
        // 不适用于fragment级别的路由, 因为无法精确到使用哪个fragment
        // 只能依赖 router的值,  基于partition级别进行路由
        return false;
    }

	public List<SimplifiedFragment> getFragmentNameSuffixs() {
		return fragments;
	}

	public void setFragmentNameSuffixs(List<SimplifiedFragment> fragmentNameSuffixs) {
		this.fragments = fragmentNameSuffixs;
	}

	public String toString() {
		return "SimplifiedPartition [database=" + database + ", fragmentNameSuffixs=" + fragments + "]";
	}

	public SimplifiedTable getTable() {
		return table;
	}

	public void setTable(SimplifiedTable table) {
		this.table = table;
	}
	

}
