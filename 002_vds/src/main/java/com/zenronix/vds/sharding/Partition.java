/*
 * Plain data holder that pairs a DataSource with a constraint string and a list of Fragment
 * objects. Each field is read and replaced only through its own getter and setter. The setters do
 * no checks, so any of the fields may be null. The list is stored as passed in, not copied.
 */
package com.zenronix.vds.sharding;

import java.util.List;

import javax.sql.DataSource;

public class Partition {
	private List<Fragment> fragments;
	private DataSource dataSource;
	private String constraint;

	public List<Fragment> getFragments() {
		return fragments;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getConstraint() {
		return constraint;
	}

	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}
}
