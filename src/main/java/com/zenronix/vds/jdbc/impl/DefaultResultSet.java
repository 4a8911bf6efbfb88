/*
 * Holds a JDBC result set entirely in memory that can be scrolled but not updated. A producer
 * first declares columns with addField and then appends rows with addRow; from the first row on,
 * the column list is frozen. Every added row is checked against the declared columns for count,
 * class and nullability before it is stored. Readers move one int cursor that all navigation
 * methods share, and they read the current row through checkAndGet, which checks readiness, column
 * range and cursor position. Only a few getters convert values; most other ResultSet operations
 * throw one shared not-implemented exception.
 */
package com.zenronix.vds.jdbc.impl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * Column indexes in the public API are 1-based and are shifted down by one into the 0-based
 * vectors; row numbers passed to absolute or returned by getRow are also 1-based, while pos is
 * 0-based.
 */
public class DefaultResultSet implements ResultSet {

	/**
	 * Rows are kept in the order they were added, and each inner vector holds one value per
	 * declared field in field order; checkRow enforces this before a row is stored.
	 */
	Vector<Vector<?>> rs = new Vector<Vector<?>>();
	/**
	 * Declared columns in column order; findColumn, checkOverFlow, checkRow and getMetaData all
	 * read this vector, so its size is the column count everywhere.
	 */
	Vector<DefaultField> fields = new Vector<DefaultField>();
	/**
	 * Cursor range is -1 (before the first row), 0 to rs.size()-1 (on a row), or rs.size() (after
	 * the last row); getCurRow only accepts the middle range.
	 */
	int pos = -1; // default cursor
	String encoding = null;
	/**
	 * addRow turns this on; checkAndGet and getInt refuse every read while it is false, so a
	 * result set that has fields but no rows cannot be read even by column.
	 */
	boolean isFieldsReady = false;// set when the first row is added; after that
									// no more fields can be added
	int fetchSize;
	/**
	 * Set by close and reported by isClosed.
	 */
	boolean isClose = false;

	/**
	 * One exception instance per result set is thrown by every unsupported method, so its stack
	 * trace shows where this object was built, not where the failing call was made.
	 */
	final SQLException noIm = new SQLException("[VDS-e0029] N0 implement!");
	/**
	 * Shared the same way as noIm; thrown when a stored value is null or its class is not one that
	 * the called getter converts.
	 */
	final SQLException noValue = new SQLException("[VDS-e0030] Can not get the value of this type!");

	/**
	 * <p>
	 * Title: DefaultResultSet
	 * </p>
	 * <p>
	 * Description: empty construct
	 * </p>
	 */
	public DefaultResultSet() {
	}

	/**
	 * <p>
	 * Title: addField
	 * </p>
	 * <p>
	 * Description: add a filed with label
	 * </p>
	 * 
	 * @param label
	 *            the label of field
	 * @throws SQLException
	 *             add field,update field to result set
	 */
	public void addField(String label) throws SQLException {
		// Adding a field is only allowed before the first row, because checkRow compares each row
		// against the field list as it is at that moment.
		if (!this.isFieldsReady) {
			// Uses fixed defaults for every attribute except the label: length 10000, no table or
			// schema, type codes 0, flag 1 and decimals 0.
			DefaultField consoleField = new DefaultField(10000, label, null, null, 0, 0, (short) 1, 0);
			fields.add(consoleField);
		} else {
			// Same condition as in the full addField, but reported under a different error code.
			throw new SQLException("[VDS-e0018] Fields is finished.Can not modify!");
		}
	}

	/**
	 * <p>
	 * Title: addField
	 * </p>
	 * <p>
	 * Description: add a field
	 * </p>
	 * 
	 * @param length
	 *            field length
	 * @param label
	 *            field label
	 * @param tableName
	 *            table's name
	 * @param schemaName
	 *            schema's name
	 * @param sqlType
	 *            sql's type
	 * @param mysqlType
	 *            type of data base
	 * @param flag
	 *            column flag
	 * @param decimals
	 *            column decimals
	 * @throws SQLException
	 *             update field to result set
	 */
	public void addField(int length, String label, String tableName, String schemaName, int sqlType, int mysqlType, short flag, int decimals) throws SQLException {
		// Same freeze rule as the label-only overload: fields can be declared only until addRow
		// has stored a row.
		if (!this.isFieldsReady) {
			DefaultField consoleField = new DefaultField(length, label, tableName, schemaName, sqlType, mysqlType, flag, decimals);
			fields.add(consoleField);
		} else {
			// Reached once any row has been added, for example after addField("a"), addRow(v) and
			// then addField(...).
			throw new SQLException("[VDS-e0017] Fields is ready.Can not modify!");
		}
	}

	/**
	 * <p>
	 * Title: addRow
	 * </p>
	 * <p>
	 * Description: add a row
	 * </p>
	 * 
	 * @param row
	 *            field's value for filed
	 * @throws SQLException
	 *             add a rood to result set
	 */
	public void addRow(Vector<?> row) throws SQLException {
		// Validation runs before the freeze flag changes, so a rejected first row leaves the field
		// list still open for changes.
		checkRow(row);
		// The first accepted row freezes the columns; later rows leave the flag as it is.
		if (!this.isFieldsReady) {
			this.isFieldsReady = true;
		}
		// The caller's vector object is stored as the row itself.
		this.rs.add(row);
	}

	/**
	 * <p>
	 * Title: checkRow
	 * </p>
	 * <p>
	 * Description: check is new row is valid, with type,need not null
	 * </p>
	 * 
	 * @param row
	 *            the row to check
	 * @throws SQLException
	 *             check row is valid
	 */
	void checkRow(Vector<?> row) throws SQLException {
		// A null row is rejected even when no fields are declared, because the size check below
		// would otherwise dereference it.
		if (row == null) {
			throw new SQLException("[VDS-e0021] Row data can not be null!");
		}
		// check size
		if (row.size() != this.fields.size()) {
			// The row must have exactly one entry per declared field; with three fields, a
			// two-element or four-element vector is refused.
			throw new SQLException("[VDS-e0022] Vector's size is wrong!");
		}
		// check type
		for (int i = 0; i < row.size(); i++) {
			// Non-null values get a class check; null values skip it and go on to the nullability
			// check below.
			if (row.get(i) != null) {
				try {
					// The field supplies a class name that is loaded by name; isAssignableFrom
					// accepts the class itself and any subclass, so a field typed as Number would
					// accept an Integer value.
					@SuppressWarnings("rawtypes")
					Class cla = Class.forName(this.fields.get(i).getSTClassName());
					// The check compares the declared class with the runtime class of the stored
					// value, not with the vector's generic type.
					if (!cla.isAssignableFrom(row.get(i).getClass())) {
						throw new SQLException("[VDS-e0024] Field's type is wrong!");
					}
				} catch (SQLException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A checked non-null value needs no nullability test, so the loop moves to the
				// next column.
				continue;
			}
			// A null value is accepted only when the field reports that it allows nulls; otherwise
			// the whole row is rejected.
			if (!this.fields.get(i).isNull()) {
				throw new SQLException("[VDS-e0023] This field can not be null!");
			} else {
				continue;
			}
		}
	}

	/**
	 * <p>
	 * Title: getCurRowFromPos
	 * </p>
	 * <p>
	 * Description: get current row from current position
	 * </p>
	 * 
	 * @param pos
	 *            current position
	 * @return current row
	 */
	Vector<?> getCurRowFromPos(int pos) {
		// No bounds check is done here; Vector.elementAt throws ArrayIndexOutOfBoundsException for
		// a position outside 0 to size-1.
		return this.rs.elementAt(pos);
	}

	/**
	 * <p>
	 * Title: move
	 * </p>
	 * <p>
	 * Description: move to site
	 * </p>
	 * 
	 * @param site
	 *            target position
	 * @return is success
	 */
	boolean move(int site) {
		// Takes a 1-based row number and stores it 0-based. With 3 rows, move(3) sets pos to 2 and
		// returns true; move(0), move(4) or any negative value returns false and leaves pos
		// unchanged.
		if (site <= this.rs.size() && site > 0) {
			this.pos = site - 1;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <p>
	 * Title: checkOverFlow
	 * </p>
	 * <p>
	 * Description: check column over flow
	 * </p>
	 * 
	 * @param column
	 *            column number
	 * @throws SQLException
	 *             column over flow error
	 */
	void checkOverFlow(int column) throws SQLException {
		// Valid columns run from 1 to the number of fields; the -1 that findColumn returns for an
		// unknown label is rejected here.
		if (column > this.fields.size() || column < 1) {
			throw new SQLException("[VDS-e0020] column overflows!");
		}
	}

	/**
	 * <p>
	 * getCurRow
	 * </p>
	 * <p>
	 * Description: current row
	 * </p>
	 * 
	 * @return current row
	 * @throws SQLException
	 *             get current error row
	 */
	Vector<?> getCurRow() throws SQLException {
		// Fails both before the first row (pos -1) and after the last (pos equal to size), so
		// callers must first position the cursor with next, first, absolute or similar.
		if (pos > -1 && pos < this.rs.size()) {
			return rs.get(pos);
		} else {
			throw new SQLException("[VDS-e0025] Current row is wrong!");
		}
	}

	/**
	 * Checks in a fixed order: fields frozen, then column in range, then cursor on a row. It
	 * returns the raw stored object, which may be null, after shifting the 1-based column to a
	 * 0-based index.
	 */
	Object checkAndGet(int columnIndex) throws SQLException {
		if (!this.isFieldsReady) {
			throw new SQLException("[VDS-e0019] Fields is not ready!");
		}
		checkOverFlow(columnIndex);
		Vector<?> curRow = this.getCurRow();
		Object object = curRow.get(columnIndex - 1);
		return object;

	}

	// ////----------override methods of ResultSet----//
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwrapping is not supported; both wrapper methods throw the shared not-implemented
		// exception instead of returning false.
		throw (this.noIm);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public boolean next() throws SQLException {
		// At the last row this moves the cursor after the last row and returns false.
		if (pos + 1 >= this.rs.size()) {
			// On an empty result set the cursor stays at -1, so isBeforeFirst remains true and
			// isAfterLast stays false after next returns false.
			if (!this.rs.isEmpty()) {
				this.pos = this.rs.size();
			}
			return false;
		}
		// Example with 3 rows: starting at -1, next moves to 0, 1 and 2 and returns true each
		// time; the fourth call sees 3 >= 3, sets pos to 3 and returns false.
		pos = pos + 1;
		return true;
	}

	@Override
	public void close() throws SQLException {
		this.isClose = true;
	}

	@Override
	public boolean wasNull() throws SQLException {
		throw (this.noIm);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		// A SQL NULL comes back as a Java null here rather than as an exception, unlike the
		// primitive getters.
		Object object = checkAndGet(columnIndex);
		if (object == null) {
			return null;
		}
		// Only exact String and Integer classes are converted; an Integer 42 becomes "42", and any
		// other class, subclasses included, throws noValue.
		if (object.getClass().equals(String.class)) {
			return (String) object;
		} else if (object.getClass().equals(Integer.class)) {
			return ((Integer) object).toString();
		}
		throw (this.noValue);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		// 1 = true ,0 = false
		Object object = checkAndGet(columnIndex);
		if (object == null) {
			throw (this.noValue);
		}
		// A Boolean is returned as stored; an Integer maps to true when it is nonzero, so 5 gives
		// true and 0 gives false.
		if (object.getClass().equals(Boolean.class)) {
			return (Boolean) object;
		} else if (object.getClass().equals(Integer.class)) {
			if ((Integer) object != 0) {
				return true;
			} else {
				return false;
			}
		}
		throw (this.noValue);
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		Object object = checkAndGet(columnIndex);
		if (object == null) {
			throw (this.noValue);
		}
		// Only an exact Byte is accepted; an Integer holding a small number still throws noValue.
		if (object.getClass().equals(Byte.class)) {
			return (Byte) object;
		}
		throw (this.noValue);
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		// not implemented, always 0
		return 0;
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		// Repeats the checks in checkAndGet inline, in the same order, but reports the not-ready
		// case under its own error code.
		if (!this.isFieldsReady) {
			throw new SQLException("[VDS-e0026] Fields is not ready!");
		}
		checkOverFlow(columnIndex);
		Vector<?> curRow = this.getCurRow();
		Object object = curRow.get(columnIndex - 1);
		if (object == null) {
			throw (this.noValue);
		}
		// Only an exact Integer is returned; a null value or any other class, such as a Long,
		// throws noValue.
		if (object.getClass().equals(Integer.class)) {
			return (Integer) object;
		}
		throw (this.noValue);
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public String getString(String columnLabel) throws SQLException {
		// Looks the label up and delegates to the index version. An unknown label yields -1, which
		// fails as "Fields is not ready" before any row exists and as "column overflows"
		// afterwards.
		int columnIndex = findColumn(columnLabel);
		return getString(columnIndex);
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		int columnIndex = findColumn(columnLabel);
		return getBoolean(columnIndex);
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		int columnIndex = findColumn(columnLabel);
		return getByte(columnIndex);
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		// Only the index-based getInt converts values; callers with a label can obtain the index
		// through findColumn first.
		throw (this.noIm);
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void clearWarnings() throws SQLException {
		throw (this.noIm);
	}

	@Override
	public String getCursorName() throws SQLException {
		throw (this.noIm);
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// A new metadata object is built on each call around the current field vector.
		return new DefaultResultSetMetaData(this.fields);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		// Returns whatever object checkRow accepted for the column, including null, with no
		// conversion.
		return this.checkAndGet(columnIndex);
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		int columnIndex = findColumn(columnLabel);
		return getObject(columnIndex);
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < this.fields.size(); i++) {
			// The first field whose label equals columnLabel wins.
			if (this.fields.get(i).getLabel().equals(columnLabel)) {
				// column indexes are 1-based
				return i + 1;
			}
		}
		// Reached for an unknown label, and also whenever no fields are declared; callers get -1
		// instead of an exception.
		return -1;
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
		// True only at -1, so it stays true on an empty set after next; after afterLast on an
		// empty set pos is 0 and this turns false.
		return pos == -1 ? true : false;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		// On an empty set the cursor is past the end only after afterLast, which sets pos to 0,
		// the size.
		return pos == this.rs.size() ? true : false;
	}

	@Override
	public boolean isFirst() throws SQLException {
		// On an empty set pos can only reach 0 through afterLast, so this then reports true while
		// isAfterLast is also true.
		return pos == 0 ? true : false;
	}

	@Override
	public boolean isLast() throws SQLException {
		// The size test keeps an empty set from counting as "last": there pos -1 would equal
		// size-1 without it.
		return this.rs.size() > 0 && pos == this.rs.size() - 1 ? true : false;
	}

	@Override
	public void beforeFirst() throws SQLException {
		// Needs no rows; later next or relative calls start again from -1.
		this.pos = -1;
	}

	@Override
	public void afterLast() throws SQLException {
		// Puts the cursor one past the last row; on an empty set that is position 0.
		this.pos = this.rs.size();
	}

	@Override
	public boolean first() throws SQLException {
		// Returns false on an empty set and leaves the cursor where it was, since move rejects row
		// 1 there.
		return this.move(1);
	}

	@Override
	public boolean last() throws SQLException {
		// Passes the row count as a 1-based row number; with 3 rows pos becomes 2, and with none
		// move(0) returns false.
		return this.move(this.rs.size());
	}

	@Override
	public int getRow() throws SQLException {
		// Reports 0 before the first row and size+1 after the last, because it only adds one to
		// pos.
		return pos + 1;
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		// Positive 1-based row numbers are supported; zero, negative values or a number past the
		// end return false and leave the cursor unchanged.
		return this.move(row);
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		// The target is pos+rows, 0-based; absolute takes 1-based rows, hence the +1. Example: pos
		// 2, rows -1 gives target 1, absolute(2) sets pos to 1 and returns true.
		if (0 <= pos + rows && pos + rows < this.rs.size()) {
			this.absolute(pos + rows + 1);
			return true;
		} else {
			// Moving before row 0 parks the cursor before the first row; from pos -1, relative(-1)
			// lands here and returns false.
			if (0 > pos + rows) {
				this.pos = -1;
			}
			// Moving past the end parks the cursor after the last row; with 3 rows, pos 1 and rows
			// 5 set pos to 3.
			if (pos + rows >= this.rs.size()) {
				this.pos = this.rs.size();
			}
			return false;
		}
	}

	@Override
	public boolean previous() throws SQLException {
		// From the after-last position pos is size, so previous reaches the last row; from the
		// first row it moves to before the first and returns false.
		return this.relative(-1);
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		// Any direction other than forward is rejected; FETCH_FORWARD is accepted and has no
		// further effect.
		if (direction != ResultSet.FETCH_FORWARD) {
			throw new SQLException("[VDS-e0027] MDB database support FETCH_FORWARD only.");
		}
	}

	@Override
	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		// Zero keeps the current value, negative values throw, and any positive value is stored.
		if (rows == 0)
			return;
		else if (rows < 0)
			throw new SQLException("[VDS-e0028] The parameter for fetchsize is wrong!");
		else
			this.fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		// Starts at 0, since setFetchSize with 0 never changes the field.
		return this.fetchSize;
	}

	@Override
	public int getType() throws SQLException {
		// The cursor can move both ways and jump to any row, and rows are never re-read after
		// being added.
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	@Override
	public int getConcurrency() throws SQLException {
		// All update and insert methods throw the shared not-implemented exception.
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		// CONCUR_READ_ONLY not support
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException {
		// CONCUR_READ_ONLY not support
		return false;
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		// CONCUR_READ_ONLY not support
		return false;
	}

	@Override
	public void updateNull(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNull(String columnLabel) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void insertRow() throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateRow() throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void deleteRow() throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void refreshRow() throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void cancelRowUpdates() throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void moveToInsertRow() throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void moveToCurrentRow() throws SQLException {
		throw (this.noIm);

	}

	@Override
	public Statement getStatement() throws SQLException {
		// No statement is linked to this object, so callers always receive null.
		return null;
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public int getHoldability() throws SQLException {
		// Holdability is not reported; the call throws instead of returning a ResultSet
		// holdability constant.
		throw (this.noIm);
	}

	@Override
	public boolean isClosed() throws SQLException {
		// Reports the flag set by close.
		return this.isClose;
	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw (this.noIm);
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw (this.noIm);

	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Typed getObject is not supported for index or label; the untyped getObject(int) returns
		// the stored value without conversion.
		throw (this.noIm);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw (this.noIm);
	}
}
