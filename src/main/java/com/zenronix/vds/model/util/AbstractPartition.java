/*
 * Base partition that stores the database, constraint and a reference fragment in plain fields for
 * subclasses, which still supply fragment selection and acceptance.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.Partition;

/**
 * 分区操作类
 */
public abstract class AbstractPartition implements Partition {

	private Database	database;

	private String		constraint;
	/**
	 * Reference fragment; only stored and returned here, nothing in this class reads it.
	 */
	private Fragment	ref;

	@Override
	public String getConstraint() {
		return this.constraint;
	}

	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}

	public Database getDatabase() {
		return this.database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public Fragment getRef() {
		return this.ref;
	}

	public void setRef(Fragment ref) {
		this.ref = ref;
	}

	public String toString() {
		/* 使用default 作为默认的分区名字. */
		return "default";
	}
}
