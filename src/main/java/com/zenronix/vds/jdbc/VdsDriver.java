/*
 * Registers a JDBC driver for URLs starting with jdbc:vds:local and gives each accepted URL a
 * connection bound to a runtime Environment. connect asks checkURLEnvironment for the Environment
 * cached in envMaps under the parsed URL, and builds one in createURLEnvironment only on a miss.
 * Building may first put vdsHome, its lib and conf folders and every jar at any depth under lib on
 * a new class loader, which becomes the thread's context loader. It then either passes the spring
 * parameter to a reflectively loaded initializer, or creates the Environment from the URL
 * parameters and caches it.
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
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

/**
 * @description vds驱动
 */
public class VdsDriver implements Driver
{
	private static Log log = LogFactory.getLog(VdsDriver.class);
	
    private static final String prefix = "jdbc:vds:local";  //vds

    private Environment environment;

    /**
     * Static, so every driver instance shares one cache; keys are parsed LocalURL objects, so two
     * URL strings reach the same entry only when LocalURL's equals and hashCode say so.
     */
    private static Map<LocalURL, Environment> envMaps = new ConcurrentHashMap<LocalURL, Environment>();
    
    /**
     * Runs once when the class is loaded and registers one instance with DriverManager; a
     * registration failure is only printed, leaving the class loaded but unregistered.
     */
    static
    {
        try
        {
            VdsDriver driver = new VdsDriver();
            DriverManager.registerDriver(driver);
            if(log.isDebugEnabled())
            {
            	log.debug("registerDriver "+driver+"in "+DriverManager.class.getClassLoader());
            }
        }
        catch (SQLException e)
        {
           e.printStackTrace();
        }
    }
    
    @Override
    public boolean acceptsURL(String url) throws SQLException
    {
        // Trims and lower-cases first, so "  JDBC:VDS:LOCAL..." is accepted; anything else gives
        // false.
        return url.toLowerCase().trim().startsWith(prefix);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        // Returning null for a URL this driver does not accept lets DriverManager go on to the
        // other registered drivers, as the Driver contract expects.
        if (acceptsURL(url))
        {
            Environment env = checkURLEnvironment(url);
            return new VdsConnection(this,url,env);
        }
        return null;
    }

    /**
     * Synchronized on the driver instance, so two threads connecting through it cannot run the
     * build at once; the second re-checks the cache after the first has finished.
     */
    private synchronized Environment checkURLEnvironment(String url) throws SQLException
    {
        Environment env = getEnvironment(url);
        if(env != null)
        {
            return env;
        }
        log.warn("[VDS-0013] 找不到运行时环境，重新初始化url=["+url+"]");
        try
        {
            return createURLEnvironment(url);
        }
        catch(SQLException e1)
        {
            throw e1;
        }
        catch(Exception e)
        {
            // SQLExceptions pass through unchanged. Any other failure is logged and thrown as an
            // SQLException with its cause, so no connection is made without an environment.
            log.error("创建运行时环境失败",e);
            throw new SQLException("创建运行时环境失败", e);
        }
    }

    /**
     * @description 创建vds运行时环境
     * @param url
     * @return
     * @throws Exception 
     */
    public Environment createURLEnvironment(String url) throws Exception
    {
        LocalURL local = new LocalURL(url);
        //vdsHome=classpath/default不需要添加类路径
        if(!"classpath".equalsIgnoreCase(local.getVdsHome()) && !"default".equalsIgnoreCase(local.getVdsHome()))
        {
            addClassPath(local);
        }
        // With a spring parameter the initializer class is loaded by name, so it only has to be
        // present on this path; its constructor gets the parameter value, and the Environment is
        // then read back from envMaps rather than created here, so the result is whatever is
        // cached for this URL afterwards, or null if nothing is.
        String spring = local.getParameterValue("spring");
        Environment env = null;
        if(spring != null)
        {
            if(log.isDebugEnabled())
            {
                log.debug("use spring @"+spring+"for driver "+this);
            }
            Class<?> init = Class.forName("com.zenronix.vds.spring.Init");
            init.getConstructor(String.class).newInstance(spring);
            env = this.getEnvironment(url);
        }
        else
        {
           // Without spring the Environment comes from the URL parameters and is cached under this
           // URL, so later connects skip the build.
           env = Environment.createEnvironment(local.getParameters());
           this.setEnvironment(url, env);
        }  
        if(log.isDebugEnabled())
        {
            log.debug("create environment ["+env+"] for "+ url);
        }
        return env;
    }
    
    /**
     * @description 添加jar包和配置文件到工厂类加载器
     * @param local
     * @throws MalformedURLException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException 
     */
    public void addClassPath(LocalURL local) throws MalformedURLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
       // The application class loader is no URLClassLoader since Java 9, so the paths go into a
       // URLClassLoader over it, which becomes the thread's context class loader.
       class HomeClassLoader extends URLClassLoader {
           HomeClassLoader(ClassLoader parent) { super(new URL[0], parent); }
           @Override public void addURL(URL url) { super.addURL(url); }
       }
       // Parented to the driver's own loader; URLClassLoader asks its parent first, so classes the
       // driver can already see keep resolving there, and each call makes a new loader.
       final HomeClassLoader loader = new HomeClassLoader(this.getClass().getClassLoader());
       URL[] urls = new URL[3];
       // URLClassLoader reads an entry as a directory only when its URL ends with a slash, which
       // dirURL ensures; a vdsHome of /opt/vds gives /opt/vds/, /opt/vds/lib/ and /opt/vds/conf/.
       urls[0] = dirURL(new File(local.getVdsHome()));
       urls[1] = dirURL(new File(local.getVdsHome(), "lib"));
       urls[2] = dirURL(new File(local.getVdsHome(), "conf"));
       
       // HomeClassLoader opens addURL; the jar filter below calls it through the same Method.
       final Method method = HomeClassLoader.class.getDeclaredMethod("addURL", new Class[]{URL.class});
       method.setAccessible(true);
       
       method.invoke(loader , urls[0]);
       method.invoke(loader,urls[1]);
       method.invoke(loader, urls[2]);
       
       //递归添加子目录下的jar files
       File libs = new File(local.getVdsHome(), "lib").getAbsoluteFile();
       if(libs.exists() && libs.isDirectory())
       {
           // The filter runs for its side effect: each .jar file is added to the loader and each
           // subdirectory is walked by passing this same filter to its listFiles, so jars at any
           // depth are added; the returned arrays are ignored.
           libs.listFiles(new FileFilter(){

            @Override
            public boolean accept(File file)
            {
                if(file.isFile() && file.getName().endsWith(".jar"))
                {
                    // A jar whose URL cannot be added is printed and skipped, so the walk
                    // continues.
                    try
                    {
                        URL jurl = file.toURI().toURL();
                        method.invoke(loader, jurl);
                        if(log.isDebugEnabled())
                        {
                            log.debug("add JAR | "+jurl.toString());
                        }
                    }catch(Exception e){e.printStackTrace();}
                    return true;
                }
                
                if(file.isDirectory())
                {
                    file.listFiles(this);
                }
                return false;
            }});
       }
       // Only the calling thread's context class loader changes; other threads and the driver's
       // own loader do not see the added paths.
       Thread.currentThread().setContextClassLoader(loader);
    }

    private static URL dirURL(File dir) throws MalformedURLException
    {
        String s = dir.getAbsoluteFile().toURI().toString();
        // toURI already adds the slash for an existing directory; the check adds it for a path
        // that does not exist or is not a directory.
        return new URL(s.endsWith("/") ? s : s + "/");
    }

    @Override
    public int getMajorVersion()
    {
        return 2;
    }

    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        return null;
    }

    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public Environment getEnvironment()
    {
        return environment;
    }

    public void setEnvironment(Environment environment)
    {
        this.environment = environment;
    }

    public Environment getEnvironment(String url) throws SQLException
    {
        LocalURL lurl = null;
        // A URL that LocalURL cannot parse becomes an SQLException tagged VDS-e0015; a parsed URL
        // with no cached entry gives null, which checkURLEnvironment treats as a miss.
        try{lurl = new LocalURL(url);}catch(Exception e){throw new SQLException("[VDS-e0015]"+e);}
        
        return envMaps.get(lurl);
    }

    public void setEnvironment(String url, Environment environment)
    {
        LocalURL lurl = null;
        try{lurl = new LocalURL(url);}catch(Exception e){log.error("设置vds运行环境失败",e);}
        
        envMaps.put(lurl, environment);
    }
    
}
