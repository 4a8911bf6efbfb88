/*
 * Defines how a command runs on a driver. It can run in one execute call that takes context,
 * command and parameters, or through the three setters followed by the no-argument execute. The
 * returned Status names what the run produced, such as a result set, an update count, a swap table
 * or a transaction outcome, and Wrapper adds unwrap and isWrapperFor.
 */
package com.zenronix.vds.driver;

import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.VdsContext;

import java.sql.ResultSet;
import java.sql.Wrapper;

public interface VdsExecutor extends Wrapper {

    static enum Status {
        RESULT_SET_AVAILABLE,
        UPDATE_COUNT_AVAILABLE,
        STILL_EXECUTING,
        SWAP_TABLE_AVAILABLE,
        TRANSACTION_COMMITED,
        TRANSACTION_PREPARED,
        TRANSACTION_ROLLBACKED
        ;
    }

    static enum Mode {
        UNBLOCK,
        BLOCK
        ;
    }

    Status execute(VdsContext.Driver context, String command, AbstractParameters parameters) throws Exception;

    void setContext(VdsContext.Driver context);

    void setCommand(String command);

    void setParameters(AbstractParameters parameters);

    Status execute() throws Exception;

    ResultSet getResultSet();

    int getUpdateCount();

    String getTableName();

    void close();

    boolean isDetachAble();

}
