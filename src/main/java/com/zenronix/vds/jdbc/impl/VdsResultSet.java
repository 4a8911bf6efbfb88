/*
 * Wraps a JDBC result set by copying its rows into an in-memory cached row set, so the source
 * result set and its statement can be closed at once, and forwards almost every ResultSet call to
 * the set that is current. Other result sets can be chained with addNearResultSet. next() reads
 * the own rows first, then each chained set's rows in the order they were added, pointing the
 * rowSet field at whichever set it is reading. beforeFirst and first return that walk to the own
 * rows through rewind. close releases the own rows, every chained set, and any statement and
 * connection registered as auto-closed.
 */
package com.zenronix.vds.jdbc.impl;

import com.sun.rowset.CachedRowSetImpl;
import com.zenronix.vds.jdbc.NonSupport;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

/**
 * Each delegating method here calls rowSet, the set next() is currently on, so getters read the
 * current row of whichever chained set is active.
 */
public class VdsResultSet extends NonSupport.NResultSet implements ResultSet {

    /**
     * 被包装的结果集
     */
    private ResultSet rowSet;
    /**
     * The wrapped set's own rows. rowSet moves on to the near result sets' rows as next() reads
     * them.
     */
    private final ResultSet ownRowSet;
    /**
     * 关联statement
     */
    private Statement statement;
    /**
     * Both stay null unless their setters are called; close() closes the statement before the
     * connection, after all row sets.
     */
    private Statement autoClosedStatement;
    private Connection autoClosedConnection;
    /**
     * 其他分片上同一查询的结果集, next()读完当前结果集后依次读它们
     */
    private final List<VdsResultSet> nearResultSets = new ArrayList<VdsResultSet>();
    /**
     * Index of the next near result set that next() will move into, which is also the count
     * already entered. It stays between 0 and nearResultSets.size(), and rewind sets it back to 0.
     */
    private int nearIndex;
    /**
     * Set by close() and read only by isClosed(); the other methods do not check it.
     */
    private boolean closed;
    /**
     * True once next() has found the current set and every remaining near set out of rows. Only
     * rewind clears it.
     */
    private boolean exhausted;

    /**
     * With no statement given, getStatement() returns null until setStatement is called.
     */
    public VdsResultSet(ResultSet rowSet) throws SQLException{
        this(rowSet, null);
    }

    /**
     * A CachedRowSet argument is kept as it is, without copying, and is not closed here. Any other
     * result set is copied and then closed together with its statement.
     */
    public VdsResultSet(ResultSet rowSet, Statement statement) throws SQLException{
        if(rowSet instanceof CachedRowSet){
            this.rowSet = rowSet;
        }else {
            CachedRowSet cachedRowSet = null;
            try {
                cachedRowSet = new CachedRowSetImpl();
                cachedRowSet.populate(rowSet);
            }finally {
                // 缓存后关闭原结果集及其statement，关闭失败忽略
                try {
                    // The statement is fetched before the result set is closed, because JDBC lets
                    // getStatement throw on a closed result set.
                    Statement st = rowSet.getStatement();
                    // This runs in finally, so the source result set and its statement are closed
                    // even when copying fails, whose SQLException then reaches the caller. A close
                    // failure is swallowed so it cannot replace the outcome of the copy.
                    rowSet.close();
                    // JDBC lets getStatement return null for a result set that was not produced by
                    // a statement, such as one from DatabaseMetaData.
                    if (st != null) {
                        st.close();
                    }
                } catch (SQLException e) {
                }
            }
            this.rowSet = cachedRowSet;
        }
        // ownRowSet never changes after this point. rowSet starts equal to it and is set back to
        // it by rewind.
        this.ownRowSet = this.rowSet;
        // getStatement() reports this statement, and close() leaves it open.
        this.statement= statement;
    }

    /**
     * This replaces any statement given to the constructor.
     */
    public void setStatement(VdsStatement statement) {
        this.statement = statement;
    }

    /**
     * The statement and connection given here are closed by close().
     */
    public void setAutoClosedStatement(Statement autoClosedStatement) {
        this.autoClosedStatement = autoClosedStatement;
    }

    public void setAutoClosedConnection(Connection autoClosedConnection) {
        this.autoClosedConnection = autoClosedConnection;
    }

    /**
     * next() reads near sets in the order they are added here. It takes each near set's current
     * rowSet only, so sets chained to a near set are not visited through this one.
     */
    public void addNearResultSet(VdsResultSet near) {
        this.nearResultSets.add(near);
    }

    @Override
    public boolean absolute(int row) throws SQLException {
        // Row numbers count only within the current set, not across the chain. Example: with 3 own
        // rows and a near set of 2, once next() has moved into the near set, absolute(1) goes to
        // the near set's first row.
        return this.rowSet.absolute(row);
    }

    @Override
    public void afterLast() throws SQLException {
        // This moves only the current set and leaves exhausted unset, so a later next() still
        // moves into any near sets not yet entered.
        this.rowSet.afterLast();
    }

    @Override
    public void beforeFirst() throws SQLException {
        // rewind resets the near sets that have been entered but not the own set's cursor, which
        // the following beforeFirst moves.
        rewind();
        this.rowSet.beforeFirst();;
    }

    @Override
    public void cancelRowUpdates() throws SQLException {
        this.rowSet.cancelRowUpdates();;
    }

    @Override
    public void clearWarnings() throws SQLException {
        this.rowSet.clearWarnings();;
    }

    /**
     * Closes the wrapped set, the near result sets and the auto-closed statement and connection.
     * The statement passed to the constructor stays open and is the caller's to close.
     */
    @Override
    public void close() throws SQLException {
        closed = true;
        // ownRowSet is closed rather than rowSet, because rowSet may point at a near set's rows,
        // which that near set's own close() handles.
        this.ownRowSet.close();
        // Each near close() in turn closes its own rows, its chained sets and its auto-closed
        // resources. An SQLException from any close stops the closes after it.
        for (VdsResultSet near : nearResultSets) {
            near.close();
        }
        if (autoClosedStatement != null) {
            autoClosedStatement.close();
        }
        if (autoClosedConnection != null) {
            autoClosedConnection.close();
        }
    }

    @Override
    public void deleteRow() throws SQLException {
        this.rowSet.deleteRow();;
    }

    @Override
    public int findColumn(String columnLabel) throws SQLException {
        // The label is looked up in the current set's columns.
        return this.rowSet.findColumn(columnLabel);
    }

    @Override
    public boolean first() throws SQLException {
        // first() works only within the own rows. Example: with 0 own rows and a near set holding
        // 2, rewind runs, then ownRowSet.first() returns false, and the near rows are not reached.
        rewind();
        return this.rowSet.first();
    }

    @Override
    public Array getArray(int columnIndex) throws SQLException {
        return this.rowSet.getArray(columnIndex);
    }

    @Override
    public Array getArray(String columnLabel) throws SQLException {
        return this.rowSet.getArray(columnLabel);
    }

    @Override
    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return this.rowSet.getAsciiStream(columnIndex);
    }

    @Override
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return this.rowSet.getAsciiStream(columnLabel);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale)
            throws SQLException {
        return this.rowSet.getBigDecimal(columnIndex,scale);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return this.rowSet.getBigDecimal(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel, int scale)
            throws SQLException {
        return this.rowSet.getBigDecimal(columnLabel,scale);
    }

    @Override
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return this.rowSet.getBigDecimal(columnLabel);
    }

    @Override
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return this.rowSet.getBinaryStream(columnIndex);
    }

    @Override
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return this.rowSet.getBinaryStream(columnLabel);
    }

    @Override
    public Blob getBlob(int columnIndex) throws SQLException {
        return this.rowSet.getBlob(columnIndex);
    }

    @Override
    public Blob getBlob(String columnLabel) throws SQLException {
        return this.rowSet.getBlob(columnLabel);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws SQLException {
        return this.rowSet.getBoolean(columnIndex);
    }

    @Override
    public boolean getBoolean(String columnLabel) throws SQLException {
        return this.rowSet.getBoolean(columnLabel);
    }

    @Override
    public byte getByte(int columnIndex) throws SQLException {
        return this.rowSet.getByte(columnIndex);
    }

    @Override
    public byte getByte(String columnLabel) throws SQLException {
        return this.rowSet.getByte(columnLabel);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws SQLException {
        return this.rowSet.getBytes(columnIndex);
    }

    @Override
    public byte[] getBytes(String columnLabel) throws SQLException {
        return this.rowSet.getBytes(columnLabel);
    }

    @Override
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return this.rowSet.getCharacterStream(columnIndex);
    }

    @Override
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return this.rowSet.getCharacterStream(columnLabel);
    }

    @Override
    public Clob getClob(int columnIndex) throws SQLException {
        return this.rowSet.getClob(columnIndex);
    }

    @Override
    public Clob getClob(String columnLabel) throws SQLException {
        return this.rowSet.getClob(columnLabel);
    }

    @Override
    public int getConcurrency() throws SQLException {
        return this.rowSet.getConcurrency();
    }

    @Override
    public String getCursorName() throws SQLException {
        return this.rowSet.getCursorName();
    }

    @Override
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return this.rowSet.getDate(columnIndex,cal);
    }

    @Override
    public Date getDate(int columnIndex) throws SQLException {
        return this.rowSet.getDate(columnIndex);
    }

    @Override
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return this.rowSet.getDate(columnLabel,cal);
    }

    @Override
    public Date getDate(String columnLabel) throws SQLException {
        return this.rowSet.getDate(columnLabel);
    }

    @Override
    public double getDouble(int columnIndex) throws SQLException {
        return this.rowSet.getDouble(columnIndex);
    }

    @Override
    public double getDouble(String columnLabel) throws SQLException {
        return this.rowSet.getDouble(columnLabel);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return rowSet.getFetchDirection();
    }

    @Override
    public int getFetchSize() throws SQLException {
        return rowSet.getFetchSize();
    }

    @Override
    public float getFloat(int columnIndex) throws SQLException {
        return this.rowSet.getFloat(columnIndex);
    }

    @Override
    public float getFloat(String columnLabel) throws SQLException {
        return this.rowSet.getFloat(columnLabel);
    }

    @Override
    public int getHoldability() throws SQLException {
        return this.rowSet.getHoldability();
    }

    @Override
    public int getInt(int columnIndex) throws SQLException {
        return this.rowSet.getInt(columnIndex);
    }

    @Override
    public int getInt(String columnLabel) throws SQLException {
        return this.rowSet.getInt(columnLabel);
    }

    @Override
    public long getLong(int columnIndex) throws SQLException {
        return this.rowSet.getLong(columnIndex);
    }

    @Override
    public long getLong(String columnLabel) throws SQLException {
        return this.rowSet.getLong(columnLabel);
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // The metadata comes from the current set, which may be a near set once next() has moved
        // on.
        return this.rowSet.getMetaData();
    }

    @Override
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return this.rowSet.getNCharacterStream(columnIndex);
    }

    @Override
    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return this.rowSet.getNCharacterStream(columnLabel);
    }

    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        return this.rowSet.getNClob(columnIndex);
    }

    @Override
    public NClob getNClob(String columnLabel) throws SQLException {
        return this.rowSet.getNClob(columnLabel);
    }

    @Override
    public String getNString(int columnIndex) throws SQLException {
        return this.rowSet.getNString(columnIndex);
    }

    @Override
    public String getNString(String columnLabel) throws SQLException {
        return this.rowSet.getNString(columnLabel);
    }

    @Override
    public Object getObject(int columnIndex, Map<String, Class<?>> map)
            throws SQLException {
        return this.rowSet.getObject(columnIndex,map);
    }

    @Override
    public Object getObject(int columnIndex) throws SQLException {
        return this.rowSet.getObject(columnIndex);
    }

    @Override
    public Object getObject(String columnLabel, Map<String, Class<?>> map)
            throws SQLException {
        return this.rowSet.getObject(columnLabel,map);
    }

    @Override
    public Object getObject(String columnLabel) throws SQLException {
        return this.rowSet.getObject(columnLabel);
    }

    @Override
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // The value is cast, not converted. A value of another class raises ClassCastException,
        // and null passes through as null.
        return type.cast(this.rowSet.getObject(columnIndex));
    }

    @Override
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return type.cast(this.rowSet.getObject(columnLabel));
    }

    @Override
    public Ref getRef(int columnIndex) throws SQLException {
        return this.rowSet.getRef(columnIndex);
    }

    @Override
    public Ref getRef(String columnLabel) throws SQLException {
        return this.rowSet.getRef(columnLabel);
    }

    @Override
    public int getRow() throws SQLException {
        // The number counts within the current set. Example: with 3 own rows, the first row of the
        // next near set reports 1, not 4.
        return this.rowSet.getRow();
    }

    @Override
    public RowId getRowId(int columnIndex) throws SQLException {
        return this.rowSet.getRowId(columnIndex);
    }

    @Override
    public RowId getRowId(String columnLabel) throws SQLException {
        return this.rowSet.getRowId(columnLabel);
    }

    @Override
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return this.rowSet.getSQLXML(columnIndex);
    }

    @Override
    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return this.rowSet.getSQLXML(columnLabel);
    }

    @Override
    public short getShort(int columnIndex) throws SQLException {
        return this.rowSet.getShort(columnIndex);
    }

    @Override
    public short getShort(String columnLabel) throws SQLException {
        return this.rowSet.getShort(columnLabel);
    }

    /**
     * Returns the statement given to the constructor or setStatement, not one taken from the wrapped
     * set. In the copying path the source statement has already been closed by the time this is called.
     */
    @Override
    public Statement getStatement() throws SQLException {
        return this.statement;
    }

    @Override
    public String getString(int columnIndex) throws SQLException {
        return this.rowSet.getString(columnIndex);
    }

    @Override
    public String getString(String columnLabel) throws SQLException {
        return this.rowSet.getString(columnLabel);
    }

    @Override
    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return this.rowSet.getTime(columnIndex,cal);
    }

    @Override
    public Time getTime(int columnIndex) throws SQLException {
        return this.rowSet.getTime(columnIndex);
    }

    @Override
    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return this.rowSet.getTime(columnLabel,cal);
    }

    @Override
    public Time getTime(String columnLabel) throws SQLException {
        return this.rowSet.getTime(columnLabel);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal)
            throws SQLException {
        return this.rowSet.getTimestamp(columnIndex,cal);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return this.rowSet.getTimestamp(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel, Calendar cal)
            throws SQLException {
        return this.rowSet.getTimestamp(columnLabel,cal);
    }

    @Override
    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return this.rowSet.getTimestamp(columnLabel);
    }

    @Override
    public int getType() throws SQLException {
        return this.rowSet.getType();
    }

    @Override
    public URL getURL(int columnIndex) throws SQLException {
        return this.rowSet.getURL(columnIndex);
    }

    @Override
    public URL getURL(String columnLabel) throws SQLException {
        return this.rowSet.getURL(columnLabel);
    }

    @Override
    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return this.rowSet.getUnicodeStream(columnIndex);
    }

    @Override
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return this.rowSet.getUnicodeStream(columnLabel);
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        // Only the current set's warnings are returned.
        return this.rowSet.getWarnings();
    }

    @Override
    public boolean isAfterLast() throws SQLException {
        // After next() has returned false on a chain, the current set is the last near set, so
        // this reports that set's position.
        return this.rowSet.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() throws SQLException {
        return this.rowSet.isBeforeFirst();
    }

    @Override
    public boolean isClosed() throws SQLException {
        // The cached row set does not answer isClosed, so the result set keeps its own flag.
        return closed;
    }

    @Override
    public boolean isFirst() throws SQLException {
        return this.rowSet.isFirst();
    }

    @Override
    public boolean isLast() throws SQLException {
        return this.rowSet.isLast();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // This answers for the current cached set, not for this wrapper class.
        return this.rowSet.isWrapperFor(iface);
    }

    @Override
    public boolean last() throws SQLException {
        // This moves to the last row of the current set, not to the last row of the final near
        // set.
        return this.rowSet.last();
    }

    @Override
    public boolean rowDeleted() throws SQLException {
        return this.rowSet.rowDeleted();
    }

    @Override
    public boolean rowInserted() throws SQLException {
        return this.rowSet.rowInserted();
    }

    @Override
    public boolean rowUpdated() throws SQLException {
        return this.rowSet.rowUpdated();
    }

    /**
     * When the current set is exhausted, the next near result set's rows take its place.
     */
    @Override
    public boolean next() throws SQLException {
        // The cached row set throws when moved past its end again, so the end is remembered here.
        if (exhausted) {
            // Once the end has been reached, returning here leaves rowSet on the last set that was
            // read.
            return false;
        }
        // The loop skips empty near sets. Example: own 2 rows, near A 0 rows, near B 1 row. The
        // first two calls return true on the own rows. The third call finds the own set done,
        // moves to A (nearIndex 1), finds A empty, moves to B (nearIndex 2) and returns true. The
        // fourth call finds B done with nearIndex equal to size 2, so it sets exhausted and
        // returns false.
        while (!this.rowSet.next()) {
            if (nearIndex == nearResultSets.size()) {
                exhausted = true;
                return false;
            }
            // The near set's cursor has to be before its first row. rewind puts it back there for
            // every near set that has been entered.
            this.rowSet = nearResultSets.get(nearIndex++).rowSet;
        }
        return true;
    }

    /**
     * Goes back to the own rows, so that next() reads them and the near result sets' rows again.
     */
    private void rewind() throws SQLException {
        // Only the first nearIndex near sets have been entered, so only those are moved back. The
        // own set's cursor is left for the caller to position.
        for (int i = 0; i < nearIndex; i++) {
            nearResultSets.get(i).rowSet.beforeFirst();
        }
        nearIndex = 0;
        this.rowSet = ownRowSet;
        exhausted = false;
    }

    @Override
    public boolean previous() throws SQLException {
        // This moves only within the current set. Example: on a near set's first row, previous()
        // returns false and does not step back into the own rows.
        return this.rowSet.previous();
    }

    @Override
    public void refreshRow() throws SQLException {
        this.rowSet.refreshRow();
    }

    @Override
    public boolean relative(int rows) throws SQLException {
        // Like previous() and absolute(), this stays inside the current set and never crosses into
        // a neighbouring one.
        return this.rowSet.relative(rows);
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        // The fetch direction is set on the current set only, so sets that next() moves into later
        // keep their own settings.
        this.rowSet.setFetchDirection(direction);;
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        // The fetch size likewise applies to the current set only.
        this.rowSet.setFetchSize(rows);;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The unwrap request goes to the current cached set, not to this wrapper class.
        return this.rowSet.unwrap(iface);
    }

    @Override
    public boolean wasNull() throws SQLException {
        // This reports on the last getter call made on the current set.
        return this.rowSet.wasNull();
    }
}
