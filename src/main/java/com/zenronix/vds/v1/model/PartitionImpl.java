/*
 * Builds a partition from a constraint expression and a backend database; TableImpl evaluates that
 * constraint to decide whether a statement can reach this partition.
 */
package com.zenronix.vds.v1.model;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.AbstractFragment;
import com.zenronix.vds.model.util.AbstractPartition;

import java.sql.SQLException;

public class PartitionImpl extends AbstractPartition {

	public PartitionImpl(String accept, Database database) {

		// The fragment reference keeps each table's own name as its table name, and its accept
		// rejects every row.
		super.setRef(new AbstractFragment() {
			@Override
			public String getTableName(Table table) {
				return table.getName();
			}

			@Override
			public boolean accept(String fragmentName, java.lang.Object[] col) throws Exception {
				return false;
			}
		});
		super.setConstraint(accept);
		super.setDatabase(database);
	}

	@Override
	public Fragment[] getFragments(String expression, Object[] args) throws SQLException {
		// Returns null, as getAllFragments does; InsertType1 and InsertType3 test for null before
		// they read fragment counts.
		return null;
	}

	@Override
	public Fragment[] getAllFragments() {
		return null;
	}

	@Override
	public boolean accept(String expression, Object[] args) throws Exception {
		return false;
	}

}
