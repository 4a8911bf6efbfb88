/*
 * Assembles the runtime environment when Spring initializes this bean. afterPropertiesSet first
 * adds Table beans named as DynamicUpdater targets to tableList. It then builds the core
 * environment from the url parameters, registers the interceptors with it and with
 * FeatureCodeTree, and binds it to the VdsDriver found in DriverManager. Next it registers the
 * backends and opens a connection to database 0, which it uses to register extension functions,
 * create schemas and create a global temporary table for each loaded table in an HSQLDB model. It
 * finishes by setting the procedures and the firewall. The static block loads the VdsDriver class
 * before any driver lookup.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.firewall.Firewall;
import com.zenronix.vds.jdbc.VdsDriver;
import com.zenronix.vds.jdbc.url.LocalURL;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.mdb.DataModel;
import com.zenronix.vds.mdb.hsqldb.HsqldbModel;
import com.zenronix.vds.mdb.hsqldb.extend.Functions;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.AbstractTable;
import com.zenronix.vds.plugin.Integrate.FeatureCodeTree;
import com.zenronix.vds.plugin.Interceptor;
import com.zenronix.vds.spring.util.PowerfulMetaDataLoader;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Builds a com.zenronix.vds.Environment from the configured url, backends, tables, interceptors and
 * procedures, and binds it to the registered VdsDriver under url.
 */
public class Environment implements InitializingBean, ApplicationContextAware {
    private static final Log log = LogFactory.getLog(Environment.class);

    private ApplicationContext applicationContext;
    private String url;
    private String compatible;
    private List<Database> backends;
    private List<Table> tableList;
    private List<Interceptor> interceptors;
    private List<PredefinedProcedure> procedures;
    private Firewall firewall;

    static {
        // A missing driver class is only printed here; afterPropertiesSet then throws when
        // DriverManager holds no VdsDriver.
        try {
            String driver = "com.zenronix.vds.jdbc.VdsDriver";
            log.info("initialize " + driver);
            Class.forName(driver);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // getBean returns the post-processed proxies, so tableList gets the swappable instances.
        // tableList must be non-null and modifiable whenever any target is a Table.
        try {
            //获取所有DynamicUpdater
            Map<String, DynamicUpdater> dus = applicationContext.getBeansOfType(DynamicUpdater.class);
            if (!dus.isEmpty()) {
                for (DynamicUpdater du : dus.values()) {
                    if (du.getTargets() == null || du.getTargets().isEmpty()) {
                        continue;
                    }
                    for (String beanName : du.getTargets()) {
                        Object bean = applicationContext.getBean(beanName);
                        if (bean instanceof Table) {
                            tableList.add((Table) bean);
                        }
                    }
                }
            }
        } catch (BeansException e) {
            log.error("获取DynamicUpdater失败!", e);
            throw e;
        }

        Properties properties = getProperties();
        VdsDriver driver = getVdsDriver();
        if (driver == null) {
            throw new Exception("未找到vds驱动");
        }
        com.zenronix.vds.Environment environment = new com.zenronix.vds.Environment(
                properties);
        if (this.interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                environment.addInterceptor(interceptor);
                FeatureCodeTree.getInstance().addInterceptor(interceptor);
            }
        }

        log.info("set Environment " + environment + " for " + url);
        // The environment is bound before backends and tables are loaded, so it is reachable under
        // url while it is still being filled.
        driver.setEnvironment(url, environment);

        PowerfulMetaDataLoader loader = new PowerfulMetaDataLoader();
        loader.setEnvironment(environment);

        if (this.backends != null) {
            loadDatabases(environment);
        }
        //HSQLDB
        HsqldbModel dataModel = new HsqldbModel();
        // The HSQLDB model is reached through database 0, which must be a JdbcDatabase, so at
        // least one JDBC backend is required.
        Connection connection = ((JdbcDatabase) environment.getDatabase(0))
                .getDataSource().getConnection();
        try {
            //注册扩展函数
            Functions.reg(connection);
            if (this.tableList != null) {
                loadTables(environment, loader, dataModel, connection);
            }
        } finally {
            // The nested finally still closes the loader when closing the connection throws.
            try {
                connection.close();
            } finally {
                loader.close();
            }
        }
        if (this.procedures != null) {
            loadProcedures(environment);
        }
        // The firewall is set last, after schemas and tables exist; a null firewall is passed on
        // unchanged.
        environment.setFireWall(this.firewall);
    }

    /**
     * Registers each procedure under its configured name, in list order.
     */
    private void loadProcedures(com.zenronix.vds.Environment environment) {
        for (PredefinedProcedure proc : procedures) {
            environment.setProcedure(proc.getName(), proc);
            if (log.isDebugEnabled()) {
                log.debug("loaded " + proc);
            }
        }
    }

    /**
     * For each configured table, this applies the environment's case sensitivity, fills in a
     * missing schema, makes sure the schema exists in both the environment and the HSQLDB model,
     * loads metadata through the loader and creates every resulting table in the model. Any
     * SQLException that is not tolerated aborts the whole load.
     */
    private void loadTables(com.zenronix.vds.Environment environment, PowerfulMetaDataLoader loader,
                            DataModel dataModel, Connection connection) throws SQLException {
        boolean caseSensitive = environment.isCaseSensitive();
        //表结构
        for (Table table : this.tableList) {
            table.setCaseSensitive(caseSensitive);
            checkAndSetSchema(table);
            Schema schema = environment.getSchema(table.getSchema());
            //不存在该schema，先创建
            if (schema == null) {
                // This is the first table of a new schema: the schema is registered and created in
                // the model, and errors here propagate.
                schema = new Schema();
                schema.setName(table.getSchema());
                schema.addTable(table);
                environment.addSchema(schema);
                dataModel.createSchema(connection, schema.getName());
            } else if ("V1".equalsIgnoreCase(this.compatible)) {
                // With compatible set to V1 (in any letter case), creation is retried for an
                // already known schema and only a duplicate error is tolerated; otherwise the
                // known schema is reused without touching the model.
                try {
                    dataModel.createSchema(connection, schema.getName());
                } catch (SQLException e) {
                    // Any other error code stops the load.
                    if (HsqldbModel.ERR_DUP_TABLE != e.getErrorCode()) {
                        throw e;
                    }
                    if (log.isDebugEnabled()) {
                        log.debug("schema has exist schemaname=[" + schema.getName() + "]");
                    }
                }
                schema.addTable(table);
            } else {
                schema.addTable(table);
            }
            List<Table> tables = null;
            try {
                // One configured table can yield several loaded tables; an empty result only
                // produces a warning, not an error.
                tables = loader.load(table);
            } catch (SQLException e) {
                log.error("load table error table=[" + table + "] | \n" + e);
                throw e;
            }
            if (tables.size() > 0) {
                //表结构信息
                for (Table tmpTable : tables) {
                    log.debug(tmpTable + " loaded");
                    createDataModelInMDB(dataModel, connection, tmpTable);
                }
            } else {
                log.warn("[VDS-2001] " + table + " not loaded");
            }
        }
    }

    /**
     * Only an AbstractTable without a schema is changed; its schema becomes the user name of the
     * first partition's JDBC data source. Each public getUser or getUserName method, matched
     * ignoring case, is called, and failures are swallowed. Each successful call overwrites user,
     * so the last match in getMethods order wins. If no user is found, the method throws
     * SQLException "Schema is null".
     */
    private void checkAndSetSchema(Table table) throws SQLException {
        if (table.getSchema() == null && table instanceof AbstractTable) {
            AbstractTable absTable = (AbstractTable) table;
            JdbcDatabase database = (JdbcDatabase) ((absTable.getAllPartitions().length > 0) ? absTable
                    .getAllPartitions()[0].getDatabase() : null);
            assert (database != null);
            DataSource dataSource = database.getDataSource();
            Class<? extends DataSource> clazz = dataSource.getClass();
            String user = null;
            // 通过数据源的getUser/getUserName取得用户名作为schema
            for (Method method : clazz.getMethods()) {
                if (method.getName().equalsIgnoreCase("getUser")
                        || method.getName().equalsIgnoreCase("getUserName")) {
                    try {
                        user = (String) method.invoke(dataSource);
                    } catch (Exception ignore) {
                    }
                }
            }
            if (user == null) {
                throw new SQLException("Schema is null");
            }
            absTable.setSchema(user);
        }
    }

    /**
     * Registers each backend under its own id, in list order.
     */
    private void loadDatabases(com.zenronix.vds.Environment environment) {
        for (Database database : this.backends) {
            environment.addDatabase(database.getId(), database);
            log.info("set Backend " + database.getId() + " :" + database);
        }
    }

    /**
     * Exposes the loaded table's metadata as a TableStruct whose methods read getMetaData on each
     * call, then creates a global temporary table with the same schema and name in the model.
     * Tolerated creation errors are swallowed and all others are rethrown.
     */
    private void createDataModelInMDB(DataModel dataModel,
                                      Connection connection, final Table table)
            throws SQLException {
        DataModel.TableStruct tableStruct = new DataModel.TableStruct() {
            public int getScale(int column) throws SQLException {
                return table.getMetaData().getScale(column);
            }

            @Override
            public int getPrecision(int column) throws SQLException {
                return table.getMetaData().getPrecision(column);
            }

            @Override
            public int getColumnType(int column) throws SQLException {
                return table.getMetaData().getColumnType(column);
            }

            @Override
            public String getColumnName(int column) throws SQLException {
                return table.getMetaData().getColumnName(column);
            }

            @Override
            public int getColumnCount() throws SQLException {
                return table.getMetaData().getColumnCount();
            }

            @Override
            public int getColumnDisplaySize(int column) throws SQLException {
                // Display size is always reported as 0, unlike the other values, which come from
                // metadata.
                return 0;
            }
        };
        try {
            dataModel.createTable(connection, table.getSchema(),
                    table.getName(), DataModel.TableType.GLOBAL_TEMPORARY,
                    tableStruct);
        } catch (SQLException e) {
            if (!ignoreCreateTableFault(e, table))
                throw e;
        }
    }

    /**
     * Returns true for tolerated errors: code -5581 only when the table has exactly one partition
     * whose fragments are null or number exactly one, and HsqldbModel.ERR_DUP_TABLE in every case.
     * For example, code -5581 with one partition of two fragments falls through to false, so the
     * error propagates.
     */
    private boolean ignoreCreateTableFault(SQLException e, Table table) {
        log.debug(e.getErrorCode() + e.getMessage());
        // 单表单分片时忽略-5581错误
        if (-5581 == e.getErrorCode()) {
            Partition[] paritions = table.getAllPartitions();
            if (paritions.length == 1
                    && (paritions[0].getAllFragments() == null || paritions[0]
                    .getAllFragments().length == 1)) {
                if (log.isDebugEnabled()) {
                    log.debug("single table cannot create in mdb tablename=["
                            + table.getName() + "] cause:" + e.getMessage());
                }
                return true;
            }
        }
        // table has exist
        if (HsqldbModel.ERR_DUP_TABLE == e.getErrorCode()) {
            if (log.isDebugEnabled()) {
                log.debug("table has exist tablename=[" + table.getName()
                        + "] cause:" + e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * Starts from the parameters parsed out of url and always sets compatible, defaulting to V2; a
     * value of V1 also changes schema handling in loadTables.
     */
    private Properties getProperties() throws Exception {
        LocalURL local = new LocalURL(url);
        Properties properties = local.getParameters();
        if (this.compatible == null) {
            properties.setProperty("compatible", "V2");
        } else {
            properties.setProperty("compatible", this.compatible);
        }
        return properties;
    }

    /**
     * Scans the drivers that DriverManager reports and keeps the last VdsDriver seen; it returns
     * null when there is none, which afterPropertiesSet turns into an exception.
     */
    private VdsDriver getVdsDriver() {
        Enumeration<java.sql.Driver> all = DriverManager.getDrivers();
        VdsDriver ret = null;
        while (all.hasMoreElements()) {
            java.sql.Driver driver = all.nextElement();
            if (driver instanceof VdsDriver) {
                ret = (VdsDriver) driver;
                if (log.isDebugEnabled()) {
                    log.debug("found VdsDriver " + ret);
                }
            }
        }
        return ret;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCompatible() {
        return this.compatible;
    }

    public void setCompatible(String compatible) {
        this.compatible = compatible;
    }

    public List<Database> getBackends() {
        return this.backends;
    }

    public void setBackends(List<Database> backends) {
        this.backends = backends;
    }

    public List<Table> getTableList() {
        return this.tableList;
    }

    public void setTableList(List<Table> tableList) {
        this.tableList = tableList;
    }

    public List<PredefinedProcedure> getProcedures() {
        return procedures;
    }

    public void setProcedures(List<PredefinedProcedure> procedures) {
        this.procedures = procedures;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public void setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Firewall getFirewall() {
        return firewall;
    }

    public void setFirewall(Firewall firewall) {
        this.firewall = firewall;
    }
}
