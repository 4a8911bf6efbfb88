/*
 * Holds drivers keyed by id, services keyed by code and an optional sharding layout, and turns
 * them into live objects in an Environment. activate works in a fixed order. It first loads each
 * driver class and registers a pooled JdbcDatabase for it, then registers each service as a
 * Procedure, then reads table structures through those databases and adds each table to its
 * schema. The table step looks databases up by driver id, so it must come after the database step.
 * merge folds another Configuration into this one, and its entries replace ones with the same key.
 */
package com.zenronix.vds.v1.config;

import com.zenronix.vds.Environment;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.core.Procedure;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.util.Encode;
import com.zenronix.vds.v1.model.PartitionImpl;
import com.zenronix.vds.v1.model.TableImpl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.dbcp.BasicDataSource;

public class Configuration {
	private static Log log = LogFactory.getLog(Configuration.class);

	/**
	 * Equality and hash use only id, which is also the key of the drivers map.
	 */
	public static class Driver {
		private int id;
		private String clazz;
		private String url;
		private String user;
		private String password;

		/**
		 * One visibility rule for a driver: user holds the schema name, upper-cased when added,
		 * and limit holds the table filter used for that schema.
		 */
		public static class Active {
			private String user;
			private String limit;
		}

		private List<Active> active = new ArrayList<Active>();

		private String xads;

		public Driver(int id, String clazz, String url, String user, String password) {
			super();
			this.id = id;
			this.clazz = clazz;
			this.url = url;
			this.user = user;
			this.password = password;
		}

		public Driver(int id, String clazz, String url, String user, String password, String xads) {
			super();
			this.id = id;
			this.clazz = clazz;
			this.url = url;
			this.user = user;
			this.password = password;
			this.xads = xads;
		}

		public int getId() {
			return id;
		}

		public String getClazz() {
			return clazz;
		}

		public String getUrl() {
			return url;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return password;
		}

		public boolean equals(Object obj) {
			if (obj instanceof Driver) {
				Driver other = (Driver) obj;
				return id == other.id;
			} else {
				return false;
			}
		}

		public int hashCode() {
			return this.id;
		}

		/**
		 * Rules are grouped by upper-cased schema, and each further rule for the same schema is
		 * OR-ed onto the existing one. For example, limits A, B and C give "((A) OR (B)) OR (C)".
		 */
		public Map<String, String> getActives() {
			if (active == null)
				return null;
			Map<String, String> actives = new HashMap<String, String>();
			for (Active entry : active) {
				String user = entry.user.toUpperCase();
				if (actives.containsKey(user)) {
					String old_limit = actives.get(user);
					actives.put(user, "(" + old_limit + ") OR (" + entry.limit + ")");
				} else {
					actives.put(user, entry.limit);
				}
			}
			return actives;
		}

		/**
		 * This adds to the existing rules instead of replacing them.
		 */
		public void setActives(Map<String, String> actives) {
			if (active == null) {
				active = new ArrayList<Active>();
			}
			for (Entry<String, String> entry : actives.entrySet()) {
				this.addActives(entry.getKey().toUpperCase(), entry.getValue());
			}
		}

		public void addActives(String user, String filter) {
			if (active == null) {
				active = new ArrayList<Active>();
			}
			Active act = new Active();
			act.user = user.toUpperCase();
			act.limit = filter;
			active.add(act);
		}

		public String getXads() {
			return xads;
		}
	}

	/**
	 * Services compare and hash by code without regard to case, but the services map itself is
	 * keyed by the code exactly as given.
	 */
	public static class Service {
		private String code;
		private String clazz;
		private String script;
		private boolean query;

		public Service(String code, String clazz, String script, boolean query) {
			super();
			this.code = code;
			this.clazz = clazz;
			this.script = script;
			// A newline is appended when missing, so a stored script always ends with one.
			if (!this.script.endsWith("\n"))
				this.script += "\n";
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
			if (obj instanceof Service) {
				Service other = (Service) obj;
				return this.code.equalsIgnoreCase(other.code);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return code == null ? 0 : code.toUpperCase().hashCode();
		}
	}

	/**
	 * Describes tables whose rows are spread over several databases. Each table lists partitions,
	 * and each partition names a driver id and an accept value that is passed to PartitionImpl.
	 */
	public static class Sharding {
		public static class Table {
			private String schema;
			private String name;

			/**
			 * Partitions are equal by driver id alone, so the set keeps at most one partition per
			 * database for a table.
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

				@Override
				public boolean equals(Object obj) {
					if (obj instanceof Partition) {
						Partition other = (Partition) obj;
						if (other.id == this.id)
							return true;
						else
							return false;
					} else {
						return false;
					}
				}

				@Override
				public int hashCode() {
					return id;
				}
			}

			private Set<Partition> partitions;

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
			 * Schema "app" and name "orders" give "APP.ORDERS"; the result is null when either
			 * part is missing. Table equality and hash are built on this value.
			 */
			public String getWholeTableName() {
				if (this.name != null && this.schema != null) {
					return schema.toUpperCase() + "." + name.toUpperCase();
				}
				return null;
			}

			public Set<Partition> getPartitions() {
				return partitions;
			}

			public void setPartitions(Set<Partition> partitions) {
				this.partitions = partitions;
			}

			public void addPartition(Partition partition) {
				if (partitions == null)
					partitions = new HashSet<Partition>();
				partitions.add(partition);
			}

			@Override
			public boolean equals(Object obj) {
				if (obj instanceof Table) {
					// A table without both a schema and a name is never equal to anything, not
					// even to itself.
					if (getWholeTableName() == null)
						return false;
					Table other = (Table) obj;
					if (getWholeTableName().equals(other.getWholeTableName()))
						return true;
					else
						return false;
				} else {
					return false;
				}
			}

			@Override
			public int hashCode() {
				return getWholeTableName().hashCode();
			}
		}

		private Set<Table> tables;

		public Set<Table> getTables() {
			return tables;
		}

		public void setTables(Set<Table> tables) {
			this.tables = tables;
		}

		public void addTable(Table table) {
			if (tables == null)
				tables = new HashSet<Table>();
			tables.add(table);
		}

		/**
		 * Tables from other replace tables with the same name here. Removing them first is needed
		 * because addAll keeps an existing equal element instead of replacing it. The lookup cache
		 * is cleared because the set changes. If this object has no tables, it takes other's set
		 * itself rather than a copy.
		 */
		public void merge(Sharding other) {
			if (other == null)
				return;
			tableMaps = null;
			if (tables != null && other.tables != null) {
				for (Table table : other.getTables()) {
					if (tables.contains(table)) {
						tables.remove(table);
					}
				}
				tables.addAll(other.getTables());
			} else if (tables == null) {
				tables = other.getTables();
			}
		}

		/**
		 * Unlike setTables(Set), this adds to the current set.
		 */
		public void setTables(Collection<Table> values) {
			if (tables == null) {
				tables = new HashSet<Table>();
			}
			tables.addAll(values);
		}

		/**
		 * Cache from the SCHEMA.NAME key to its table, filled by getTable and reset by merge.
		 */
		private Map<String, Table> tableMaps;

		/**
		 * Builds the same key as getWholeTableName, so the lookup ignores case. Hits are cached,
		 * but misses are not, so a miss scans the set again on every call.
		 */
		public Table getTable(String schema, String name) {
			if (tables == null)
				return null;
			if (tableMaps == null) {
				tableMaps = new HashMap<String, Table>();
			}
			String key = schema.toUpperCase() + "." + name.toUpperCase();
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

	private Map<Integer, Driver> drivers = new HashMap<Integer, Driver>();
	private Map<String, Service> services = new HashMap<String, Service>();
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
		this.services.put(value.getCode(), value);
	}

	public void addDriver(Driver value) {
		this.drivers.put(value.getId(), value);
	}

	/**
	 * Databases must be registered before activateModel runs, because table loading fetches them
	 * by driver id.
	 */
	public void activate(Environment environment) throws SQLException {
		this.activateDatabase(environment);
		if (services != null)
			this.activateService(environment);
		this.activateModel(environment);
	}

	private void activateDatabase(Environment environment) {
		for (Entry<Integer, Driver> obj : drivers.entrySet()) {
			final Driver dr = obj.getValue();
			try {
				if (log.isDebugEnabled()) {
					log.debug("initialize driver|driverinfo=[ID=" + dr.getId() + ",URL=" + dr.getUrl() + ",USER=" + dr.getUser() + ",XADS=" + dr.getXads()
							+ "]");
				}
				// A class that fails to load is only logged, and the data source is still added.
				Class.forName(Encode.decodeWithPreffix(dr.getClazz()));
			} catch (ClassNotFoundException e) {
				log.error("invalid " + dr.getClazz(), e);
			}
			addDatabase(environment, dr);
		}
	}

	private void activateService(Environment environment) {
		for (Entry<String, Service> obj : services.entrySet()) {
			final Service sr = obj.getValue();
			// The Procedure reads the service's fields when it is asked for them.
			environment.setProcedure(sr.code, new Procedure() {

				@Override
				public String getName() {
					return sr.code;
				}

				@Override
				public String getExecutorClazz() {
					return sr.clazz;
				}

				@Override
				public String getContent() {
					return sr.script;
				}

			});
		}
	}

	private void activateModel(Environment environment) throws SQLException {
		this.activateTables(environment);
	}

	/**
	 * Each driver gets its own pool, with url, password and user each passed through
	 * Encode.decodeWithPreffix. The pool allows up to 1000 active connections, keeps at least one
	 * idle and opens one at start. Connections idle for 600000 ms (10 minutes) are evicted, and
	 * this is checked every 10000 ms.
	 */
	private void addDatabase(Environment environment, final Driver dr) {
		JdbcDatabase db = new JdbcDatabase();
		BasicDataSource dataSource = new BasicDataSource() {

			// toString shows the pool's url.
			@Override
			public String toString() {
				return super.url;
			}

		};
		dataSource.setUrl(Encode.decodeWithPreffix(dr.url));
		dataSource.setPassword(Encode.decodeWithPreffix(dr.password));
		dataSource.setUsername(Encode.decodeWithPreffix(dr.user));
		dataSource.setMaxActive(1000);
		dataSource.setMinIdle(1);
		dataSource.setInitialSize(1);
		dataSource.setMinEvictableIdleTimeMillis(60 * 10 * 1000);
		dataSource.setTimeBetweenEvictionRunsMillis(10000);
		// The type is the second ':'-separated part of the decoded url; for example
		// "jdbc:oracle:thin:..." gives "oracle". Only oracle, mysql and Altibase get a
		// validation query checked on borrow.
		String type = dataSource.getUrl().split(":")[1];
		if (type.equalsIgnoreCase("oracle")) {
			dataSource.setValidationQuery("select 1 from dual");
			dataSource.setTestOnBorrow(true);
		} else if (type.equalsIgnoreCase("mysql")) {
			dataSource.setValidationQuery("select 1");
			dataSource.setTestOnBorrow(true);
		} else if (type.equalsIgnoreCase("Altibase")) {
			dataSource.setValidationQuery("select 1 from dual");
			dataSource.setTestOnBorrow(true);
		}
		db.setDataSource(dataSource);
		db.setId(dr.getId());

		// The database is registered under the driver id, which activateTables and the sharding
		// partitions use to find it.
		environment.addDatabase(dr.getId(), db);
	}

	/**
	 * For each driver this loads the tables its Active rules allow and gives each one a default
	 * PartitionImpl on that driver's database, with no accept value. Each table then goes to its
	 * schema after sharding is applied.
	 */
	private void activateTables(Environment environment) throws SQLException {
		Set<com.zenronix.vds.model.Table> tables = new HashSet<com.zenronix.vds.model.Table>();

		for (Entry<Integer, Driver> obj : drivers.entrySet()) {
			final Driver dr = obj.getValue();
			JdbcDatabase db = (JdbcDatabase) environment.getDatabase(dr.getId());
			TableStructureJdbcLoader loader = new TableStructureJdbcLoader();
			loader.setEnvironment(environment);
			List<com.zenronix.vds.model.Table> tabs = loader.load(db, dr.getActives().entrySet());
			for (com.zenronix.vds.model.Table tab : tabs) {
				((TableImpl) tab).setRef(new PartitionImpl(null, db));
			}
			tables.addAll(tabs);
		}

		for (com.zenronix.vds.model.Table table : tables) {
			// The loader creates every schema it reads from, so this lookup finds the schema of
			// each loaded table.
			Schema schema = environment.getSchema(table.getSchema());
			schema.addTable(activatePartition(environment, table));
		}
	}

	/**
	 * A table named in sharding, with schema and name compared without regard to case, is replaced
	 * by a new TableImpl. The new table keeps the original metadata and default ref and gets one
	 * partition for each configured entry, bound to the database with that driver id. Any other
	 * table with no partitions gets its default ref as its only partition.
	 */
	private com.zenronix.vds.model.Table activatePartition(Environment environment, com.zenronix.vds.model.Table table) {
		if (sharding != null && sharding.getTables() != null) {
			for (Sharding.Table tabcf : sharding.getTables()) {
				if (tabcf.schema.equalsIgnoreCase(table.getSchema()) && tabcf.name.equalsIgnoreCase(table.getName())) {
					TableImpl newTable = new TableImpl();
					newTable.setName(table.getName());
					newTable.setSchema(table.getSchema());
					newTable.setRef(((TableImpl) table).getRef());
					newTable.setMetaData(table.getMetaData());

					for (Sharding.Table.Partition part : tabcf.partitions) {
						newTable.addPartition(new PartitionImpl(part.accept, environment.getDatabase(part.id)));
					}
					return newTable;
				}
			}
		}
		if (table.getAllPartitions().length == 0) {
			((TableImpl) table).addPartition(((TableImpl) table).getRef());
		}

		return table;
	}

	/**
	 * Values from other win for equal keys. When a field here is null, it takes other's map or
	 * sharding object itself, so later changes to either one are shared.
	 */
	public Configuration merge(Configuration other) {
		if (drivers != null)
			drivers.putAll(other.getDrivers());
		else
			drivers = other.getDrivers();
		if (services != null)
			services.putAll(other.getServices());
		else
			services = other.getServices();
		if (sharding != null) {
			sharding.merge(other.getSharding());
		} else {
			sharding = other.getSharding();
		}
		return this;
	}

	public Sharding getSharding() {
		return sharding;
	}

	public void setSharding(Sharding sharding) {
		this.sharding = sharding;
	}
}
