/*
 * Resolves a service code to a ready Service instance. Each manager maps a code to a service class
 * and its properties. A code with a null class stands for a user script, whose SQL is parsed to
 * choose one of the statically registered anonymous service classes. getAnnotateService instead
 * walks the anonymous list in registration order, picking a class by name or by asking each
 * candidate whether it accepts the context's dynamic parameters.
 */
package com.zenronix.vds.service;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.parser.VdsSqlParserManager;
import com.zenronix.vds.logic.parser.statement.VdsSqlParserStatement;
import com.zenronix.vds.service.sharding.DeleteType1;
import com.zenronix.vds.service.sharding.InsertType1;
import com.zenronix.vds.service.sharding.SelectType1;
import com.zenronix.vds.service.sharding.SelectType2;
import com.zenronix.vds.service.sharding.SelectType3;
import com.zenronix.vds.service.sharding.UpdateType1;
import com.zenronix.vds.service.single.CommonService;
import com.zenronix.vds.util.VdsContext;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ServiceManager {

	private static Log log = LogFactory.getLog(ServiceManager.class);

	/**
	 * Maps a code to its service class and properties; a null class means the properties carry a
	 * user script.
	 */
	private Map<String, Map.Entry<Class<Service>, Properties>> services;
	
	public Map<String, Map.Entry<Class<Service>, Properties>> getServices(){
		return this.services;
	}
	

	public ServiceManager() {
		services = new HashMap<String, Map.Entry<Class<Service>, Properties>>();
	}

	private static List<Class<Service>> anonymousServices = new ArrayList<Class<Service>>();

	public static List<Class<Service>> getAnonymousServices() {
		return anonymousServices;
	}

	static {
		// Static initializers run in textual order, so log and the list declared above already
		// exist here; this order also sets the priority getAnnotateService follows.
		registerAnonymousService(CommonService.class.getName());
		registerAnonymousService(InsertType1.class.getName());
		registerAnonymousService(DeleteType1.class.getName());
		registerAnonymousService(UpdateType1.class.getName());
		registerAnonymousService(SelectType1.class.getName());
		registerAnonymousService(SelectType2.class.getName());
		registerAnonymousService(SelectType3.class.getName());
	}

	public void registerService(String code, Class<Service> clazz, Properties prop) {
		Map.Entry<Class<Service>, Properties> entry = new AbstractMap.SimpleEntry<Class<Service>, Properties>(clazz, prop);

		// A second registration under the same code replaces the first.
		services.put(code, entry);
	}

	public void deregisterService(String code) {
		services.remove(code);
	}

	/**
	 * 注册匿名服务
	 * 
	 * @param clazz
	 *            匿名服务类型
	 */
	public static void registerAnonymousService(String clazz) {
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder().append("注册 ").append(clazz).append(" 用于匿名化服务").toString());
		}

		Class<Service> cls = null;
		try {
			// An unknown class name is printed and skipped rather than thrown, and registering the
			// same name twice adds it twice.
			cls = (Class<Service>) Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (cls != null)
			anonymousServices.add(cls);
	}

	public static void deregisterAnonymousService(String clazz) {
		Class<Service> cls = null;
		try {
			cls = (Class<Service>) Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (cls != null)
			anonymousServices.remove(cls);
	}

	public Service getService(String code) throws SQLException {
		try {
			// An unknown code leaves entry null; that, or any instantiation failure, is caught and
			// the method returns null.
			Map.Entry<Class<Service>, Properties> entry = services.get(code);
			Service service = (Service) entry.getKey().newInstance();
			service.setProperties((Properties) entry.getValue());

			return service;
		} catch (Exception e) {
		}
		return null;
	}

	public static Service getAnonymousService(String code, VdsContext.Service context) {
		try {

            
			// The code is looked up in the current environment's manager, not in this class's
			// instances.
			Map.Entry<Class<Service>, Properties> entry = Environment.getCurrentEnvironment().service.services.get(code);

	
			Class<Service> clazz = entry.getKey();
			Service service = null;

			if (clazz != null) {
				service = entry.getKey().newInstance();
				service.setProperties((Properties) entry.getValue());
			} else {
				// With no class, the UserScript property supplies the SQL. Its static parameters
				// and the SQL text are stored in the context, and the parsed statement decides
				// which anonymous service class runs it.
				Properties properties = entry.getValue();
				String sql = properties.getProperty("UserScript");

				ServiceParameter staticParameter = ServiceParameterStyleAnnotate.fromString(sql);

				context.setStaticParameter(staticParameter);
				context.setSql(sql);

				VdsSqlParserManager vdsSqlParserManager = new VdsSqlParserManager();
				VdsSqlParserStatement vdsSqlParserStatement = vdsSqlParserManager.parse(new StringReader(sql));
                
				Class<Service> anonyClazz = vdsSqlParserStatement.getService();

			
				// If the parser yields no service class, the method returns null and the failure
				// is logged at debug level only.
				if (anonyClazz != null) {
					service = (Service) anonyClazz.newInstance();
					service.setProperties(properties);

					context.setVdsSqlParserStatement(vdsSqlParserStatement);

				} else {
					log.debug(new StringBuilder().append("匿名服务解析失败 |code=[").append(code).append("], sql=[").append(sql).append("]").toString());
				}
			}

			
			return service;

		} catch (Exception e) {

			e.printStackTrace();
		}

		return null;
	}

	public static Service getAnnotateService(String class_name, VdsContext.Service context, Properties properties) {
		Service service = null;
		for (int i = 0; i < anonymousServices.size(); i++) {
			Class<Service> clazz = (Class<Service>) anonymousServices.get(i);
			// A null name matches every registered class; otherwise the full or simple class name
			// must match, ignoring case.
			if (class_name == null || clazz.getName().equalsIgnoreCase(class_name) || clazz.getSimpleName().equalsIgnoreCase(class_name)) {
				try {
					service = (Service) clazz.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					// A single class that cannot be instantiated ends the whole search with null.
					return null;
				}

				service.setProperties(properties);
				service.setContext(context);

				// 如果指定了服务类，则直接使用，而不去判断是否可以使用该服务类
				if ((class_name != null) || (service.accept(context.getDynamicParameter())))
					return service;
				if (log.isDebugEnabled()) {
					log.debug(new StringBuilder().append(service.getClass().getName()).append(" 不能用于处理 ").append(context.getDynamicParameter()).toString());
				}
			}
		}

		return null;
	}
}
