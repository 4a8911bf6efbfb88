/*
 * Implements a JDBC connection over a runtime Environment taken from VdsDriver, with one Context
 * shared by the connection and every statement it creates. Setup puts the connection into that
 * Context, along with the Environment's database 0 as the temporary database. checkTransaction
 * opens a Transaction when the Context has none, first swapping in the driver's current
 * Environment if the cached one was replaced. commit and rollback end that Transaction, close it
 * and clear it from the Context, so the next checkTransaction starts a new one. Statements are
 * created only with forward-only, read-only cursors closed at commit.
 */
package com.zenronix.vds.jdbc.impl;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.jdbc.NonSupport;
import com.zenronix.vds.jdbc.VdsDriver;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.VdsXid;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Properties;

public class VdsConnection extends NonSupport.NConnection implements Connection
{
	private static Log log = LogFactory.getLog(VdsConnection.class);
	
    /**
     * Client info; null until a setClientInfo call, and getClientInfo() returns this same object.
     */
    private Properties properties;
    
    /**是否自动提交事物*/
    private boolean autoCommit;
    
    /**是否关闭**/
    private boolean closed;
    
    private SQLWarning warnnings;
    
    /**
     * Connection的全局执行环境
     */
    protected final Context context = new Context();
    
    private VdsDriver driver;
    
    /**
     * Compared by identity with the driver's cached Environment in isValid, and replaced in
     * checkTransaction when they differ.
     */
    private Environment environment;
    
    private String url;
    
    /**
     * Kept only for getTransactionIsolation; no method here passes it to a Transaction.
     */
    private int transactionIsolation;
    
    private VdsDatabaseMetaData databaseMetaData;
    
    private boolean readOnly = false;

    /**
     * Looks up the Environment itself, and since this constructor declares no checked exception, a
     * lookup failure is logged and rethrown unchecked; init needs a non-null Environment, so the
     * URL must already have one cached.
     */
    public VdsConnection(VdsDriver vdsDriver,String url)
    {
        try
        {
            this.environment = vdsDriver.getEnvironment(url);
            init(vdsDriver, url);
        }
        catch(SQLException e)
        {
            log.error("获取"+url+"对应的运行环境失败",e);
            throw new RuntimeException(e);
        }
    }
    
    public VdsConnection(VdsDriver vdsDriver,String url,Environment env)
    {
        this.environment = env;
        init(vdsDriver, url);
    }
    
    /**
     * environment must be set before this runs, because database 0 is read from it as the
     * Context's temporary database.
     */
    private void init(VdsDriver vdsDriver,String url)
    {
        this.driver = vdsDriver;
        this.url = url;
        context.setConnection(this);
        context.setTempDatabase(environment.getDatabase(0)); //设置临时数据库
        this.databaseMetaData = new VdsDatabaseMetaData(this);
    }
    
    /**
     * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }
    
    /**
     * @see java.sql.Wrapper#unwrap(java.lang.Class)
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Casts without consulting isWrapperFor, so the result is this connection whatever
        // interface is asked for.
        return (T)this;
    }
    
    /**
     * @see java.sql.Connection#clearWarnings()
     */
    @Override
    public void clearWarnings() throws SQLException
    {
        warnnings= null;
    };
    
    /**
     * @see java.sql.Connection#close()
     */
    @Override
    public void close() throws SQLException
    {
        try
        {
            // Any open transaction is rolled back first; the finally block marks the connection
            // closed and closes the metadata even if the rollback throws.
            this.rollback();
        }
        finally
        {
            closed = true;
            this.databaseMetaData.close();
        }
    };
    
    /**
     * @see java.sql.Connection#commit()
     */
    @Override
    public void commit() throws SQLException
    {
        // With no open transaction this does nothing.
        Transaction transaction = this.context.getTransaction();
        if(transaction != null)
        {
            try
            {
                transaction.commit();
            }
            catch(Exception e)
            {
                // A failure of a read-only transaction is dropped; for any other transaction it
                // becomes an SQLException tagged VDS-e0035 carrying the original message.
                if(!transaction.isReadOnly())
                {
                     throw new SQLException("[VDS-e0035] transaction is readonly | "+e);
                }
            }
            finally
            {
                // Runs whether or not the commit succeeded, so a failed commit still ends the
                // transaction and the next checkTransaction begins a fresh one.
                transaction.close();
                context.setTransaction(null);
            }
        }
    }
    
    /**
     * @see java.sql.Connection#createStatement()
     */
    @Override
    public Statement createStatement() throws SQLException
    {
        // Chains to the three-argument form with CLOSE_CURSORS_AT_COMMIT, so these defaults pass
        // checkCursor.
        return createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }
    
    /**
     * @see java.sql.Connection#getAutoCommit()
     */
    @Override
    public boolean getAutoCommit() throws SQLException
    {
        return autoCommit;
    }
    
    /**
     * @see java.sql.Connection#getClientInfo()
     */
    @Override
    public Properties getClientInfo() throws SQLException
    {
        return properties;
    }
    
    /**
     * @see java.sql.Connection#getClientInfo(java.lang.String)
     */
    @Override
    public String getClientInfo(String name) throws SQLException
    {
        if(properties == null)
        {
            return null;
        }
        return properties.getProperty(name);
    }
    
    /**除非修改源代码否则此方法一直返回CLOSE_CURSORS_AT_COMMIT*/
    @Override
    public int getHoldability() throws SQLException
    {
        return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }
    
    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        return warnnings;
    }
    /**
     * @see java.sql.Connection#isClosed()
     */
    @Override
    public boolean isClosed() throws SQLException
    {
        return closed;
    }
    
    /**
     * @see java.sql.Connection#isReadOnly()
     */
    @Override
    public boolean isReadOnly() throws SQLException
    {
        return readOnly;
    }
    
    /**
     * @see java.sql.Connection#prepareStatement(java.lang.String)
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException
    {
        return prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }
    
    /**
     * @see java.sql.Connection#rollback()
     */
    @Override
    public void rollback() throws SQLException
    {
        Transaction transaction = this.context.getTransaction();
        if(transaction != null)
        {
            try
            {
                transaction.rollback();
            }
            catch(Exception e)
            {
                // Same handling as commit: a read-only transaction drops the failure, any other
                // throws VDS-e0036, and the finally block always closes and clears the
                // transaction.
                if(!transaction.isReadOnly())
                {
                     throw new SQLException("[VDS-e0036] transaction is readonly | "+e);
                }
            }
            finally
            {
                transaction.close();
                context.setTransaction(null);
            }
        }
    }
    
    /**
     * @see java.sql.Connection#setAutoCommit(boolean)
     */
    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        this.autoCommit = autoCommit;
    }
    
    /**
     * @see java.sql.Connection#setClientInfo(java.util.Properties)
     */
    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException
    {
        this.properties = properties;
    }
    
    /**
     * @see java.sql.Connection#setClientInfo(java.lang.String, java.lang.String)
     */
    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException
    {
        if(properties == null)
        {
            // Creates the Properties on first use, so a single pair can be stored without a prior
            // setClientInfo(Properties).
            setClientInfo(new Properties());
        }
        
        properties.setProperty(name, value);
    }
    
    /**处于可写事务中时不允许设置为只读模式*/
    @Override
    public void setReadOnly(boolean readOnly) throws SQLException
    {
        // Only switching to read-only is checked, and it is allowed with no transaction or a
        // read-only one; switching back is never blocked.
        if(readOnly)
        {
            Transaction transaction = this.context.getTransaction();
            if(transaction != null && !transaction.isReadOnly())
            {
                throw new SQLException("[VDS-e0037] 当前连接在事务中,不允许设置为只读模式");
            }
        }
        this.readOnly = readOnly;
    }
    
    /**
     * @description 检查Statement所需要的参数
     * @param resultSetType
     * @param resultSetConcurrency
     * @param resultSetHoldability
     * @throws SQLException
     */
    protected void checkCursor(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        // Checked in this order, so a call with both a scrollable type and an updatable
        // concurrency reports the type error VDS-e0032.
        if(resultSetType != java.sql.ResultSet.TYPE_FORWARD_ONLY)
        {
            throw new SQLException("[VDS-e0032] Vds only supports TYPE_FORWARD_ONLY cursors");
        }
        if(resultSetConcurrency != java.sql.ResultSet.CONCUR_READ_ONLY)
        {
            throw new SQLException("[VDS-e0033] Vds only supports CONCUR_READ_ONLY cursors");
        }
        if(resultSetHoldability != java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT)
        {
           throw new SQLException("[VDS-e0034] Vds only supports closing cursors at commit");
        }
    }
    
    /**
     * @see java.sql.Connection#createStatement(int, int, int)
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        checkCursor(resultSetType, resultSetConcurrency, resultSetHoldability);
        // The statement receives the shared Context rather than the connection.
        return new VdsStatement(context);
    }
    
    /**
     * @see java.sql.Connection#createStatement(int, int)
     */
    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return createStatement(resultSetType, resultSetConcurrency, java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }
    
    /**
     * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, int)
     * @description Vds只支持 RESULTSET_TYPES=TYPE_FORWARD_ONLY ,CONCURRENCY=CONCUR_READ_ONLY + HOLDABILITY=CLOSE_CURSORS_AT_COMMIT
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        checkCursor(resultSetType, resultSetConcurrency, resultSetHoldability);
        return new VdsPreparedStatement(context, sql);
    }
    
    /**
     * @see java.sql.Connection#prepareStatement(java.lang.String, int, int)
     * @description Vds只支持 RESULTSET_TYPES=TYPE_FORWARD_ONLY ,CONCURRENCY=CONCUR_READ_ONLY
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return prepareStatement(sql, resultSetType, resultSetConcurrency, java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT);
    }
    
    /**
     * @see java.sql.Connection#prepareStatement(java.lang.String, int)
     * @description 将忽略autoGeneratedKeys
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
    {
        return prepareStatement(sql);
    }

    /**
     * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
     * @description 将忽略columnIndexes
     */
    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
    {
        return prepareStatement(sql);
    }
    
    /**
     * @see java.sql.Connection#prepareStatement(java.lang.String, java.lang.String[])
     * @description 将忽略columnNames
     */
    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
    {
        return prepareStatement(sql);
    }
    
    /**
     * 检查当前运行环境是否稳定
     */
    @Override
    public boolean isValid(int timeout) throws SQLException
    {
        // The timeout is not used. True only while the driver maps this URL to the very
        // Environment object held here; once the driver caches a different one this gives false,
        // and an unparsable URL throws from the lookup.
        return this.environment == this.driver.getEnvironment(this.url);
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        // On garbage collection the connection is closed, so an open transaction is rolled back.
        this.close();
        super.finalize();
    }
    
    /**
     * @description 没有事务时创建新事务,运行环境失效时先重新获取运行环境
     * @param context
     * @throws SQLException
     */
    protected void checkTransaction(Context context) throws SQLException
    {
        // Nothing happens while a transaction is open, so the Environment is only refreshed
        // between transactions, never in the middle of one.
        Transaction tx = context.getTransaction();
        
        if(tx == null)
        {
            if(!this.isValid(0))
            {
                // The temporary database is reset from the new Environment as well, so the Context
                // never pairs the old database with the new Environment.
                this.environment = this.driver.getEnvironment(this.url);
                context.setTempDatabase(environment.getDatabase(0));
            }

            // Each new transaction gets a new VdsXid.
            tx = new Transaction(new VdsXid());
            context.setTransaction(tx);
        }
    }
    
    /**
     * @see java.sql.Connection#getMetaData()
     * @description 获取包含关于 Vds 数据库的表、支持的 SQL 语法、存储过程、此连接功能等信息的数据库元数据
     * @return 此连接的 VdsDatabaseMetaData 对象
     * @throws SQLException
     */
    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        // Returns the single metadata object built in init, which close also closes.
        return this.databaseMetaData;
    }

    public Environment getEnvironment()
    {
        return environment;
    }

    public void setEnvironment(Environment environment)
    {
        this.environment = environment;
    }
    
    /**
     * @return 当前设置的事务隔离级别
     */
    @Override
    public int getTransactionIsolation() throws SQLException
    {
        return this.transactionIsolation;
    }
    
    /**
     * @return vds
     */
    @Override
    public String getCatalog() throws SQLException
    {
        // Fixed catalog name, independent of the URL.
        return "vds";
    }
    
    @Override
    public void setTransactionIsolation(int level) throws SQLException
    {
        // Any int is accepted without checking it against the Connection level constants.
        this.transactionIsolation = level;
    }

    public String getUrl()
    {
        return url;
    }

    public VdsDriver getDriver()
    {
        return driver;
    }

}
