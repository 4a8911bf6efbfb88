package com.zenronix.vds.backend;

import com.zenronix.vds.StatementConfig;
import com.zenronix.vds.Transaction;

import javax.sql.DataSource;

/**
 * Represent a backend data source
 *
 */
public interface Database {

    /**
     * identity for the database
     * @return
     */
    int getId();

    /**
     * closed the ResultSet automatic after the backend resource closed.
     * @param transaction
     * @param cmd
     * @param parameters
     * @return ResultSet rest
     * @throws Exception
     */
    Object executeQuery(Transaction transaction, String cmd, Object[] parameters) throws Exception;

    /**
     * Write counterpart of executeQuery; runs the command within the given transaction.
     */
    Object executeUpdate(Transaction transaction, String cmd, Object[] parameters) throws Exception;

    /**
     * closed the ResultSet automatic after the backend resource closed.
     * @param transaction
     * @param cmd
     * @param parameters
     * @param statementConfig
     * @return ResultSet rest
     * @throws Exception
     */
    Object executeQuery(Transaction transaction, String cmd, Object[] parameters, StatementConfig statementConfig) throws Exception;

    /**
     * Same as the three-argument form; a null statementConfig keeps the driver defaults.
     */
    Object executeUpdate(Transaction transaction, String cmd, Object[] parameters, StatementConfig statementConfig) throws Exception;

    /**
     * Source the implementations draw their JDBC connections from.
     */
    DataSource getDataSource();

}
