/*
 * Holds the state for one session on a JDBC connection: the connection itself, the current
 * transaction, and three sub-contexts. Logic and Driver are created with the context, while
 * Service stays null until setService is called. Each sub-context keeps a back reference to the
 * context that built it, so code holding only a sub-context can reach the connection and the
 * transaction. Driver keeps executors by int id. Service holds the state of one statement: its
 * command, parameters, options and SQL text, plus a parse of that SQL made on first request and
 * then cached.
 */
package com.zenronix.vds.util;

import com.zenronix.vds.Environment;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.driver.VdsExecutor;
import com.zenronix.vds.logic.parser.ResultUtil;
import com.zenronix.vds.logic.parser.VdsSqlParserManager;
import com.zenronix.vds.logic.parser.statement.VdsSqlParserStatement;
import com.zenronix.vds.service.ServiceParameter;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class VdsContext {
    private final Connection connection;
    /**
     * Null until newTransaction or setTransaction is called.
     */
    private Transaction transaction;
    /**
     * getService returns null until this is set.
     */
    private Service service;

    public static class Driver extends SubContext {
        private Map<Integer, VdsExecutor> executors = new HashMap<>();

        public Driver(VdsContext vdsContext) {
            super(vdsContext);
        }

        public VdsExecutor getVdsExecutor(int id) {
            return executors.get(id);
        }

        public void setVdsExecutor(int id, VdsExecutor exe) {
            // The first executor stored under an id is kept and later calls with that id are
            // ignored; this holds even when null was stored first, because containsKey is then
            // already true.
            if (executors.containsKey(id)) {
                return;
            } else {
                executors.put(id, exe);
            }
        }
    }

    public static class Logic extends SubContext {
        /**
         * A connection separate from the context's own connection; it is only stored and returned
         * here and is null until set.
         */
        private Connection hsqldb;
        private String tempTableName;
        private Environment.JdbcDialect dialect;

        public Logic(VdsContext vdsContext) {
            super(vdsContext);
        }

        public Connection getHsqldbConnection() {
            return hsqldb;
        }

        public void setHsqldbConnection(Connection conn) {
            this.hsqldb = conn;
        }

        public String getTempTableName() {
            return tempTableName;
        }

        public void setTempTableName(String tableName) {
            tempTableName = tableName;
        }

        public Environment.JdbcDialect getDialect() {
            return dialect;
        }

        public void setDialect(Environment.JdbcDialect dialect) {
            this.dialect = dialect;
        }
    }

    public static class Service extends SubContext {
        private final Statement statment;
        private VdsSqlParserStatement vdsSqlParserStatement;
        private String command;
        private ServiceParameter staticParameter;
        private ServiceParameter dynamicParameter;
        private AbstractParameters bindParameters;
        /**
         * Keyed by an int option type; values are read back through the unchecked getOption casts.
         */
        private Map<Integer, Object> options = new HashMap<>();//每个service的配置
        private String sql;

        /**
         * Clears the per-statement fields but keeps statment and the cached vdsSqlParserStatement,
         * so after reset getVdsSqlParserStatement still returns the earlier parse unless
         * setVdsSqlParserStatement(null) is called.
         */
        public void reset() {
            command = null;
            staticParameter = null;
            dynamicParameter = null;
            bindParameters = null;
            options.clear();
            sql = null;
        }

        public VdsSqlParserStatement getVdsSqlParserStatement() {
            // Parses lazily, once per cached result. The sql field is overwritten with the
            // rewritten text, so getSql returns the rewritten form after this call. A parse error
            // is thrown unchecked with its cause, and nothing is cached.
            if (vdsSqlParserStatement == null) {
                VdsSqlParserManager vdsSqlParserManager = new VdsSqlParserManager();
                try {
                    sql = ResultUtil.replaceWithBindNum(sql);
                    vdsSqlParserStatement = vdsSqlParserManager.parse(new StringReader(sql));
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            return vdsSqlParserStatement;
        }

        public void setVdsSqlParserStatement(VdsSqlParserStatement vdsSqlParserStatement) {
            this.vdsSqlParserStatement = vdsSqlParserStatement;
        }

        public String getSql() {
            return sql;
        }

        public void setSql(String sql) {
            // An equal non-null value leaves the field as it is, and null clears it. The cached
            // parse is not cleared, so a new SQL text set after parsing is not parsed again.
            if (sql != null && sql.equals(this.sql)) return;
            this.sql = sql;
        }

        public void setOption(int type, Object value) {
            options.put(type, value);
        }

        /**
         * The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
         * assigns the result, not here.
         */
        public <T> T getOption(int type) {
            Object value = options.get(type);
            return (T) value;
        }

        /**
         * A missing key and a key stored with a null value both give the default; for example,
         * with nothing stored under 3, getOption(3, 10) returns 10.
         */
        public <T> T getOption(int type, T default_value) {
            Object value = options.get(type);
            if (value == null) {
                return default_value;
            }
            return (T) value;
        }

        /**
         * The statement is fixed for the life of this Service; reset does not touch it.
         */
        public Service(VdsContext vdsContext, Statement statment) {
            super(vdsContext);
            this.statment = statment;
        }

        public Statement getStatment() {
            return statment;
        }

        public AbstractParameters getBindParameters() {
            return bindParameters;
        }

        public void setBindParameters(AbstractParameters parameters) {
            bindParameters = parameters;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public ServiceParameter getStaticParameter() {
            return staticParameter;
        }

        public void setStaticParameter(ServiceParameter staticParameter) {
            this.staticParameter = staticParameter;
        }

        public ServiceParameter getDynamicParameter() {
            return dynamicParameter;
        }

        public void setDynamicParameter(ServiceParameter dynamicParameter) {
            this.dynamicParameter = dynamicParameter;
        }
    }

    /**
     * Built with this context as their global; replacements passed to setLogic or setDriver keep
     * whatever context they were built with.
     */
    private Logic logic = new Logic(this);
    private Driver driver = new Driver(this);


    public VdsContext(Connection connection) {
        this.connection = connection;
    }

    /**
     * Base of the sub-contexts, holding the back reference to the owning context.
     */
    private abstract static class SubContext {
        protected final VdsContext global;

        public SubContext(VdsContext vdsContext) {
            this.global = vdsContext;
        }

        public VdsContext getVdsContext() {
            return global;
        }
    }

    public Connection getConnection() {
        return connection;
    }


    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        this.service = service;
    }

    public Logic getLogic() {
        return logic;
    }

    public void setLogic(Logic logic) {
        this.logic = logic;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * Replaces any current transaction with one whose Xid has new random global and branch ids.
     */
    public void newTransaction() {
        this.setTransaction(new Transaction(new VdsXid()));
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
