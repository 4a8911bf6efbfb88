/*
 * Gathers the JDBC operations the Vds driver does not support into nested classes for connection,
 * statement, prepared-statement and result-set methods. Each stub has the signature of the
 * matching java.sql method. Every stub does nothing but throw the exception that unrealized()
 * builds, so a call fails with SQLFeatureNotSupportedException before any argument is read.
 * unrealized() walks the current thread's stack to name the code that called the stub, prints that
 * stack to standard error and returns the exception for the stub to throw. No class here holds
 * fields or shared state, so the stubs can be called in any order and each call fails on its own.
 */
package com.zenronix.vds.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 未实现的抽象方法
 */
public class NonSupport
{
    /**
     * Builds, but does not throw, the exception every stub here raises. Stubs write "throw
     * unrealized()" so the compiler accepts them as ending without a return value, whatever their
     * return type. The result is a SQLFeatureNotSupportedException, a subtype of SQLException, so
     * it fits each stub's throws clause and lets JDBC callers tell an unsupported feature from a
     * failed query.
     */
    public static SQLException unrealized()
    {
		// On the usual JVM layout frame 0 is Thread.getStackTrace, 1 is this method, 2 the stub
		// that calls it and 3 the code that called the stub. The array must hold at least four
		// frames, so this is meant to be reached only through a stub.
		StackTraceElement eles[] = Thread.currentThread().getStackTrace();
        // Prints the current stack to standard error on every call, in addition to the returned
        // exception.
        Thread.dumpStack();
        int idx = 3;
		// Formatted as file:line:class#method() from frame 3. File name and line come from the
		// stack frame and may be null or negative when that information is unavailable.
		String method = eles[3].getFileName() + ":" + eles[3].getLineNumber() + "" + ":" + eles[3].getClassName() + "#" + eles[3].getMethodName() + "()";
		
        // Message example: "App.java:42:com.example.App#run() not implemented by Vds JDBC driver".
        return new SQLFeatureNotSupportedException(method + " not implemented by Vds JDBC driver");
    }

    /**
     * Declares no methods, so it adds no unsupported driver calls.
     */
    public static class Driver
    {
    }

    /**
     * Connection-style methods that are not supported. Each has the signature of the matching
     * java.sql.Connection method and always throws the exception built by unrealized(); none
     * changes any state before throwing.
     */
    public static class NConnection
    {
        /**
         * Stored-procedure calls fail in all three prepareCall overloads, whatever result set
         * type, concurrency or holdability is passed.
         */
        public CallableStatement prepareCall(String sql)
            throws SQLException
        {
            // The message built by unrealized names the caller of this method, not prepareCall
            // itself; the stub's own name shows up only in the stack dump printed to standard
            // error.
            throw unrealized();
        }

        /**
         * Gives no translated form of the SQL text, so code that passes SQL through nativeSQL
         * before preparing it fails at that step; a null or empty sql is not checked and fails the
         * same way.
         */
        public String nativeSQL(String sql)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Catalog and, further down, schema selection are rejected, so these calls never change
         * which catalog or schema is in use.
         */
        public void setCatalog(String catalog)
            throws SQLException
        {
            throw unrealized();
        }

        public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * No type map is returned, not even an empty one, so callers that read the current map to
         * add entries to it get the exception first.
         */
        public Map<String, Class<?>> getTypeMap()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The map is never stored or read, so custom SQL-to-Java type mappings cannot be
         * registered; a null map fails the same way as a filled one.
         */
        public void setTypeMap(Map<String, Class<?>> map)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Holdability can be neither set nor read; callers probing it must catch SQLException.
         */
        public void setHoldability(int holdability)
            throws SQLException
        {
            // Any holdability value, valid constant or not, reaches this throw unchecked.
            throw unrealized();
        }

        /**
         * No default holdability is reported either, so there is no value here to compare against
         * the ResultSet holdability constants.
         */
        public int getHoldability()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Savepoints cannot be created, rolled back to or released, so partial rollback is
         * unavailable.
         */
        public Savepoint setSavepoint()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The name is not checked, so a null, empty or repeated name fails exactly like the
         * unnamed form above.
         */
        public Savepoint setSavepoint(String name)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Since setSavepoint never returns a Savepoint, the argument can only come from elsewhere
         * or be null; either way the call fails and nothing is rolled back.
         */
        public void rollback(Savepoint savepoint)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Fails even for a null savepoint, so cleanup code that releases savepoints in a finally
         * block raises from there.
         */
        public void releaseSavepoint(Savepoint savepoint)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Holdability is the extra argument over the three-argument form; no combination of the
         * three int constants gets past the throw.
         */
        public CallableStatement prepareCall(String sql, int resultSetType,
            int resultSetConcurrency, int resultSetHoldability)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * No LOB, SQLXML, array or struct values can be created through this connection.
         */
        public Clob createClob()
            throws SQLException
        {
            // Fails before creating anything, so no Clob is handed out that the caller would later
            // need to free.
            throw unrealized();
        }

        public Blob createBlob()
            throws SQLException
        {
            throw unrealized();
        }

        public NClob createNClob()
            throws SQLException
        {
            throw unrealized();
        }

        public SQLXML createSQLXML()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Neither typeName nor the elements array is read; an empty or null array fails like a
         * full one.
         */
        public Array createArrayOf(String typeName, Object[] elements)
            throws SQLException
        {
            throw unrealized();
        }

        public Struct createStruct(String typeName, Object[] attributes)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * With setSchema and getSchema both failing, callers cannot confirm a schema switch by
         * reading it back.
         */
        public void setSchema(String schema)
            throws SQLException
        {
            throw unrealized();
        }

        public String getSchema()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * abort and both network-timeout calls throw, so no timeout or forced abort can be
         * arranged through this connection.
         */
        public void abort(Executor executor)
            throws SQLException
        {
            // The executor is never given a task, so nothing runs on it before or after the throw.
            throw unrealized();
        }

        /**
         * Zero, negative and positive millisecond values are all refused the same way, and no
         * timeout is stored for getNetworkTimeout to report.
         */
        public void setNetworkTimeout(Executor executor, int milliseconds)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Yields no value such as zero; the call throws instead, so a caller cannot read the
         * result as meaning no limit.
         */
        public int getNetworkTimeout()
            throws SQLException
        {
            throw unrealized();
        }

    }

    /**
     * Statement-style stubs. Extending NPreparedStatement means this class also carries every
     * prepared-statement stub below, on top of its own.
     */
    public static class NStatement extends NPreparedStatement
    {
        /**
         * Batching is unsupported: adding to a batch and clearing it both fail.
         */
        public void addBatch(String sql)
            throws SQLException
        {
            // Nothing is queued, so the sql string is dropped when the exception is raised.
            throw unrealized();
        }

        /**
         * A cancel request from another thread also gets this exception, and this method does not
         * touch the statement it meant to stop.
         */
        public void cancel()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Fails even when nothing has been added, as addBatch above never queues anything.
         */
        public void clearBatch()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Clearing warnings also throws, so callers that clear warnings after each statement must
         * catch SQLException.
         */
        public void clearWarnings()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Every execute and executeUpdate variant that asks for generated keys, by flag, column
         * index or column name, is rejected, and getGeneratedKeys below fails too.
         */
        public boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException
        {
            // The flag is not compared against any Statement constant, so even a request for no
            // generated keys fails here.
            throw unrealized();
        }

        /**
         * An empty index array is refused as well; the array's length is never read.
         */
        public boolean execute(String sql, int[] columnIndexes)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Names are not matched against anything, so null, empty or unknown column names give the
         * same error.
         */
        public boolean execute(String sql, String[] columnNames)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * No statement is run and no row count is produced through this overload.
         */
        public int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException
        {
            throw unrealized();
        }

        public int executeUpdate(String sql, int[] columnIndexes)
            throws SQLException
        {
            throw unrealized();
        }

        public int executeUpdate(String sql, String[] columnNames)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Fetch direction can be neither read nor changed.
         */
        public int getFetchDirection()
            throws SQLException
        {
            // No default direction is reported, so callers have no value read here to fall back
            // on.
            throw unrealized();
        }

        /**
         * Fails whatever ran before, so this class never hands out a generated-key result set.
         */
        public ResultSet getGeneratedKeys()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Concurrency and holdability of produced result sets are not reported.
         */
        public int getResultSetConcurrency()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Holdability cannot be read here either, as in NConnection, so neither the connection nor
         * the statement stubs report it.
         */
        public int getResultSetHoldability()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Named cursors are unsupported.
         */
        public void setCursorName(String name)
            throws SQLException
        {
            // The name is neither checked nor kept, so no cursor name exists for positioned
            // updates to refer to.
            throw unrealized();
        }

        /**
         * Every direction, including the forward constant, is refused, and none is stored for
         * getFetchDirection to return.
         */
        public void setFetchDirection(int direction)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Only this overload, taking a current-result flag, is rejected here.
         */
        public boolean getMoreResults(int current)
            throws SQLException
        {
            // Whatever current flag is passed, no open result set is kept or closed by this call.
            throw unrealized();
        }

        /**
         * Nothing is recorded, so isCloseOnCompletion below has no flag to report and fails too.
         */
        public void closeOnCompletion()
            throws SQLException
        {
            throw unrealized();
        }

        public boolean isCloseOnCompletion()
            throws SQLException
        {
            throw unrealized();
        }

    }

    /**
     * Prepared-statement stubs for stream, reader and LOB parameters. The int-length, long-length
     * and length-less overloads all fail, so no parameter can be supplied from an InputStream or
     * Reader through these methods.
     */
    public static class NPreparedStatement
    {
        /**
         * The parameter index is not range-checked; an index of zero or past the last placeholder
         * gives this not-supported error rather than an index error.
         */
        public void setAsciiStream(int parameterIndex, InputStream x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The long length sits beside the int form above; neither value is compared with how much
         * the stream holds.
         */
        public void setAsciiStream(int parameterIndex, InputStream x, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void setUnicodeStream(int parameterIndex, InputStream x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The reader is neither read nor closed, so the caller still owns it and must close it
         * after the exception.
         */
        public void setNClob(int parameterIndex, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        public void setNClob(int parameterIndex, Reader reader, long length)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The length is taken as a long but never used, so even a negative length yields the
         * not-supported error.
         */
        public void setNCharacterStream(int parameterIndex, Reader value,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void setNCharacterStream(int parameterIndex, Reader value)
            throws SQLException
        {
            throw unrealized();
        }

        public void setClob(int parameterIndex, Reader reader, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void setClob(int parameterIndex, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        public void setCharacterStream(int parameterIndex, Reader reader,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void setCharacterStream(int parameterIndex, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        public void setCharacterStream(int parameterIndex, Reader reader,
            int length)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The InputStream is left unread and open; whoever opened it must still close it.
         */
        public void setBlob(int parameterIndex, InputStream inputStream,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void setBlob(int parameterIndex, InputStream inputStream)
            throws SQLException
        {
            throw unrealized();
        }

        public void setBinaryStream(int parameterIndex, InputStream x,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void setBinaryStream(int parameterIndex, InputStream x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * x may be null here; nothing dereferences it before the throw.
         */
        public void setBinaryStream(int parameterIndex, InputStream x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        public void setAsciiStream(int parameterIndex, InputStream x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Parameter metadata is not available, so callers cannot ask for parameter count or types.
         */
        public ParameterMetaData getParameterMetaData()
            throws SQLException
        {
            throw unrealized();
        }

    }

    /**
     * Result-set stubs for the updatable-cursor part of the API. Each update method exists in a
     * column-index and a column-label form and both fail, so the result set can only be read,
     * never changed.
     */
    public static class NResultSet
    {
        /**
         * Column index and value are both unchecked, and the cursor position does not matter,
         * since the throw comes first.
         */
        public void updateArray(int columnIndex, Array x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateArray(String columnLabel, Array x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * This int-length form and the long and length-less stream forms that follow all fail the
         * same way, so no choice of length avoids the exception.
         */
        public void updateAsciiStream(int columnIndex, InputStream x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateAsciiStream(int columnIndex, InputStream x, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateAsciiStream(int columnIndex, InputStream x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateAsciiStream(String columnLabel, InputStream x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateAsciiStream(String columnLabel, InputStream x,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateAsciiStream(String columnLabel, InputStream x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * A null value is refused like a non-null one, so SQL NULL cannot be written this way;
         * updateNull below fails too.
         */
        public void updateBigDecimal(int columnIndex, BigDecimal x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBigDecimal(String columnLabel, BigDecimal x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBinaryStream(int columnIndex, InputStream x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBinaryStream(int columnIndex, InputStream x, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBinaryStream(int columnIndex, InputStream x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBinaryStream(String columnLabel, InputStream x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBinaryStream(String columnLabel, InputStream x,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBinaryStream(String columnLabel, InputStream x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * A Blob taken from another result set cannot be copied in, and the two InputStream forms
         * below are refused as well.
         */
        public void updateBlob(int columnIndex, Blob x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBlob(int columnIndex, InputStream inputStream, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBlob(int columnIndex, InputStream inputStream)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBlob(String columnLabel, Blob x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBlob(String columnLabel, InputStream inputStream,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBlob(String columnLabel, InputStream inputStream)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The column-label forms fail without looking the label up, so an unknown label gives this
         * error rather than a column-not-found one.
         */
        public void updateBoolean(int columnIndex, boolean x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBoolean(String columnLabel, boolean x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateByte(int columnIndex, byte x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateByte(String columnLabel, byte x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * An empty byte array fails like a full one; its length is never read.
         */
        public void updateBytes(int columnIndex, byte[] x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateBytes(String columnLabel, byte[] x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateCharacterStream(int columnIndex, Reader x, int length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateCharacterStream(int columnIndex, Reader x, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateCharacterStream(int columnIndex, Reader x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateCharacterStream(String columnLabel, Reader reader,
            int length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateCharacterStream(String columnLabel, Reader reader,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateCharacterStream(String columnLabel, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateClob(int columnIndex, Clob x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateClob(int columnIndex, Reader reader, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateClob(int columnIndex, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateClob(String columnLabel, Clob x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateClob(String columnLabel, Reader reader, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateClob(String columnLabel, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * No calendar or time-zone conversion of the date happens before the throw.
         */
        public void updateDate(int columnIndex, Date x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateDate(String columnLabel, Date x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * NaN and infinite values reach the throw like any other, since the argument is unused.
         */
        public void updateDouble(int columnIndex, double x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateDouble(String columnLabel, double x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateFloat(int columnIndex, float x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateFloat(String columnLabel, float x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateInt(int columnIndex, int x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateInt(String columnLabel, int x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateLong(int columnIndex, long x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateLong(String columnLabel, long x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNCharacterStream(int columnIndex, Reader x, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNCharacterStream(int columnIndex, Reader x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNCharacterStream(String columnLabel, Reader reader,
            long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNCharacterStream(String columnLabel, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNClob(int columnIndex, NClob nClob)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNClob(int columnIndex, Reader reader, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNClob(int columnIndex, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNClob(String columnLabel, NClob nClob)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNClob(String columnLabel, Reader reader, long length)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNClob(String columnLabel, Reader reader)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * National-character strings get no separate encoding step; the throw comes before any
         * conversion.
         */
        public void updateNString(int columnIndex, String nString)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNString(String columnLabel, String nString)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * With updateNull failing as well, no column value can be cleared through this class.
         */
        public void updateNull(int columnIndex)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateNull(String columnLabel)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * scaleOrLength is ignored, so a negative scale fails the same way as a valid one.
         */
        public void updateObject(int columnIndex, Object x, int scaleOrLength)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateObject(int columnIndex, Object x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateObject(String columnLabel, Object x, int scaleOrLength)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateObject(String columnLabel, Object x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateRef(int columnIndex, Ref x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateRef(String columnLabel, Ref x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Writing row changes back fails along with every update call above.
         */
        public void updateRow()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * RowId values cannot be written back, whatever result set they came from.
         */
        public void updateRowId(int columnIndex, RowId x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateRowId(String columnLabel, RowId x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateSQLXML(int columnIndex, SQLXML xmlObject)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateSQLXML(String columnLabel, SQLXML xmlObject)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateShort(int columnIndex, short x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateShort(String columnLabel, short x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * An empty string and null are both refused, so neither can be used to blank a text
         * column.
         */
        public void updateString(int columnIndex, String x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateString(String columnLabel, String x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateTime(int columnIndex, Time x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateTime(String columnLabel, Time x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The nanosecond part of the Timestamp is never read.
         */
        public void updateTimestamp(int columnIndex, Timestamp x)
            throws SQLException
        {
            throw unrealized();
        }

        public void updateTimestamp(String columnLabel, Timestamp x)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The insert row cannot be entered, filled or inserted, and moveToCurrentRow fails as
         * well.
         */
        public void insertRow()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Fails even when the cursor never left the current row, since moveToInsertRow below
         * cannot succeed either.
         */
        public void moveToCurrentRow()
            throws SQLException
        {
            throw unrealized();
        }

        public void moveToInsertRow()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Row-change queries give no answer at all; callers checking for deleted, inserted or
         * updated rows must catch SQLException.
         */
        public boolean rowDeleted()
            throws SQLException
        {
            throw unrealized();
        }

        public boolean rowInserted()
            throws SQLException
        {
            throw unrealized();
        }

        public boolean rowUpdated()
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * Reads through a Class argument fail for any requested type, including String or Object,
         * so no conversion is attempted.
         */
        public <T> T getObject(int columnIndex, Class<T> type)
            throws SQLException
        {
            throw unrealized();
        }

        /**
         * The column label is not resolved before the throw, so an unknown label gives the
         * not-supported error rather than a missing-column one.
         */
        public <T> T getObject(String columnLabel, Class<T> type)
            throws SQLException
        {
            throw unrealized();
        }

    }

}
