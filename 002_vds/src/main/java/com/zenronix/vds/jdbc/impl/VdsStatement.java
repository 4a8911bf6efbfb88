/*
 * A JDBC Statement that hands SQL text to a service layer instead of sending it to a database.
 * Every execute path goes through callVdsService. Built-in commands go to VdsCommandDispatcher.
 * Any other text is resolved to a Service: first by function-style syntax, then, if DIRECTSQL is
 * set, by annotate-style syntax. Options found in the text are applied to the context along the
 * way. The service's result then becomes either a wrapped VdsResultSet or the update count. The
 * single VdsContext.Service held in the context field is reset and refilled by each call, so
 * lookup steps communicate through it rather than through return values.
 */
package com.zenronix.vds.jdbc.impl;

import com.zenronix.vds.Environment;
import com.zenronix.vds.Transaction;
import com.zenronix.vds.cmd.VdsCommandDispatcher;
import com.zenronix.vds.jdbc.NonSupport;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.service.Service;
import com.zenronix.vds.service.ServiceManager;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.service.ServiceParameterStyleAnnotate;
import com.zenronix.vds.service.ServiceParameterStyleFunction;
import com.zenronix.vds.service.base.CachedService;
import com.zenronix.vds.service.base.PreparedService;
import com.zenronix.vds.service.base.Queryable;
import com.zenronix.vds.service.option.Option;
import com.zenronix.vds.service.option.OptionManager;
import com.zenronix.vds.service.single.CommonService;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.CommonParameters;
import com.zenronix.vds.util.VdsContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.context.ApplicationContext;

/**
 * VDS 的 JDBC Statement 实现类 执行入口
 * 
 */
public class VdsStatement extends NonSupport.NStatement implements Statement {

	/** 属性 */
	private int queryTimeout;
	private int maxRows;
	private int maxFieldSize;
	private int fetchSize;
	private boolean closed;
	private int updateCount;
	private boolean poolable;

	/** 结果集 */
	protected ResultSet resultSet;
	/** 连接 */
	protected VdsConnection connection;

	/** 是否含有多个结果集 */
	private boolean hasMoreResults;
	/** 服务上下文 */
	private final VdsContext.Service context;

	private static Log log = LogFactory.getLog(VdsStatement.class);

	/**
	 * Registers a new service context on the shared VdsContext and keeps a reference to it, so
	 * later calls on this statement read and write the same context object; the connection must be
	 * a VdsConnection or the cast fails.
	 */
	public VdsStatement(VdsContext context) {
		super();
		connection = (VdsConnection) context.getConnection();
		context.setService(new VdsContext.Service(context, this));
		this.context = context.getService();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	/**
	 * Closes the underlying ResultSet.
	 */
	public void close() throws SQLException {
		// The flag is set before the result set is closed, so isClosed reports true even if that
		// close throws.
		closed = true;
		if (resultSet != null) {
			resultSet.close();
		}
	}

	/**
	 * Execute an SQL statement.
	 */
	public boolean execute(String sql) throws SQLException {
		return callVdsService(sql, null);
	}

	/**
	 * Executes a single statement, expecting a single result.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		// Returns null, not an empty result, when the service produced an update count instead of
		// rows.
		if (execute(sql)) {
			return resultSet;
		} else {
			return null;
		}
	}

	/**
	 * Executes an update; returns -1 if the statement produced a result set.
	 */
	public int executeUpdate(String sql) throws SQLException {
		// Clears read-only on the connection before running, so an update is not rejected or
		// routed as a query.
		connection.setReadOnly(false);
		if (execute(sql)) {
			return -1;
		} else {
			// If the call returned false through the command dispatcher or a missing service,
			// updateCount still holds the value from an earlier execution.
			return updateCount;
		}
	}

	public Connection getConnection() throws SQLException {
		return connection;
	}

	public int getFetchSize() throws SQLException {
		return fetchSize;
	}

	public boolean getMoreResults() throws SQLException {
		// Reports a further result at most once per set flag, because the flag is cleared when it
		// is consumed.
		if (hasMoreResults && resultSet != null) {
			hasMoreResults = false;
			return true;
		} else {
			return false;
		}
	}

	public int getQueryTimeout() throws SQLException {
		return queryTimeout;
	}

	public ResultSet getResultSet() throws SQLException {
		// Clears the flag so that a later getMoreResults returns false for a result that has
		// already been fetched.
		hasMoreResults = false;
		return resultSet;
	}

	/**
	 * Only returns TYPE_FORWARD_ONLY.
	 */
	public int getResultSetType() throws SQLException {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean isPoolable() throws SQLException {
		return poolable;
	}

	public void setFetchSize(int rows) throws SQLException {
		fetchSize = rows;
	}

	public void setMaxFieldSize(int max) throws SQLException {
		maxFieldSize = max;
	}

	public void setMaxRows(int max) throws SQLException {
		maxRows = max;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		this.poolable = poolable;

	}

	public void setQueryTimeout(int seconds) throws SQLException {
		queryTimeout = seconds;
	}

	public int getMaxFieldSize() throws SQLException {
		return maxFieldSize;
	}

	public int getMaxRows() throws SQLException {
		return maxRows;
	}

	public void setEscapeProcessing(boolean enable) throws SQLException {
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	/**
	 * Parameters are null for plain Statement calls; only then can the text be a dispatcher
	 * command, so bound calls always go through service lookup.
	 */
	protected boolean callVdsService(String sql, AbstractParameters parameters) throws SQLException {
		if (parameters == null && VdsCommandDispatcher.isVdsCommand(sql)) {
			Object ret = VdsCommandDispatcher.excute(connection, sql);
			// A dispatcher result that is not a Boolean counts as "no result set".
			if (ret instanceof Boolean) {
				return (Boolean) ret;
			}
			return false;
		}
		
		double start = System.currentTimeMillis();
		// The context is reset before the command and bindings are stored, so state from the
		// previous execution does not leak into lookup.
		context.reset();

		context.setCommand(sql);
		context.setBindParameters(parameters);

		Environment environment = connection.getEnvironment();
		// The environment is published statically because getService and the option and lookup
		// steps read it through getCurrentEnvironment, not through a parameter.
		Environment.setCurrentEnvironment(environment);

		connection.checkTransaction(context.getVdsContext());

		Service service = getService(sql, parameters);
		// With NOEXCEPTION false a missing service is an error; with it true the next block
		// returns false and clears the environment.
		if (service == null && !environment.getProperty(Boolean.class, Environment.VdsParameter.NOEXCEPTION)) {
			throw new SQLException("not supported by Vds JDBC driver [" + sql + "]");
		}
		if (service == null) {
			// NOEXCEPTION is set: report no result instead of failing
			Environment.setCurrentEnvironment(null);
			return false;
		}

		Transaction transaction = context.getVdsContext().getTransaction();
		// A read-only transaction is narrowed by the service. A PreparedService keeps read-only
		// only if isQuery is true; any other service forces it writable. Example: read-only plus a
		// PreparedService whose isQuery is false gives writable. Once the transaction is writable
		// this block is skipped.
		if (transaction.isReadOnly()) {
			if (service instanceof PreparedService) {
				boolean readOnly = ((PreparedService) service).isQuery();
				transaction.setReadOnly(readOnly);
			} else {
				transaction.setReadOnly(false);
			}
		}

		Object ret = null;

		try {
			ret = service.invoke();

			if (ret instanceof ResultSet) {
				// The previous result set is closed before it is replaced, so only one stays open
				// per statement.
				if (resultSet != null) {
					resultSet.close();
				}
				resultSet = new VdsResultSet((ResultSet) ret, this);
				return true;
			} else {
				// Any non-ResultSet return is cast to Integer. Another type throws
				// ClassCastException, and null throws NullPointerException on unboxing; the catch
				// below wraps both as SQLException.
				updateCount= (Integer)ret;
			}
		} catch (Exception e) {
			// SQLExceptions are logged and rethrown unchanged; other exceptions are wrapped with
			// the original as cause.
			if (e instanceof SQLException) {
				log.error("exception in callVdsService()", e);
				throw (SQLException) e;
			} else {
				log.error("exception in callVdsService()", e);
				throw new SQLException("exception in callVdsService()", e);
			}
		} finally {
			// Runs on the return-true path as well, so every invocation ends with the service
			// reset and the static environment cleared.
			service.reset();
			Environment.setCurrentEnvironment(null);

			if (log.isDebugEnabled()) {
				double end = System.currentTimeMillis();
				log.debug("callVdsService() costs " + (end - start) + "ms");
			}
		}
		return false;
	}

	private Service getService(String sql, AbstractParameters parameters) throws SQLException {
		Environment environment = Environment.getCurrentEnvironment();
		Service service = null;
		try {
			service = getServiceStyleFunction(sql, parameters, environment);

			// Annotate-style parsing is tried only when function style yields nothing and
			// DIRECTSQL is enabled.
			if (service == null && environment.getProperty(Boolean.class, Environment.VdsParameter.DIRECTSQL)) {
				service = getServiceStyleAnnotate(sql, parameters, environment);
			}

			return service;
		} catch (SQLException e) {
			// With NOEXCEPTION set, lookup errors become null, and callVdsService then returns
			// false instead of throwing.
			if (environment.getProperty(Boolean.class, Environment.VdsParameter.NOEXCEPTION)) {
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Converts function-call arguments into 1-based positional bindings; for example, [a, b] gives
	 * 1=a and 2=b. A null or empty list yields null, so nothing is bound.
	 */
	private AbstractParameters getParametersStyleFunction(ServiceParameter serviceParameter) {
		ServiceParameterStyleFunction param = (ServiceParameterStyleFunction) serviceParameter;
		List<Object> args = param.getServiceParameterList();
		if (args == null || args.isEmpty()) {
			return null;
		}

		CommonParameters parameters = new CommonParameters();
		int idx = 0;
		for (Object obj : args) {
			idx++;
			parameters.setObject(idx, obj);
		}
		parameters.complete();
		return parameters;
	}

	private Service getServiceStyleAnnotate(String sql, AbstractParameters parameters, Environment environment) {
		// A trailing newline is appended before parsing; a null result means the text is not
		// annotate syntax.
		ServiceParameter input = ServiceParameterStyleAnnotate.fromString(sql + "\n");
		if (input == null) {
			return null;
		}

		context.setStaticParameter(input);
		context.setBindParameters(parameters);
		context.setSql(sql);

		String clazz = null;
		String optName = "Clazz";
		ServiceParameter.Optional clzOption = findOptional(input, optName);
		// A Clazz option names the handler class only when it has exactly one String argument;
		// otherwise class selection falls to getAnnotateService's default rules.
		if (clzOption != null) { // 优化连接符包含了指定的处理类
			Object[] args = clzOption.getArgs();
			if (args != null && args.length == 1 && args[0] instanceof String) {
				clazz = (String) args[0];
			}
		}

		Properties properties = new Properties();
		properties.setProperty("UserScript", sql);
		try {
			// Options are applied before the service is chosen, because getAnnotateService reads
			// option and parser state from the context; a failure here yields null rather than an
			// exception.
			prepared();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Service service = getAnnotateService(clazz, context, properties);
		// A Cached option wraps the service in the Spring bean named cachedService, with the
		// chosen service as its loader; without a Spring context, the plain service is returned.
		if (findOptional(input, "Cached") != null) {
			ApplicationContext spring = Environment.getCurrentEnvironment().getSpringApplicationContext();
			if (spring != null) {
				CachedService cs = spring.getBean("cachedService", CachedService.class);

				cs.setContext(context);
				cs.setLoader((Queryable) service);
				return cs;
			}
		}

		return service;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Service getAnnotateService(String class_name, VdsContext.Service context, Properties properties) {
		Service service = null;
	    if(class_name != null){
	      for (int i=0; i<ServiceManager.getAnonymousServices().size(); i++) {
			Class<Service> clazz = (Class) ServiceManager.getAnonymousServices().get(i);
	        if (clazz.getName().equalsIgnoreCase(class_name) ||
	        		clazz.getSimpleName().equalsIgnoreCase(class_name)) {
	        	try {
	                service = (Service) ((Class) ServiceManager.getAnonymousServices().get(i)).newInstance();
	                context.getVdsSqlParserStatement();
					break;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
	        }
	      }
	    } else {
	      if(context.getOption(2) == null && 
	    		  context.getVdsSqlParserStatement().result.globalRelationalDrivers.size() != 1){
	    	  try {
				service = (Service) context.getVdsSqlParserStatement().getService().newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	      }else{
	    	  service = new CommonService();
	      }
	    }
	    // No match or a failed instantiation returns null before context and properties are set.
	    if (service == null) {
	    	return null;
	    }
	    service.setContext(context);
	    service.setProperties(properties);
		return service;
	}

	

	/**
	 * Looks for a global option first. Otherwise it scans the values of the first row for an
	 * Optional with the exact name; if more rows follow, a row-level hint found this way is
	 * discarded. The cursor is reset only on this path, since the global lookup does not move it.
	 */
	private ServiceParameter.Optional findOptional(ServiceParameter parameter, String name) {
		ServiceParameter.Optional option = parameter.getGlobalOption(name);
		if (option == null && parameter.hasNext()) {
			parameter.next();
			for (Object obj : parameter.getValues()) {
				if (obj instanceof ServiceParameter.Optional) {
					if (((ServiceParameter.Optional) obj).getName().equals(name)) {
						option = (ServiceParameter.Optional) obj;
						break;
					}
				}
			}
			if (parameter.hasNext()) { // 行级别提示，option作废
				option = null;
			}
			parameter.reset();
			return option;
		} else {
			return option;
		}
	}

	@SuppressWarnings("unchecked")
	private Service getServiceStyleFunction(String sql, AbstractParameters parameters, Environment environment)
			throws SQLException {

		// A null result means the text is not function-call syntax, which lets getService fall
		// back to annotate parsing.
		ServiceParameter input = ServiceParameterStyleFunction.fromString(sql);
		if (input == null) {
			return null;

		}

		context.setDynamicParameter(input);

		String code = input.getServiceCode();
		Service service = environment.service.getService(code);
		// When the caller supplied no bindings, the arguments written inside the function call
		// become the bind parameters.
		if (parameters == null) {
			context.setBindParameters(getParametersStyleFunction(context.getDynamicParameter()));
		}

		if (service == null) {
			log.warn("服务 " + code + " 未找到，如果确认使用匿名服务，忽略本警告");
			try {
				// Falls back to a service registered under the code; an IllegalStateException from
				// that lookup is unwrapped to its cause inside the SQLException.
				service = getAnonymousService(code, context);
			} catch (IllegalStateException e) {
				throw new SQLException("exception in getAnonymousService()", e.getCause());
			}
			if (service == null) {
				throw new SQLException("通过匿名服务接口无法找到可用的服务，可以考滤设置处理类 clazz");
			} else {
				log.info("通过匿名服务接口找到可用的服务：" + service.getClass().getName());
			}

		} else if (service instanceof PreparedService) {
			// For a prepared service, its stored script replaces the call text as static parameter
			// and SQL before options are applied.
			String script = ((PreparedService) service).getScript();
			ServiceParameter staticParameter = ServiceParameterStyleAnnotate.fromString(script);
			context.setStaticParameter(staticParameter);
			context.setSql(script);
			try {
				prepared();
			} catch (Exception e) {
				throw new SQLException("exception in prepared()", e);
			}
		}
		service.setContext(context);
		return service;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Service getAnonymousService(String code, VdsContext.Service serviceContext) {
		try {
			Map.Entry<Class<Service>, Properties> entry = (Map.Entry) Environment.getCurrentEnvironment().service.getServices().get(code);
			if (entry == null) {
				return null;
			}

			Service service = null;
			Properties properties = entry.getValue();
			String sql = properties.getProperty("UserScript");
			ServiceParameter staticParameter = ServiceParameterStyleAnnotate.fromString(sql);
			context.setStaticParameter(staticParameter);
			context.setSql(sql);
			try {
				prepared();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			if (context.getOption(2) == null &&
	    		  context.getVdsSqlParserStatement().result.getGlobalMixedlDrivers().size() != 1) {
				service = (Service) context.getVdsSqlParserStatement().getService().newInstance();
			} else {
				service = new CommonService();
			}
			service.setProperties(properties);
			return service;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Options from the call text are applied before options from the script or annotation.
	 */
	private void prepared() throws Exception {
		processOption(context, context.getDynamicParameter());
		processOption(context, context.getStaticParameter());
	}

	/**
	 * 处理全局解析
	 */
	private void processOption(VdsContext.Service ctx, ServiceParameter sprs) {
		// Only the first row is read, from column 1 upward, stopping at the first null value.
		// Option names unknown to OptionManager are skipped. The cursor is reset so later readers
		// such as findOptional start from the beginning.
		if(sprs == null) return;
		if (sprs.next()) {
			for (int idx = 1;; idx++) {
				Object val = sprs.getObject(idx);
				if (val == null) {
					break;
				} else if (val instanceof ServiceParameter.Optional) {
					ServiceParameter.Optional opt = (ServiceParameter.Optional) val;
					Option option = OptionManager.getOption(opt.getName());
					if (option != null) {
						option.action(ctx, opt.getArgs());
					}
				}
			}
			sprs.reset();
		}
	}

}
