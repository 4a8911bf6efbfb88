/*
 * Collects driver, service and sharding settings and installs them into an Environment. Drivers
 * are keyed by id and services by code, and merge folds another Configuration in so that its
 * entries win on equal keys. activate then loads and registers each driver, makes driver 1 the
 * default, and picks a JDBC dialect when every driver has the same minor type. It registers each
 * service with its script and query flag as Properties, then builds schemas and partitioned tables
 * in the logic model. The nested Sharding keeps the table set and a lazy lookup cache that is
 * cleared whenever the set is replaced or merged.
 */
package com.zenronix.vds.config;

import com.zenronix.vds.Environment;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.driver.VdsDriverFactory;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.model.Schema;
import com.zenronix.vds.logic.model.VdsModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 使用xml，properties等，虚拟数据源配置信息的统一处理
 */
public class Configuration {

    /**
     * One logger is shared by all instances; debug messages are built only when debug is enabled.
     */
    private static Log log = LogFactory.getLog(Configuration.class);

    /**
     * Keyed by Driver id, so adding a driver with an id already present replaces the earlier
     * entry.
     */
    private Map<Integer, Driver> drivers = new HashMap<Integer, Driver>();
    /**
     * Keyed by the exact service code, so codes differing only in case are kept as separate
     * entries.
     */
    private Map<String, Service> services = new HashMap<String, Service>();
    /**
     * May stay null; activate then builds no tables, and merge adopts the other configuration's
     * sharding.
     */
    private Sharding sharding;

    public Map<Integer, Driver> getDrivers() {
        return drivers;
    }

    public void setDrivers(Map<Integer, Driver> drivers) {
        this.drivers = drivers;
    }

    public Map<String, Service> getServices() {
        return services;
    }

    public void setServices(Map<String, Service> services) {
        this.services = services;
    }

    public void addService(Service value) {
        // A null service throws here, because its code is read before the put.
        this.services.put(value.getCode(), value);

    }

    public void addDriver(Driver value) {
        this.drivers.put(value.getId(), value);
    }

    /**
     * Drivers must be registered first, because setDefaultDialect reads them back from the
     * environment rather than from this map.
     */
    public void activate(Environment environment) {
        for (Map.Entry<Integer, Driver> entry : drivers.entrySet()) {
            Driver dr = entry.getValue();
            try {
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuilder("initialize driver|driverinfo=[ID=").append(dr.getId()).append(",URL=")
                        .append(dr.getUrl()).append(",USER=").append(dr.getUser()).append(",XADS=").append(dr.getXads())
                        .append("]").toString());
                }
                // Loading the class lets a JDBC driver register itself. A missing class is only
                // logged, and the VdsDriver below is still created and registered.
                Class.forName(dr.getClazz());
            } catch (ClassNotFoundException e) {
                log.error(new StringBuilder("invalid ").append(dr.getClazz()).toString(), e);
            }
            VdsDriver driver =
                    VdsDriverFactory.createVdsDriver(dr.getId(), dr.getUrl(), dr.getUser(), dr.getPassword(),
                        dr.getXads());
            environment.driver.registerDriver(driver);
            // Only id 1 becomes the default driver; if no such id is configured, no default is set
            // here.
            if (driver.getId() == 1) {
                environment.driver.setDefaultDriver(driver);
            }
        }
        setDefaultDialect(environment);
        if (services != null) {
            Class<com.zenronix.vds.service.Service> cls;
            for (Map.Entry<String, Service> entry : services.entrySet()) {
                Service sr = entry.getValue();
                // Reset on every pass so that a failed lookup registers null instead of the
                // previous service's class, which leaves a script-only anonymous service.
                cls = null;
                if (sr.getClazz() != null) {
                    try {
                        // The cast is unchecked, so a class that does not implement the service
                        // type is not caught at this point.
                        cls = (Class<com.zenronix.vds.service.Service>) Class.forName(sr.getClazz());
                        if (log.isDebugEnabled()) {
                            log.debug(new StringBuilder("initialize service|serviceCode=[").append(sr.getCode())
                                .append("]").toString());
                        }
                    } catch (ClassNotFoundException e) {
                        log.warn(new StringBuilder("初化化服务 code=[").append(sr.getCode())
                            .append("]失败，未找到处理类 clazz，如果确认使用匿名服务，忽略本警告").toString());
                    }
                }
                Properties property = new Properties();
                // The script is never null here, because the Service constructor has already
                // appended to it.
                property.setProperty("UserScript", sr.getScript());
                // The query flag is passed as the string "1" or "0", not as a boolean.
                if (sr.isQuery()) {
                    property.setProperty("IsQuery", "1");
                } else {
                    property.setProperty("IsQuery", "0");
                }
                property.setProperty("ServiceCode", sr.getCode());
                environment.service.registerService(sr.getCode(), cls, property);

            }
        }
        VdsModel model = environment.logic.getModel();
        if (sharding != null && sharding.getTables() != null) {
            Schema schema;
            for (Sharding.Table table : sharding.getTables()) {
                // A schema is created and added to the model the first time one of its tables is
                // seen, so later tables reuse it.
                schema = model.getSchema(table.getSchema());
                if (schema == null) {
                    schema = new Schema(table.getSchema());
                    model.addSchema(schema);
                }
                com.zenronix.vds.logic.model.Table modelTable = new com.zenronix.vds.logic.model.Table(table.getName());
                // Null partitions are treated as an empty set, so the table is still added but is
                // never marked as sharded.
                for (Sharding.Table.Partition part : table.getPartitions() != null ? table.getPartitions()
                    : new HashSet<Sharding.Table.Partition>()) {
                    if (log.isDebugEnabled()) {
                        log.debug(new StringBuilder("initialize partitions|partitionInfo=[schema=")
                            .append(table.getSchema()).append(", table=").append(table.getName())
                            .append(", partId=").append(part.getId()).append(", accept=\"")
                            .append(part.getAccept().trim()).append("\"]").toString());
                    }
                    modelTable.addPartition(part.getId(), part.getAccept());
                    // Set inside the loop, so only tables with at least one partition are flagged
                    // as sharded.
                    modelTable.setSharding(true);
                }
                schema.addTable(modelTable);
            }
        }
    }

    private void setDefaultDialect(Environment environment) {
        // Stays null until the first registered driver is read. For example, two ORACLE drivers
        // give ORACLE, while ORACLE with MYSQL returns early and leaves the environment's dialect
        // unchanged.
        VdsDriver.MinorType type = null;
        for (int id : environment.driver.getAllDriverId()) {
            VdsDriver.MinorType driverType = environment.driver.getDriver(id).getMinorType();
            if (type == null) {
                type = driverType;
            } else if (type != driverType) {
                // 这些数据源的数据库类别不一致，系统无法决定采用哪一种配置
                return;
            }
        }
        // Reached with null only when no driver is registered.
        if (type == null) {
            return;
        }
        switch (type) {
            case ORACLE:
                environment.setDialect(Environment.JdbcDialect.ORACLE);
                break;
            case MYSQL:
                environment.setDialect(Environment.JdbcDialect.MYSQL);
                break;
            // Other minor types leave the dialect as it was.
            default:
                break;
        }
    }


    /**
     * Other's drivers and services overwrite entries with the same key. When a map here is null,
     * this configuration takes the other's map object itself, so later changes through either
     * configuration show in both.
     */
    public Configuration merge(Configuration other) {
        if (this.drivers != null) {
            this.drivers.putAll(other.getDrivers());
        } else {
            this.drivers = other.getDrivers();
        }

        if (this.services != null) {
            this.services.putAll(other.getServices());
        } else {
            this.services = other.getServices();
        }


        if (this.sharding != null) {
            // Delegates to Sharding.merge, which ignores a null argument.
            this.sharding.merge(other.getSharding());
        } else {
            this.sharding = other.getSharding();
        }
        return this;
    }

    /**
     * <p>
     * 数据源配置
     * </p>
     */
    public static class Driver {
        private int id; // 数据源ID, 1为缺省的
        private String clazz; // 驱动类名
        private String url; // 数据源连接URL
        private String user; // 登录ID
        private String password; // 密码
        /**
         * One entry per user filter; it starts empty, and it is only ever re-created if set to
         * null.
         */
        private List<Active> active = new ArrayList<Active>();
        /**
         * Passed unchanged to VdsDriverFactory and shown in the debug log.
         */
        private String xads;

        /**
         * This constructor leaves xads null.
         */
        public Driver(int id, String clazz, String url, String user, String password) {
            this.id = id;
            this.clazz = clazz;
            this.url = url;
            this.user = user;
            this.password = password;
        }

        public Driver(int id, String clazz, String url, String user, String password, String xads) {
            this.id = id;
            this.clazz = clazz;
            this.url = url;
            this.user = user;
            this.password = password;
            this.xads = xads;
        }

        public int getId() {
            return this.id;
        }

        public String getClazz() {
            return this.clazz;
        }

        public String getUrl() {
            return this.url;
        }

        public String getUser() {
            return this.user;
        }

        public String getPassword() {
            return this.password;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality and hash use only the id, matching the key used in the drivers map.
            if (obj instanceof Driver) {
                Driver other = (Driver) obj;
                if (this.id == other.id) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this.id;
        }

        /**
         * Holds one filter for one user; addActives always stores the user in upper case.
         */
        public static class Active {
            private String user;
            private String limit;
        }

        // 按用户汇总过滤条件，同一用户的多个条件以 OR 连接
        public Map<String, String> getActives() {
            // Filters for the same user are nested in order. For example, a=1, b=2 and c=3 for
            // ALICE give "((a=1) OR (b=2)) OR (c=3)".
            if (active == null) {
                return null;
            }
            Map<String, String> actives = new HashMap<String, String>();
            String user;
            for (Active entry : active) {
                // Upper-cased again so that keys match no matter how the entries were stored.
                user = entry.user.toUpperCase();
                if (actives.containsKey(user)) {
                    String old_limit = actives.get(user);
                    actives.put(user,
                        new StringBuilder("(").append(old_limit).append(") OR (").append(entry.limit).append(")")
                            .toString());
                } else {
                    actives.put(user, entry.limit);
                }
            }
            return actives;
        }


        /**
         * Appends to the existing filters rather than replacing them; a user already present gets
         * the new filter ORed in by getActives.
         */
        public void setActives(Map<String, String> actives) {
            if (active == null) {
                active = new ArrayList<Active>();
            }
            for (Map.Entry<String, String> entry : actives.entrySet()) {
                addActives(entry.getKey().toUpperCase(), entry.getValue());
            }
        }

        public void addActives(String user, String filter) {
            if (active == null) {
                active = new ArrayList<Active>();
            }
            Active act = new Active();
            // Upper-casing makes filters for "alice" and "Alice" merge under one key.
            act.user = user.toUpperCase();
            act.limit = filter;
            active.add(act);
        }

        public String getXads() {
            return this.xads;
        }
    }

    /**
     * 服务配置
     */
    public static class Service {

        private String code;
        private String clazz;
        private String script;
        private boolean query;

        public Service(String code, String clazz, String script, boolean query) {
            this.code = code;
            this.clazz = clazz;
            this.script = script;
            // A null script throws here. Otherwise a trailing newline is guaranteed, so "select 1"
            // is stored as "select 1\n".
            if (!this.script.endsWith("\n")) {
                this.script += "\n";
            }
            this.query = query;
        }

        public String getCode() {
            return code;
        }

        public String getClazz() {
            return clazz;
        }

        public String getScript() {
            return script;
        }

        public boolean isQuery() {
            return query;
        }

        @Override
        public boolean equals(Object obj) {
            // Codes are compared ignoring case, unlike the case-sensitive keys of the services
            // map.
            if (obj instanceof Service) {
                Service other = (Service) obj;
                return this.code.equalsIgnoreCase(other.code);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

    }

    /**
     * The tables field holds the configured tables; tableMaps caches lookups by upper-case
     * "SCHEMA.NAME" and is built lazily by getTable.
     */
    public static class Sharding {
        private Set<Table> tables;
        private Map<String, Table> tableMaps;

        public static class Table {
            private String schema;
            private String name;
            private Set<Partition> partitions;

            /**
             * A partition's identity is its id alone, so a HashSet keeps the first partition added
             * for a given id and ignores later ones.
             */
            public static class Partition {
                private int id;
                private String accept;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getAccept() {
                    return accept;
                }

                public void setAccept(String accept) {
                    this.accept = accept;
                }

                // 用于加分区
                @Override
                public boolean equals(Object obj) {
                    if (obj instanceof Partition) {
                        Partition other = (Partition) obj;
                        if (other.id == this.id) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public int hashCode() {
                    return id;
                }
            }

            public String getSchema() {
                return schema;
            }

            public void setSchema(String schema) {
                this.schema = schema;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * Upper-cases both parts; schema "sales" with name "Orders" gives "SALES.ORDERS", and
             * a missing schema or name gives null.
             */
            public String getWholeTableName() {
                if (name == null || schema == null) {
                    return null;
                }
                return new StringBuilder(schema.toUpperCase()).append(".").append(name.toUpperCase()).toString();
            }

            public Set<Partition> getPartitions() {
                return partitions;
            }

            public void setPartitions(Set<Partition> partitions) {
                this.partitions = partitions;
            }

            public void addPartition(Partition partition) {
                // The set is created lazily, and a partition whose id is already present is not
                // added.
                if (this.partitions == null) {
                    this.partitions = new HashSet<Partition>();
                }
                this.partitions.add(partition);
            }

            @Override
            public boolean equals(Object obj) {
                // Tables match by whole upper-case name; a table missing its schema or name equals
                // no other table.
                if (obj instanceof Table) {
                    if (getWholeTableName() == null) {
                        return false;
                    }
                    Table other = (Table) obj;

                    if (this.getWholeTableName().equals(other.getWholeTableName())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int hashCode() {
                return this.getWholeTableName().hashCode();
            }
        }

        public Set<Table> getTables() {
            return tables;
        }

        public void setTables(Set<Table> tables) {
            this.tables = tables;
            // Cleared because cached entries may point to tables that are no longer in the new
            // set.
            this.tableMaps = null;
        }

        public void addTable(Table table) {
            // Lazily creates the set; a table whose whole name is already present is kept and the
            // new one is dropped.
            if (tables == null) {
                tables = new HashSet<Table>();
            }
            tables.add(table);
        }
        public void merge(Sharding other) {
        	if (other == null) {
        		return;
        	}
            // Cleared because the table objects may be replaced below.
            this.tableMaps = null;
            // Equal tables are removed before addAll because a HashSet keeps its existing element,
            // so this order lets the other's version win. If either side has no set, this takes
            // the other's set object itself, even when it is null.
            if (this.tables != null && other.tables != null) {
                for (Table table : other.getTables()) {
                    if (this.tables.contains(table)) {
                        this.tables.remove(table);
                    }
                }
                this.tables.addAll(other.getTables());
            } else {
                this.tables = other.getTables();
            }
        }

        public void setTables(Collection<Table> values) {
            // Unlike the Set overload, this adds to any existing tables instead of replacing them.
            if (this.tables == null) {
                tables = new HashSet<Table>();
            }
            tables.addAll(values);
        }

        // 缓存查找结果，再次获取同一表的分片信息时不用遍历
        public Table getTable(String schema, String name) {
            // The key is built the same way as getWholeTableName, so lookup ignores case;
            // getTable("sales","orders") finds the table stored as SALES.ORDERS.
            if (tables == null) {
                return null;
            }
            if (tableMaps == null) {
                tableMaps = new HashMap<String, Table>();
            }
            String key = new StringBuilder(schema.toUpperCase()).append(".").append(name.toUpperCase()).toString();
            // Only hits are cached; a name that is not found is scanned for again on every call.
            if (tableMaps.containsKey(key)) {
                return tableMaps.get(key);
            }
            for (Table table : tables) {
                if (key.equals(table.getWholeTableName())) {
                    tableMaps.put(key, table);
                    return table;
                }
            }
            return null;

        }

    }

    public Sharding getSharding() {
        return sharding;
    }

    public void setSharding(Sharding sharding) {
        this.sharding = sharding;
    }
}
