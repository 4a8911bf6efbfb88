/*
 * Supplies JDBC methods that the Vds driver does not support, grouped by connection, statement,
 * prepared statement and result set, and each of them throws the SQLException built by unrealized.
 * That helper also prints the current stack to standard error and names the failing method in its
 * message. NStatement extends NPreparedStatement, so a statement also carries every
 * prepared-statement method below. None of these classes implements a java.sql interface itself,
 * but their methods use the JDBC signatures, so a subclass that also implements the matching
 * interface takes them as its implementations.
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
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.Executor;

public class NonSupport {

    /**
     * Returns the exception instead of throwing it, so each caller writes throw unrealized(). The
     * compiler then sees that methods with non-void return types end abruptly and needs no return
     * statement in them.
     */
    private static SQLException unrealized() {
        // Thread.getStackTrace returns the calling thread's frames with the most recent first, and
        // the indexing below depends on that order.
        StackTraceElement[] eles = Thread.currentThread().getStackTrace();
        // Prints a trace to standard error on every unsupported call, even when the caller later
        // catches the SQLException, so each such call leaves output behind.
        Thread.dumpStack();
        // Frame layout when the JVM omits no frames: 0 is Thread.getStackTrace, 1 is unrealized, 2
        // the stub such as NConnection.setCatalog, 3 the code that invoked that stub. The message
        // therefore names the stub, not the call site.
        int idx = 2;
        // The message has the form File:line:Class#method(), for example
        // NonSupport.java:N:com.zenronix.vds.jdbc.NonSupport$NConnection#setCatalog(). Nested
        // classes appear with a dollar sign, getFileName gives null and getLineNumber a negative
        // value when that debug information is absent, and inherited methods report the class that
        // declares them.
        String method = eles[idx].getFileName() +
                ":" + eles[idx].getLineNumber() +
                ":" + eles[idx].getClassName() +
                "#" + eles[idx].getMethodName() + "()";
        // The exception carries no SQLState and vendor code zero, so callers can tell this failure
        // from others only by its message text.
        return new SQLException(method + " not implemented by Vds JDBC driver");
    }

    /**
     * Has no members, so nothing is stubbed for the driver class here.
     */
    public static class Driver {
    }

    /**
     * Connection-level methods for callable statements, catalog and schema, type maps,
     * holdability, savepoints, large-object and structured-type factories, and network timeouts,
     * all of which fail.
     */
    public static class NConnection {

        /**
         * All three prepareCall overloads throw, so no callable statement can be obtained at any
         * result-set type, concurrency or holdability.
         */
        public CallableStatement prepareCall(String sql) throws java.sql.SQLException {
            throw unrealized();
        }

        /**
         * Fails without looking at the SQL, so a caller that passes every statement through
         * nativeSQL first stops before anything is executed.
         */
        public String nativeSQL(String sql) throws java.sql.SQLException {
            throw unrealized();
        }

        /**
         * Throws for any catalog argument, null included, and the argument is never read.
         */
        public void setCatalog(String catalog) throws java.sql.SQLException {
            throw unrealized();
        }

        public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
                throws SQLException {
            throw unrealized();
        }

        /**
         * Reading and writing the type map both fail, so custom mappings for user-defined types
         * can be neither installed nor inspected.
         */
        public Map<String, Class<?>> getTypeMap() throws SQLException {
            throw unrealized();
        }

        public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
            throw unrealized();
        }

        /**
         * The setter and the getter both throw, so holdability cannot even be queried, and code
         * that reads it to choose cursor handling must catch the SQLException.
         */
        public void setHoldability(int holdability) throws SQLException {
            throw unrealized();
        }

        public int getHoldability() throws SQLException {
            throw unrealized();
        }

        /**
         * Both setSavepoint forms, rollback(Savepoint) and releaseSavepoint throw, so no savepoint
         * can be created, used or released.
         */
        public Savepoint setSavepoint() throws SQLException {
            throw unrealized();
        }

        public Savepoint setSavepoint(String name) throws SQLException {
            throw unrealized();
        }

        /**
         * The Savepoint argument is never examined, so a null savepoint fails the same way as a
         * real one.
         */
        public void rollback(Savepoint savepoint) throws SQLException {
            throw unrealized();
        }

        public void releaseSavepoint(Savepoint savepoint) throws SQLException {
            throw unrealized();
        }

        public CallableStatement prepareCall(String sql,
                                             int resultSetType,
                                             int resultSetConcurrency,
                                             int resultSetHoldability)
                throws SQLException {
            throw unrealized();
        }

        /**
         * The Clob, Blob, NClob and SQLXML factories all fail, so no large value can be built
         * through the connection.
         */
        public Clob createClob() throws SQLException {
            throw unrealized();
        }

        public Blob createBlob() throws SQLException {
            throw unrealized();
        }

        public NClob createNClob() throws SQLException {
            throw unrealized();
        }

        public SQLXML createSQLXML() throws SQLException {
            throw unrealized();
        }

        /**
         * Neither typeName nor the element array is read, and the call fails even for an empty
         * array.
         */
        public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
            throw unrealized();
        }

        public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
            throw unrealized();
        }

        /**
         * Both schema accessors fail, so code that records the current schema when it connects
         * must catch the exception.
         */
        public void setSchema(String schema) throws SQLException {
            throw unrealized();
        }

        public String getSchema() throws SQLException {
            throw unrealized();
        }

        /**
         * The executor is not used and nothing is aborted, and the call fails at once.
         */
        public void abort(Executor executor) throws SQLException {
            throw unrealized();
        }

        /**
         * Fails for any timeout, zero included, and getNetworkTimeout below cannot report a value
         * either.
         */
        public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
            throw unrealized();
        }

        public int getNetworkTimeout() throws SQLException {
            throw unrealized();
        }
    }

    /**
     * Statement-level methods for batching, cancellation, warnings, generated keys, cursor names
     * and fetch direction. Through NPreparedStatement a statement also throws from every stream,
     * clob and blob setter, and the messages of those inherited methods name
     * NonSupport$NPreparedStatement.
     */
    public static class NStatement extends NPreparedStatement {

        /**
         * addBatch, clearBatch and executeBatch all throw, so batching fails at the first step
         * rather than only when the batch runs.
         */
        public void addBatch( String sql ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Fails at once without touching any running execution, so nothing in progress can be
         * stopped through this call.
         */
        public void cancel() throws SQLException {
            throw NonSupport.unrealized();
        }

        public void clearBatch() throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Even clearWarnings throws, so code that clears warnings after each statement gets a
         * SQLException and a printed stack every time.
         */
        public void clearWarnings() throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * The execute overloads that take a key argument all fail, whether keys are asked for by
         * flag, by column indexes or by column names.
         */
        public boolean execute( String sql, int autoGeneratedKeys ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public boolean execute( String sql, int[] columnIndexes ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public boolean execute( String sql, String[] columnNames ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public int[] executeBatch() throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * The same three key-requesting forms of executeUpdate fail, and no update count is
         * returned from them.
         */
        public int executeUpdate( String sql, int autoGeneratedKeys ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public int executeUpdate( String sql, int[] columnIndexes ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public int executeUpdate( String sql, String[] columnNames ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Fetch direction can be neither read here nor set through setFetchDirection below, and
         * both throw.
         */
        public int getFetchDirection() throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Fails whatever was executed before, so generated keys cannot be read through this
         * statement.
         */
        public ResultSet getGeneratedKeys() throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Concurrency and holdability queries fail rather than report a value.
         */
        public int getResultSetConcurrency() throws SQLException {
            throw NonSupport.unrealized();
        }

        public int getResultSetHoldability() throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * The name is never stored, so named cursors cannot be used.
         */
        public void setCursorName( String name ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setFetchDirection( int direction ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Only the overload that takes a current-result flag is stubbed here, and the flag is
         * never examined.
         */
        public boolean getMoreResults(int current) throws SQLException {
            throw NonSupport.unrealized();
        }
    }

    /**
     * Prepared-statement methods for stream, reader, clob and blob parameters and for parameter
     * metadata, and the base class of NStatement. Setters for plain values such as strings or
     * numbers are not among them.
     */
    public static class NPreparedStatement {

        /**
         * The int-length, long-length and no-length setAsciiStream forms all fail, so no overload
         * here binds an ASCII stream.
         */
        public void setAsciiStream( int parameterIndex, InputStream x, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setAsciiStream( int parameterIndex, InputStream x,
                                    long length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Fails for any length, zero included, before the stream is read.
         */
        public void setUnicodeStream( int parameterIndex, InputStream x,
                                      int length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Reader-based NClob binding fails with or without a length, and the reader is neither
         * read nor closed, so the caller still owns it.
         */
        public void setNClob( int parameterIndex, Reader reader )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setNClob( int parameterIndex, Reader reader,
                              long length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Both national character stream forms fail and leave the Reader untouched.
         */
        public void setNCharacterStream( int parameterIndex, Reader value,
                                         long length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setNCharacterStream( int parameterIndex, Reader value )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Both setClob forms fail for every index, with or without a length.
         */
        public void setClob( int parameterIndex, Reader reader, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setClob( int i, Reader reader ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * The long-length, no-length and int-length character stream overloads all throw, so
         * switching from one form to another does not help.
         */
        public void setCharacterStream( int parameterIndex, Reader reader,
                                        long length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setCharacterStream( int parameterIndex, Reader reader )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setCharacterStream( int parameterIndex, Reader reader,
                                        int length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Blob binding from an InputStream fails with or without a length, and the stream is not
         * consumed.
         */
        public void setBlob( int i, InputStream inputStream, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setBlob( int i, InputStream inputStream )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * The int, long and no-length binary stream forms all throw before the stream is read, so
         * its position is unchanged after the failure.
         */
        public void setBinaryStream( int parameterIndex, InputStream x, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setBinaryStream( int parameterIndex, InputStream x,
                                     long length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setBinaryStream( int parameterIndex, InputStream x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void setAsciiStream( int parameterIndex, InputStream x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Parameter count and types cannot be discovered here, and any call fails.
         */
        public ParameterMetaData getParameterMetaData() throws SQLException {
            throw NonSupport.unrealized();
        }

    }

    /**
     * Result-set methods for every updateX method, row insertion and the row-change queries. Each
     * updateX exists in a column-index form and a column-label form, and both throw, so no column
     * of the current row can be changed and no row inserted through these methods.
     */
    public static class NResultSet {

        /**
         * Neither argument is checked, so an out-of-range index or an unknown label gives this
         * same not-implemented error and no range error.
         */
        public void updateArray( int columnIndex, Array x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateArray( String columnLabel, Array x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Six ASCII stream overloads cover an index or a label with an int length, a long length
         * or no length, and every one throws.
         */
        public void updateAsciiStream( int columnIndex, InputStream x, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateAsciiStream( int columnIndex, InputStream x, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateAsciiStream( int columnIndex, InputStream x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateAsciiStream( String columnLabel, InputStream x, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateAsciiStream( String columnLabel, InputStream x, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateAsciiStream( String columnLabel, InputStream x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Null is not treated specially, so passing a null BigDecimal fails the same way.
         */
        public void updateBigDecimal( int columnIndex, BigDecimal x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBigDecimal( String columnLabel, BigDecimal x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Like the ASCII forms, six binary stream overloads by index or label and by kind of
         * length, all failing before the stream is read.
         */
        public void updateBinaryStream( int columnIndex, InputStream x, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBinaryStream( int columnIndex, InputStream x, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBinaryStream( int columnIndex, InputStream x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBinaryStream( String columnLabel, InputStream x, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBinaryStream( String columnLabel, InputStream x, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBinaryStream( String columnLabel, InputStream x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Blob updates fail whether given a Blob or an InputStream, with or without a length.
         */
        public void updateBlob( int columnIndex, Blob x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBlob( int columnIndex, InputStream inputStream, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBlob( int columnIndex, InputStream inputStream )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBlob( String columnLabel, Blob x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBlob( String columnLabel, InputStream inputStream, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBlob( String columnLabel, InputStream inputStream )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Primitive updates for boolean, byte, double, float, int, long and short fail in both
         * their index and their label form.
         */
        public void updateBoolean( int columnIndex, boolean x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBoolean( String columnLabel, boolean x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateByte( int columnIndex, byte x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateByte( String columnLabel, byte x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * A null or empty array fails the same way as any other.
         */
        public void updateBytes( int columnIndex, byte[] x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateBytes( String columnLabel, byte[] x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Six character stream overloads by index or label and by int, long or no length all
         * throw, and the Reader is left unread.
         */
        public void updateCharacterStream( int columnIndex, Reader x, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateCharacterStream( int columnIndex, Reader x, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateCharacterStream( int columnIndex, Reader x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateCharacterStream( String columnLabel, Reader reader, int length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateCharacterStream( String columnLabel, Reader reader,
                                           long length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateCharacterStream( String columnLabel, Reader reader )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Clob updates fail whether given a Clob or a Reader, with or without a length.
         */
        public void updateClob( int columnIndex, Clob x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateClob( int columnIndex, Reader reader, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateClob( int columnIndex, Reader reader ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateClob( String columnLabel, Clob x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateClob( String columnLabel, Reader reader, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateClob( String columnLabel, Reader reader )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Date, Time and Timestamp updates all fail, so no date or time column can be changed.
         */
        public void updateDate( int columnIndex, Date x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateDate( String columnLabel, Date x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateDouble( int columnIndex, double x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateDouble( String columnLabel, double x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateFloat( int columnIndex, float x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateFloat( String columnLabel, float x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateInt( int columnIndex, int x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateInt( String columnLabel, int x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateLong( int columnIndex, long x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateLong( String columnLabel, long x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * The national character stream updates fail in all four index, label and length
         * combinations.
         */
        public void updateNCharacterStream( int columnIndex, Reader x, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNCharacterStream( int columnIndex, Reader x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNCharacterStream( String columnLabel, Reader reader,
                                            long length ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNCharacterStream( String columnLabel, Reader reader )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * The NClob updates fail whether given an NClob or a Reader, by index or by label.
         */
        public void updateNClob( int columnIndex, NClob nClob )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNClob( int columnIndex, Reader reader, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNClob( int columnIndex, Reader reader )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNClob( String columnLabel, NClob nClob )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNClob( String columnLabel, Reader reader, long length )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNClob( String columnLabel, Reader reader )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * National string updates fail for both index and label, null strings included.
         */
        public void updateNString( int columnIndex, String nString )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNString( String columnLabel, String nString )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Setting a column to SQL NULL fails too, so a value cannot be cleared through this
         * method.
         */
        public void updateNull( int columnIndex ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateNull( String columnLabel ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * scaleOrLength is never examined, and the two-argument and three-argument forms fail
         * alike.
         */
        public void updateObject( int columnIndex, Object x, int scaleOrLength )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateObject( int columnIndex, Object x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateObject( String columnLabel, Object x, int scaleOrLength )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateObject( String columnLabel, Object x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Ref and RowId updates fail for every index and label.
         */
        public void updateRef( int columnIndex, Ref x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateRef( String columnLabel, Ref x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * Fails even when no column was updated before, and nothing is sent anywhere.
         */
        public void updateRow() throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateRowId( int columnIndex, RowId x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateRowId( String columnLabel, RowId x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * SQLXML updates fail in both forms, and the xmlObject argument is never read.
         */
        public void updateSQLXML( int columnIndex, SQLXML xmlObject )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateSQLXML( String columnLabel, SQLXML xmlObject )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateShort( int columnIndex, short x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateShort( String columnLabel, short x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * String updates fail too, so even the most common column type cannot be changed.
         */
        public void updateString( int columnIndex, String x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateString( String columnLabel, String x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateTime( int columnIndex, Time x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateTime( String columnLabel, Time x ) throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateTimestamp( int columnIndex, Timestamp x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        public void updateTimestamp( String columnLabel, Timestamp x )
                throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * moveToInsertRow, insertRow and moveToCurrentRow all throw, so the insert row cannot even
         * be entered.
         */
        public void insertRow() throws SQLException {
            throw NonSupport.unrealized();
        }

        public void moveToCurrentRow() throws SQLException {
            throw NonSupport.unrealized();
        }

        public void moveToInsertRow() throws SQLException {
            throw NonSupport.unrealized();
        }

        /**
         * rowDeleted, rowInserted and rowUpdated throw rather than answer, so callers that check
         * them after moving the cursor must catch the SQLException.
         */
        public boolean rowDeleted() throws SQLException {
            throw NonSupport.unrealized();
        }

        public boolean rowInserted() throws SQLException {
            throw NonSupport.unrealized();
        }

        public boolean rowUpdated() throws SQLException {
            throw NonSupport.unrealized();
        }

    }

}
