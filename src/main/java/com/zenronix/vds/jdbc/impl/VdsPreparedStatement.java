/*
 * Implements a JDBC PreparedStatement that collects bound values into a CommonParameters. On
 * execute it flattens them into one positional array, which it passes with the SQL to
 * callVdsService from VdsStatement. Each addBatch call starts a new parameter group; execute packs
 * all groups into equal-sized blocks and also sends the group count. Every typed setter stores its
 * value unchanged under its index and ignores Calendar, SQL type and scale arguments. After
 * execute, only the last group's values stay bound.
 */
package com.zenronix.vds.jdbc.impl;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.util.CommonParameters;

import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VdsPreparedStatement extends VdsStatement implements
		PreparedStatement {
	
	/**
	 * Holds bound values keyed by the boxed int parameter index; execute casts these keys back to
	 * Integer.
	 */
	private CommonParameters parameters = new CommonParameters();

	private String sql;

	public VdsPreparedStatement(Context context, String sql) {
		super(context);
		this.sql = sql;
	}

	@Override
	public void addBatch() throws SQLException {
		// Starts the next group, so values set after this call belong to a new block in execute.
		parameters.addIteration();
	}

	@Override
	public void clearParameters() throws SQLException {
		parameters.clear();
	}

	@Override
	public boolean execute() throws SQLException {
		parameters.complete();
		List<Collection<Map.Entry<Object, Object>>> groups = new ArrayList<Collection<Map.Entry<Object, Object>>>();
		int count = 0;
		// count ends as the highest index bound in any group and sets the block width for all
		// groups; for example, two groups binding indexes 1 to 3 give count 3 and values of length
		// 6, and index 2 of the second group lands at 1*3+2-1 = 4.
		while (parameters.next()) {
			groups.add(parameters.getEntries());
			for (Object index : parameters.getKeys()) {
				count = Math.max(count, (Integer) index);
			}
		}
		// One block of count values per group; bind index i goes to slot i-1 of its block. A bound
		// null goes in as Environment.NULL, the mark of an SQL null.
		Object[] values = new Object[count * groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			for (Map.Entry<Object, Object> entry : groups.get(i)) {
				// An index never bound in a group keeps a plain Java null in its slot, unlike a
				// bound null.
				values[i * count + (Integer) entry.getKey() - 1] = entry.getValue() == null ? Environment.NULL : entry.getValue();
			}
		}
		// Only the last group stays bound, so a re-bind replaces its value instead of adding a
		// second group.
		parameters = new CommonParameters();
		if (!groups.isEmpty()) {
			for (Map.Entry<Object, Object> entry : groups.get(groups.size() - 1)) {
				parameters.setObject(entry.getKey(), entry.getValue());
			}
		}
		// With no groups the batch size is still passed as 1, together with an empty values array.
		return callVdsService(sql, values, Math.max(groups.size(), 1));
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// Returns null when execute reports that no result set was produced.
		if (execute()) {
			return getResultSet();
		}
		return null;
	}

	@Override
	public int executeUpdate() throws SQLException {
		// Checked before anything runs, so a read-only connection rejects the update without
		// calling the service.
		if (connection.isReadOnly()) {
			throw new SQLException("[VDS-e0046] 当前连接已经设置为只读模式,不允许Update操作");
		}
		if (!execute()) {
			return getUpdateCount();
		}
		// -1 is returned when execute produced a result set instead of an update count.
		return -1;
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// Read from the last result set, so this is null before the first query execute.
		return (resultSet == null) ? null : resultSet.getMetaData();
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		// Primitive values are boxed, so the service receives Boolean, Integer and similar wrapper
		// objects.
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		// The Calendar is not applied; the Date is bound as given.
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		parameters.setObject(parameterIndex, value);
	}

	@Override
	public void setNString(int parameterIndex, String value)
			throws SQLException {
		parameters.setObject(parameterIndex, value);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException {
		// sqlType and typeName are dropped; only the null value is bound.
		parameters.setObject(parameterIndex, (Object) null);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		parameters.setObject(parameterIndex, (Object) null);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scaleOrLength) throws SQLException {
		// The target type and scale are ignored, and x is bound unchanged.
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject)
			throws SQLException {
		parameters.setObject(parameterIndex, xmlObject);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		// The Calendar is not applied; the Timestamp keeps its own time value.
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		parameters.setObject(parameterIndex, x);
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		// The URL object itself is bound, not its string form.
		parameters.setObject(parameterIndex, x);
	}

}
