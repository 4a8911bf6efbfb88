/*
 * Describes one partition of a virtual table: its physical database and the fragments selectable
 * by a constraint with parameters.
 */
package com.zenronix.vds.model;

import com.zenronix.vds.backend.Database;

import java.sql.SQLException;

/**
 * 虚拟表的分区
 */
public interface Partition {
	
	Fragment[] getFragments(String constraint, Object [] params) throws SQLException;
	
	Fragment[] getAllFragments();

	String getConstraint();

	boolean accept(String constraint, Object [] params) throws Exception;
	
	/*partition 对应一个物理库.*/
	Database getDatabase();
}
