/*
 * Registers a JDBC driver that claims any URL beginning with jdbc:vds:local, ignoring case and
 * surrounding spaces, and gives each connection an Environment chosen per URL. On connect, the
 * synchronized checkURLEnvironment first looks up the URL's cached Environment. On a miss it
 * builds one through createURLEnvironment, and if that fails it falls back to the driver's default
 * Environment. The cache is keyed by the exact URL string, so URLs that differ only in case or
 * spacing get separate entries. Connections compare their Environment with this cache to notice
 * when the entry for their URL has been replaced.
 */
package com.zenronix.vds.jdbc;

import com.zenronix.vds.Environment;
import com.zenronix.vds.jdbc.impl.VdsConnection;
import com.zenronix.vds.jdbc.url.LocalURL;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VDS local JDBC driver, accepting URLs that start with jdbc:vds:local.
 */
public class VdsDriver implements Driver {
	
	private static Log log = LogFactory.getLog(VdsDriver.class);
	
	/**
	 * Compared against the lowercased, trimmed URL, so this prefix must itself stay lowercase.
	 */
	private static final String prefix = "jdbc:vds:local";
	
	/**
	 * Default Environment, used when loading a URL's environment fails; it stays null unless
	 * setEnvironment(Environment) is called.
	 */
	private Environment environment;
	
	/**
	 * Per-URL Environment cache; VdsConnection.isValid compares identity against these entries, so
	 * replacing an entry marks open connections for that URL as stale.
	 */
	private Map<String, Environment> envMaps = new ConcurrentHashMap<String, Environment>();
	
	static {
		try {
			// Runs once when the class is loaded, so loading the class is enough to register one
			// shared instance with DriverManager.
			VdsDriver driver = new VdsDriver();
			DriverManager.registerDriver(driver);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public boolean acceptsURL(String url) throws SQLException {
		if(url.toLowerCase().trim().startsWith(prefix))
			return true;
		return false;
	}
	
	public Connection connect(String url, Properties info) throws SQLException {
		// Returning null for a URL this driver does not accept lets DriverManager go on to other
		// registered drivers.
		if(acceptsURL(url)){
			/**
			 * 初始化VDS运行环境
			 */
			Environment env = checkURLEnvironment(url);
			VdsConnection conn = new VdsConnection(this, url, env);
			return conn;
		}else{
			return null;
		}
	}

	/**
	 * Synchronized so that two threads connecting with the same new URL do not both build its
	 * environment and extend the class loader twice.
	 */
	private synchronized Environment checkURLEnvironment(String url) {
		/**
		 * 获取Url的ENV
		 */
		Environment env = getEnvironment(url);
		if(env != null)
			return env;
		
		try {
			return createURLEnvironment(url);
		} catch (Exception e) {
			log.warn(new StringBuilder("URL|").append(url)
					.append("|无法加载Vds运行时环境，将使用默认值|").append(e.getMessage()).toString());
			// A non-null fallback is cached under this url, so later connects reuse it and never
			// retry the load.
			if(getEnvironment() != null)
				setEnvironment(url, getEnvironment());
			// Returns null when no default Environment was set, and the connection is then built
			// with that null.
			return getEnvironment();
		}
	}

	public Environment createURLEnvironment(String url) throws Exception,
			MalformedURLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		/**
		 * createEnvironment
		 */
		Environment env = null;
		
		LocalURL local = new LocalURL(url);
		// The comparison ignores case, so CLASSPATH or Default also skip extending the class
		// loader.
		if(!"classpath".equalsIgnoreCase(local.getVdsHome()) &&
				!"default".equalsIgnoreCase(local.getVdsHome())){
			/**
			 * 如果vdsHome不是classpath或default，则本地加载
			 * classpath 则 class-loader会自动加载
			 */
			addClassPath(local);
		}
		/**
		 * local的Parameters
		 */
		env = Environment.createEnvironment(local.getParameters());
		
		// Cached only after a successful build, so an exception above leaves no entry and
		// checkURLEnvironment falls back to the default.
		setEnvironment(url, env);
		
		return env;
	}
	
	public void addClassPath(LocalURL local) throws MalformedURLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// The cast requires the driver's loader to be a URLClassLoader; otherwise the
		// ClassCastException reaches checkURLEnvironment, which falls back to the default.
		final URLClassLoader loader = (URLClassLoader)this.getClass().getClassLoader();
		
		URL[] urls = new URL[3];
		urls[0] = new URL(new StringBuilder("file://").append(local.getVdsHome()).append("/").toString());
		urls[1] = new URL(new StringBuilder("file://").append(local.getVdsHome()).append("/lib/").toString());
		urls[2] = new URL(new StringBuilder("file://").append(local.getVdsHome()).append("/conf/").toString());

		// addURL is protected in URLClassLoader, so it is reached through reflection and made
		// accessible before it is invoked.
		final Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });

		method.setAccessible(true);
		
		/**
		 * 添加VDS HOME 至 ClassLoader
		 */
		method.invoke(loader, urls[0]);
		
		/**
		 * 添加VDS LIB至ClassLoader
		 */
		method.invoke(loader, urls[1]);
		/**
		 * 添加CONF至ClassLoader
		 */
		method.invoke(loader, urls[2]);
		
		/**
		 * 添加JAR至ClassLoader
		 */
		File libs = new File(urls[1].getPath());
		if(libs.exists() && libs.isDirectory()){
			// The array returned by listFiles is discarded; the filter does its work as a side
			// effect while the lib tree is walked.
			libs.listFiles(new FileFilter() {
				
				@Override
				public boolean accept(File file) {
					if(file.isFile() && file.getName().endsWith(".jar")){
						try {
							URL jurl = file.toURI().toURL();
							method.invoke(loader, jurl);
							if(log.isDebugEnabled())
								log.debug(new StringBuilder("add JAR | ").append(jurl.toString()).toString());
						} catch (Exception e) {
							// A jar that fails to be added is only printed, and scanning goes on
							// with the other files.
							e.printStackTrace();
						}
						return true;
					}
					// Recursing with this same filter also adds jars from nested subdirectories of
					// lib.
					if(file.isDirectory())
						file.listFiles(this);
					return false;
				}
			});
		}
		// The current thread's context class loader is set to the extended loader so that lookups
		// through it see the added entries.
		Thread.currentThread().setContextClassLoader(loader);
	}

	public int getMajorVersion() {
		return 0;
	}

	public int getMinorVersion() {
		return 0;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return null;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	
	public Environment getEnvironment(String url){
		return envMaps.get(url);
	}
	
	/**
	 * Replacing an entry makes isValid return false on connections that still hold the earlier
	 * Environment for that url.
	 */
	public void setEnvironment(String url, Environment environment){
		envMaps.put(url, environment);
	}
}
