/*
 * Holds the services of one environment (driver and service managers, a concurrency manager, the
 * logic provider and the merged configuration) and reads VDS parameters from an optional
 * Properties object, with static defaults behind it. While the constructor builds these parts, the
 * new instance is the thread's current environment, so code running inside can reach it through
 * getCurrentEnvironment; the previous value is put back at the end. getProperty is also used
 * during construction to find an optional Spring XML file on the classpath.
 */
package com.zenronix.vds;

import com.zenronix.vds.config.Configuration;
import com.zenronix.vds.driver.VdsDriverManager;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 
 * 分支程序的运行环境。 不同的运行环境提供独立的加工链逻辑和内容。 允许在一个应用程序中运行多个运行环境互不干扰。<br>
 * 
 */
public class Environment {

	/**
	 * Jdbc连接方言,决定创建jdbc连接时的准备工作
	 * 
	 */
	public enum JdbcDialect {
		/**
		 * UNKOWN makes LogicProvider run no SQL syntax statement.
		 */
		ORACLE, MYSQL, UNKOWN
	}

	/**
	 * 对应配置文件中的属性键值
	 * 
	 */
	public enum VdsParameter {
		XMLFILE, LOADXML, DBFILE, LOADDB, NOEXCEPTION, DIRECTSQL, NTHREAD, NOXA, SPRING
	}

	/**
	 * 属性默认值
	 */
	private static Map<VdsParameter, Object> defaultValues = new HashMap<VdsParameter, Object>();

	/**
	 * properties文件，如果为null，则当前环境中读取到的均为默认值。
	 */
	private Properties propertis;

	/** 日志管理对象 */
	private static Log log = LogFactory.getLog(Environment.class);

	/**
	 * 并行管理器
	 */
	public final Concurrent concurrent;

	/**
	 * 当前运行环境配配置
	 */
	public final Configuration config;

	/**
	 * 加工逻辑
	 */
	public final LogicProvider logic;

	/** vds的数据访问驱动程序管理器 */
	public final VdsDriverManager driver;

	/** vds服务管理器 */
	public final ServiceManager service;

	/**
	 * jdbc的连接方言
	 */
	private JdbcDialect dialect;

	/**
	 * 当前线程所属的上下文环境
	 */
	private static ThreadLocal<Environment> threadEnvironment = new ThreadLocal<Environment>();

	static {
		System.setProperty("oracle.jdbc.J2EE13Compliant", "true");
		// 以下默认值在配置文件中没有配置时使用
		defaultValues.put(VdsParameter.XMLFILE, "vds.xml");
		defaultValues.put(VdsParameter.LOADXML, false);

		defaultValues.put(VdsParameter.DBFILE, "vds.properties");
		defaultValues.put(VdsParameter.LOADDB, true);

		defaultValues.put(VdsParameter.NOEXCEPTION, false);
		defaultValues.put(VdsParameter.DIRECTSQL, false);
		// Integer.getInteger takes the system property VdsThreadCount when it parses as an
		// integer, otherwise 3.
		defaultValues.put(VdsParameter.NTHREAD,
				Integer.getInteger("VdsThreadCount", 3));
		defaultValues.put(VdsParameter.NOXA, false);
		// With this null default, no Spring context is created unless the properties name a file.
		defaultValues.put(VdsParameter.SPRING, null);
	}

	public Environment(Properties properties) {
		// The previous thread environment is saved so that nested construction on the same thread
		// gets it back.
		Environment old = getCurrentEnvironment();
		Environment.setCurrentEnvironment(this);
		this.propertis = properties;
		this.driver = new VdsDriverManager();
		this.service = new ServiceManager();
		this.concurrent = new Concurrent();

		this.logic = new LogicProvider();
		// config is assigned before logic.create(this), so anything create reaches through this
		// environment already sees it.
		this.config = new ConfigProvider(this).getConfiguration();
		logic.create(this);
		
		try {
			String file = getProperty(String.class, VdsParameter.SPRING);
			if (file != null) {
				springApplicationContext = new ClassPathXmlApplicationContext(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Environment.setCurrentEnvironment(old);
	}

	public static Environment createEnvironment(Properties properties) {
		return new Environment(properties);
	}

	public static Environment createEnvironment() {
		return new Environment(null);
	}

	/**
	 * 获得当前上下文的运行环境
	 * 
	 * @return
	 */
	public static Environment getCurrentEnvironment() {
		return (Environment) threadEnvironment.get();
	}

	/**
	 * 设置当前线程的运行环境
	 * 
	 * @param environment
	 */
	public static void setCurrentEnvironment(Environment environment) {
		threadEnvironment.set(environment);
	}

	/**
	 * 标识运行环境过期，并关闭并行管理器
	 * 
	 * @throws Throwable
	 * 
	 * @see Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		this.concurrent.shutdown();
		log.warn(this.toString() + " out of date");
		super.finalize();
	}

	/**
	 * 返回当前的JDBC连接方言
	 */
	public JdbcDialect getDialect() {
		return dialect;
	}

	/**
	 * 设置当前jdbc的连接方言
	 * 
	 * @param dialect
	 */
	public void setDialect(JdbcDialect dialect) {
		this.dialect = dialect;
	}

	/**
	 * 返回当前运行环境中读取到的原始配置<br>
	 * 
	 * @return
	 */
	public Properties getPropertis() {
		return propertis;
	}

	/**
	 * 读取参数值 , 思路是:<br>
	 * 1.如果当前环境中设定了该值，则拿当前环境中的设置值<br>
	 * 2.否则拿预设值.<br>
	 * <br>
	 * 
	 * @param clazz
	 *            返回值的类型
	 * @param parameter
	 *            参数名称
	 * @return 参数值
	 */
	@SuppressWarnings("unchecked")
	public <T> T getProperty(Class<T> clazz, VdsParameter parameter) {
		// With no Properties, or no entry under the lowercase parameter name (NTHREAD becomes
		// "nthread"), the default is returned unconverted, whatever clazz asks for.
		Object dval = defaultValues.get(parameter);
		String val;
		if (this.propertis == null)
			return (T) dval;

		val = this.propertis.getProperty(parameter.toString().toLowerCase());
		if (val == null)
			return (T) dval;
		// Boolean is true only for "true" in any case, so "yes" is false; Integer uses decode, so
		// "0x10" reads as 16 and a non-number throws NumberFormatException; any other class gets
		// the raw string.
		if (clazz.equals(Boolean.class)) {
			return (T) new Boolean(val.equalsIgnoreCase("true"));
		} else if (clazz.equals(Integer.class)) {
			return (T) Integer.decode(val);
		}
		return (T) val;
	}

	private ApplicationContext springApplicationContext;
	
	public ApplicationContext getSpringApplicationContext() {
		return springApplicationContext;
	}
}
