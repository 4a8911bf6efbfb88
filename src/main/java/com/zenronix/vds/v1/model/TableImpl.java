/*
 * Keeps a table's partitions in the order they were added and picks the ones a SQL condition can
 * reach. It does this by loading the condition into a virtual table whose columns are every column
 * named by any partition constraint, then evaluating each constraint there. CommonUpdate routes
 * with getPartitions.
 */
package com.zenronix.vds.v1.model;

import com.zenronix.sql.parser.CommonParser;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.util.AbstractTable;
import com.zenronix.vt.VirtualTable;
import com.zenronix.vt.VirtualTable4Expression;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableImpl extends AbstractTable {
	List<Partition> partitions = new ArrayList<Partition>();

	public void addPartition(Partition partition) {
		this.partitions.add(partition);
	}

	public Partition[] getPartitions(String condition, Object[] col) throws SQLException {
		VirtualTable vt = new VirtualTable4Expression(getAllColumns());

		List<Partition> temps = new ArrayList<Partition>();
		try {
			vt.addConstraint(condition, col);
			for (Partition part : partitions) {
				// A partition is dropped only when its constraint evaluates to Boolean false;
				// true, null or any non-Boolean result keeps it.
				Object result = vt.evaluate(part.getConstraint());
				if (result instanceof Boolean) {
					if (!((Boolean) result).booleanValue()) {
						continue;
					}
				}
				temps.add(part);
			}
		} catch (Exception e) {
			throw new SQLException("[VDS-e0056] " + e);
		}
		return temps.toArray(new Partition[temps.size()]);
	}

	public Partition[] getAllPartitions() {
		return this.partitions.toArray(new Partition[this.partitions.size()]);
	}

	private String[] getAllColumns() {
		CommonParser parser = new CommonParser();
		Set<String> cols = new HashSet<String>();
		for (Partition part : this.partitions) {
			String expression = part.getConstraint();
			try {
				cols.addAll(parser.getExpressionColumnsNames(expression));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cols.toArray(new String[cols.size()]);
	}
}
