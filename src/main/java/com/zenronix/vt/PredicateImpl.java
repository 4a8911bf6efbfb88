package com.zenronix.vt;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vt.util.ColumnFinder;

import java.sql.SQLException;
import java.util.Collection;

import javax.sql.RowSet;
import javax.sql.rowset.Predicate;

/**
 * Keeps the rows of a row set that match an SQL condition over its columns, e.g.
 * "TABLE_NAME LIKE 'ORD%'". A null filter keeps every row.
 */
public class PredicateImpl implements Predicate {
	private static Log log = LogFactory.getLog(PredicateImpl.class);

	private final String filter;

	public PredicateImpl(String filter) {
		this.filter = filter;
	}

	/**
	 * The filter's columns are read by name from the current row and bound as its only possible
	 * values. A filter that cannot be parsed or names a missing column fails with a
	 * RuntimeException.
	 */
	public boolean evaluate(RowSet rs) {
		if (filter == null) {
			return true;
		}
		try {
			Collection<String> columns = ColumnFinder.find(filter);
			StringBuilder condition = new StringBuilder();
			Object[] values = new Object[columns.size()];
			int i = 0;
			for (String column : columns) {
				condition.append(i == 0 ? "" : " AND ").append(column).append(" = ?");
				values[i++] = rs.getObject(column);
			}
			VirtualTable vt = new VirtualTable4Expression(columns.toArray(new String[columns.size()]));
			vt.addConstraint(i == 0 ? null : condition.toString(), values);
			return Boolean.TRUE.equals(vt.evaluate(filter));
		} catch (Exception e) {
			log.error("filter error [" + filter + "]", e);
			throw new RuntimeException("filter error [" + filter + "]", e);
		}
	}

	/**
	 * Values written to the row set are not filtered.
	 */
	public boolean evaluate(Object value, int column) throws SQLException {
		return true;
	}

	public boolean evaluate(Object value, String columnName) throws SQLException {
		return true;
	}
}
