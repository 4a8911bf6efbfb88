/*
 * Static registry mapping option names to Option instances. On class load it forces each option
 * class to load, and their static blocks call registerOption. getOption returns null for an
 * unknown name.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;

import java.util.HashMap;
import java.util.Map;

public class OptionManager {
	/**
	 * optMap and log are declared before the static block, so they already exist when option
	 * classes register during this class's own initialization.
	 */
	private static Map<String, Option> optMap = new HashMap<String, Option>();
	
	private static Log log = LogFactory.getLog(OptionManager.class);
	
	static {
		try {
			Class.forName("com.zenronix.vds.service.option.SqlOption");
			Class.forName("com.zenronix.vds.service.option.DataSourceOption");
			Class.forName("com.zenronix.vds.service.option.RouterOption");
			Class.forName("com.zenronix.vds.service.option.UpdateDBOption");
			Class.forName("com.zenronix.vds.service.option.DialectOption");
			Class.forName("com.zenronix.vds.service.option.CachedOption");
		} catch (ClassNotFoundException e) {
			// A missing class stops the loop, so later classes in the list are never loaded or
			// registered.
			e.printStackTrace();
		}
	}
	
	public static Option getOption(String name){
		Option option = optMap.get(name);
		return option;
	}
	
	public static void registerOption(String name, Option opt){
		if(log.isDebugEnabled()){
			log.debug("registerOption|optionName="+name+"|"+opt.getClass());
		}
		// A duplicate name replaces the earlier Option.
		optMap.put(name, opt);
	}
	
}
