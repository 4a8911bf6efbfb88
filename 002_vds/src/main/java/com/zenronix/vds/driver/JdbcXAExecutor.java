/*
 * Runs SQL for an XA-capable driver. Read-only transactions and the NOXA setting take the plain
 * JDBC path, while other work runs inside an XA branch of the transaction on the thread's XA
 * connection. Detachability follows the transaction while a context is set and the driver
 * otherwise.
 */
package com.zenronix.vds.driver;

import com.zenronix.vds.Environment;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.VdsContext;

import java.sql.SQLException;

public class JdbcXAExecutor extends JdbcExecutor {
    private final JdbcXADriver driver;

    public JdbcXAExecutor(JdbcXADriver vdsJdbcDriver) {
        super(vdsJdbcDriver);
        this.driver = vdsJdbcDriver;
    }

    public JdbcXAExecutor(JdbcXADriver vdsJdbcDriver, String user, String password) {
        super(vdsJdbcDriver, user, password);
        this.driver = vdsJdbcDriver;
    }

    @Override
    public Status execute(VdsContext.Driver context, String command, AbstractParameters parameters) throws Exception {
        Transaction transaction = context.getVdsContext().getTransaction();

        if (transaction.isReadOnly() || Environment.getCurrentEnvironment().getProperty(Boolean.class, Environment.VdsParameter.NOXA)) {
            return super.execute(context, command, parameters);
        } else {
            if (!driver.isDetachAble()) {
                transaction.setDetachAble(false);
            }
            // The branch starts before the connection is fetched. The inherited conn field is then
            // pointed at the thread's XA connection so the shared two-argument execute uses it.
            transaction.start(driver);
            this.conn = driver.getXAConnection().getConnection();
            Status status = null;
            try {
                status = execute(command, parameters);
            } catch (SQLException e) {
                throw e;
            } finally {
                // 保证无论正常或异常，都结束本资源在事务中的分支
                transaction.end(driver);
            }
            return status;
        }

    }

    public boolean isDetachAble() {
        // context is set only by setContext and is cleared after the no-argument execute, so
        // outside that window the driver's setting decides. A null or read-only transaction is
        // always detachable.
        if (context != null) {
            Transaction transaction = context.getVdsContext().getTransaction();
            if (transaction == null || transaction.isReadOnly())
                return true;
        }
        return driver.isDetachAble();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return (T) this;
    }
}
