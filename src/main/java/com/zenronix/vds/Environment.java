/*
 * Builds and holds one VDS runtime: configuration properties with built-in defaults, and
 * registries of schemas, backend databases, predefined plans, procedures, interceptors and a
 * firewall. Construction publishes the new instance in a thread-local slot while ConfigProvider
 * loads configuration, then restores the previous slot. getProperty is the single lookup path for
 * VdsParameter values, and it falls back to the static defaults. Database id 0 is special: on
 * first request getDatabase builds an in-memory HSQLDB temp database through a reflectively loaded
 * DBCP pool. execute creates a new Main for each call, which runs the SQL against this environment
 * and the given Context.
 */
package com.zenronix.vds;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.backend.jdbc.JdbcTempDatabase;
import com.zenronix.vds.core.Main;
import com.zenronix.vds.core.PredefinedPlan;
import com.zenronix.vds.core.Procedure;
import com.zenronix.vds.firewall.Firewall;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.plugin.Interceptor;
import com.zenronix.vds.plugin.InterceptorChain;
import com.zenronix.vds.v1.config.ConfigProvider;
import com.zenronix.vt.sqljep.function.Comparative;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.sql.DataSource;

public class Environment {
	/**
	 * A Comparative subclass built with a null value. NULL below is one shared public instance of
	 * it.
	 */
	private static class NullValue extends Comparative {
		public NullValue() {
			super(3, null);
		}
	}

	/**
	 * This field is not final, so any code can reassign the shared instance.
	 */
	public static NullValue NULL = new NullValue();

	/**
	 * The concurrency levels are 1, 2 and CONCURRENTLEVELUDDATE = 1 << 2 = 4. CONCURRENTLEVEL
	 * defaults to 1, the serial level.
	 */
	public static final int CONCURRENTLEVELSERIAL = 1;

	public static final int CONCURRENTLEVELSELECT = 2;

	/**
	 * 支持查询、更新、删除的并发
	 */
	public static final int CONCURRENTLEVELUDDATE = CONCURRENTLEVELSERIAL << 2;

	public enum JdbcDialect {
		ORACLE, MYSQL, DB2, UNKOWN
	}

	/**
	 * Each constant's lowercased name is its property key. For example, NTHREAD is looked up as
	 * "nthread" and ACTIVEFIREWALL as "activefirewall".
	 */
	public enum VdsParameter {
		XMLFILE, LOADXML, DBFILE, LOADDB, NOEXCEPTION, DIRECTSQL, NTHREAD, NOXA, SPRING, COMPATIBLE, ACTIVEFIREWALL, CASESENSITIVE, CONCURRENTLEVEL
	}
	/**
	 * VDS参数的默认值
	 */
	private static Map<VdsParameter, Object> defaultValues = new HashMap<Environment.VdsParameter, Object>();

	static {
		// Set once at class load, before any Environment is built, so it applies to the whole JVM.
		System.setProperty("oracle.jdbc.J2EE13Compliant", "true");

		defaultValues.put(VdsParameter.XMLFILE, "vds.xml");
		defaultValues.put(VdsParameter.LOADXML, false);
		defaultValues.put(VdsParameter.DBFILE, "vds.properties");
		defaultValues.put(VdsParameter.LOADDB, true);
		defaultValues.put(VdsParameter.NOEXCEPTION, false);
		defaultValues.put(VdsParameter.DIRECTSQL, false);
		// Read from the VdsThreadCount system property at class load time. Integer.getInteger
		// returns 3 if that property is absent or not an integer.
		defaultValues.put(VdsParameter.NTHREAD, Integer.getInteger("VdsThreadCount", 3));
		defaultValues.put(VdsParameter.NOXA, false);
		// These two default to null, so getProperty returns null for them when they are not
		// configured.
		defaultValues.put(VdsParameter.SPRING, null);
		defaultValues.put(VdsParameter.COMPATIBLE, null);
		defaultValues.put(VdsParameter.ACTIVEFIREWALL, false);
		defaultValues.put(VdsParameter.CASESENSITIVE, false);
		defaultValues.put(VdsParameter.CONCURRENTLEVEL, CONCURRENTLEVELSERIAL);

		log = LogFactory.getLog(Environment.class);

		threadEnvironment = new ThreadLocal<Environment>();
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public int getConCurrentLevel() {
		return conCurrentLevel;
	}

	public void setConCurrentLevel(int conCurrentLevel) {
		this.conCurrentLevel = conCurrentLevel;
	}

	public boolean isActiveFireWall() {
		return activeFireWall;
	}

	public void setActiveFireWall(boolean activeFireWall) {
		this.activeFireWall = activeFireWall;
	}

	/**
	 * Properties may be null, and then every getProperty call returns its default.
	 */
	public Environment(Properties properties) throws SQLException {
		// Set current environment
		Environment old = getCurrentEnvironment();
		// While configuration loads, this instance is the thread's current environment, so code
		// that calls getCurrentEnvironment during construction sees it. The finally block restores
		// the previous value even when loading throws.
		setCurrentEnvironment(this);
		try {
			concurrent = new Concurrent();
			this.propertis = properties;
			String version = this.getProperty(String.class, VdsParameter.COMPATIBLE);
			// ConfigProvider runs when COMPATIBLE is unset or equals "V1" in any letter case. Any
			// other value skips it and leaves the registries empty.
			if (version == null || "V1".equalsIgnoreCase(version)) {
				ConfigProvider configProvider = new ConfigProvider(this);
				configProvider.getConfiguration();
			}
			// Each call unboxes the returned Boolean or Integer. This works only because these
			// three parameters have non-null defaults.
			this.setCaseSensitive(this.getProperty(Boolean.class, VdsParameter.CASESENSITIVE));
			this.setActiveFireWall(this.getProperty(Boolean.class, VdsParameter.ACTIVEFIREWALL));
			this.setConCurrentLevel(this.getProperty(Integer.class, VdsParameter.CONCURRENTLEVEL));
		} finally {
			// Restore current environment
			setCurrentEnvironment(old);
		}
	}

	public static Environment createEnvironment(Properties properties) throws SQLException {
		return new Environment(properties);
	}

	/**
	 * create by configration file
	 */
	public static Environment createEnvironment() throws SQLException {
		// Passes null properties, so every parameter takes its default. With COMPATIBLE unset,
		// ConfigProvider still runs.
		return new Environment(null);
	}

	private static Log log;

	public final Concurrent concurrent;

	private JdbcDialect dialect;

	public static Environment getCurrentEnvironment() {
		return threadEnvironment.get();
	}

	public static void setCurrentEnvironment(Environment environment) {
		threadEnvironment.set(environment);
	}

	private static ThreadLocal<Environment> threadEnvironment;

	/**
	 * Runs when the garbage collector finalizes the instance. It stops the Concurrent helper and
	 * logs that this environment is gone.
	 */
	@Override
	protected void finalize() throws Throwable {
		concurrent.shutdown();
		log.warn("[VDS-0010] " + this.toString() + " out of date");
		super.finalize();
	}

	public JdbcDialect getDialect() {
		return dialect;
	}

	public void setDialect(JdbcDialect dialect) {
		this.dialect = dialect;
	}

	private Properties propertis;

	private Map<String, Schema> allSchema = new HashMap<String, Schema>();

	private Map<Integer, Database> allDatabase = new HashMap<Integer, Database>();

	private Map<String, PredefinedPlan> allPredefinedPlan = new HashMap<String, PredefinedPlan>();

	private Map<String, Procedure> allProcedure = new HashMap<String, Procedure>();

	private InterceptorChain interceptorChain = new InterceptorChain();
	private Firewall fireWall;

	private boolean caseSensitive;

	private int conCurrentLevel;

	private boolean activeFireWall;

	public Properties getPropertis() {
		return propertis;
	}

	/**
	 * Get Vds property from the environment properties, falling back to the
	 * default value
	 * 
	 * @param <T>
	 * @param clazz
	 *            type of the returned value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getProperty(Class<T> clazz, VdsParameter paramter) {
		// The default is fetched first, so both the no-properties case and the missing-key case
		// return it unchanged.
		Object dval = defaultValues.get(paramter);
		if (propertis == null) {
			return (T) dval;
		}

		// Example: for CASESENSITIVE the key is "casesensitive".
		String val = propertis.getProperty(paramter.toString().toLowerCase());
		if (val == null) {
			return (T) dval;
		}
		if (clazz.equals(Boolean.class)) {
			// Only "true", in any case, gives true; "yes" or "1" give false.
			return (T) (Boolean) (val.equalsIgnoreCase("true"));
		} else if (clazz.equals(Integer.class)) {
			// Integer.decode also accepts hex and octal: "0x10" gives 16 and "010" gives 8. Text
			// that is not a number throws NumberFormatException.
			return (T) Integer.decode(val);
		} else {
			// Any other class gets the raw string. The unchecked cast means a caller asking for
			// another type gets ClassCastException at its own assignment.
			return (T) val;
		}
	}

	/**
	 * A new Main is created on every call, so Main keeps no state across calls. Per-command state
	 * lives in ctx.
	 */
	public Object execute(Context ctx, String sql, Object[] parameter, int iteration) throws Exception {
		Main main = new Main(this, ctx);
		return main.execute(sql, parameter, iteration);
	}

	public Map<String, Schema> getAllSchema() {
		return allSchema;
	}

	public void setAllSchema(Map<String, Schema> allSchema) {
		this.allSchema = allSchema;
	}

	public Schema getSchema(String schemaName) {
		return allSchema.get(schemaName);
	}

	public void addSchema(Schema schema) {
		allSchema.put(schema.getName(), schema);
	}

	public Map<Integer, Database> getAllDatabase() {
		return allDatabase;
	}

	public void setAllDatabase(Map<Integer, Database> allDatabase) {
		this.allDatabase = allDatabase;
	}

	/**
	 * The first lookup is made under the lock. Any id other than 0 is returned as found, which can
	 * be null.
	 */
	public Database getDatabase(int databaseID) {
		Database ret;
		synchronized (this) {
			ret = allDatabase.get(databaseID);
		}
		// For id 0 the check is repeated under the lock, so two threads racing here create the
		// temp database only once.
		if (databaseID == 0 && ret == null) {
			synchronized (this) {
				Database ret2 = allDatabase.get(databaseID);
				if (ret2 != null) {
					return ret2;
				}
				ret = new JdbcTempDatabase();

				// 动态加载org.apache.commons.dbcp.BasicDataSource
				try {
					// DBCP is loaded by name through this class's loader, so it is needed at
					// runtime only when the temp database is first used. If it is missing, the
					// catch below turns the error into a RuntimeException.
					@SuppressWarnings("unchecked")
					Class<? extends DataSource> clazz = (Class<? extends DataSource>) this.getClass()
							.getClassLoader().loadClass("org.apache.commons.dbcp.BasicDataSource");
					DataSource ds = clazz.newInstance();
					Field[] fields = clazz.getDeclaredFields();
					// Fields are matched by name, ignoring case, and written directly rather than
					// through setters. Fields with other names keep the pool's own defaults.
					for (Field field : fields) {
						field.setAccessible(true);
						if (field.getName().equalsIgnoreCase("driverClassName")) {
							field.set(ds, "org.hsqldb.jdbcDriver");
						} else if (field.getName().equalsIgnoreCase("url")) {
							// A random UUID in the in-memory URL gives each temp database its own
							// separate HSQLDB instance.
							field.set(ds, "jdbc:hsqldb:mem:temp#" + UUID.randomUUID());
						} else if (field.getName().equalsIgnoreCase("username")) {
							field.set(ds, "vds");
						} else if (field.getName().equalsIgnoreCase("password")) {
							field.set(ds, "vds");
						} else if (field.getName().equalsIgnoreCase("defaultAutoCommit")) {
							field.set(ds, false);
						} else if (field.getName().equalsIgnoreCase("maxActive")) {
							// The pool size follows the largest pool among the databases already
							// registered.
							field.set(ds, this.findMaxActive());
						}
					}
					((JdbcDatabase) ret).setDataSource(ds);
				} catch (Exception e) {
					throw new RuntimeException("get Hsqldb tempdatabase error", e);
				}
				// addDatabase is synchronized on this same object, and re-entering the lock this
				// thread already holds is allowed.
				this.addDatabase(0, ret);
				return ret;
			}
		} else {
			return ret;
		}
	}

	/**
	 * Starts at 8 and keeps the largest getMaxActive value found by reflection on each registered
	 * data source. Example: pools of 5 and 20 give 20.
	 */
	public int findMaxActive() {
		int maxActive = 8;
		try {
			Collection<Database> allDBs = allDatabase.values();
			for (Database db : allDBs) {
				@SuppressWarnings("unchecked")
				Class<? extends DataSource> clazz = (Class<? extends DataSource>) db.getDataSource().getClass();
				Method m = clazz.getMethod("getMaxActive");
				m.setAccessible(true);
				int tmpMaxActive = (Integer) m.invoke(db.getDataSource());
				if (maxActive < tmpMaxActive) {
					maxActive = tmpMaxActive;
				}
			}
		} catch (Exception e) {
			log.warn("[VDS-0012][Can not get dataSource maxActive]" + e);
			// If any data source lacks getMaxActive or the call fails, all values found so far are
			// discarded and 8 is used. Example: 20 plus one pool without the method gives 8.
			maxActive = 8;
		}
		return maxActive;
	}

	public synchronized void addDatabase(int databaseID, Database database) {
		allDatabase.put(databaseID, database);
	}

	public PredefinedPlan getPredefinedPlan(String planName) {
		return allPredefinedPlan.get(planName);
	}

	/**
	 * Returns the plan previously stored under this name, or null, as Map.put does. setProcedure
	 * works the same way.
	 */
	public PredefinedPlan setPreDefinedPlan(String name, PredefinedPlan predinedPlan) {
		return allPredefinedPlan.put(name, predinedPlan);
	}

	public Map<String, Procedure> getAllProcedure() {
		return allProcedure;
	}

	public void setAllProcedure(Map<String, Procedure> allProcedure) {
		this.allProcedure = allProcedure;
	}

	public Procedure getProcedure(String name) {
		return allProcedure.get(name);
	}

	public Procedure setProcedure(String name, Procedure proc) {
		return allProcedure.put(name, proc);
	}

	public void addInterceptor(Interceptor interceptor) {
		interceptorChain.addInterceptor(interceptor);
	}

	public List<Interceptor> getInterceptors() {
		return interceptorChain.getInterceptors();
	}

	public InterceptorChain getInterceptorChain() {
		return interceptorChain;
	}

	public Firewall getFireWall() {
		return fireWall;
	}

	public void setFireWall(Firewall fireWall) {
		this.fireWall = fireWall;
	}

}
