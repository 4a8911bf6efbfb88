/*
 * Swaps a new Environment into the registered VdsDriver in two steps. prepare finds that driver
 * among those known to DriverManager and builds an Environment for the given URL. upgrade then
 * installs it and clears the fields. All of this state sits in static fields, so prepare must run
 * before upgrade, and only one upgrade can be pending at a time.
 */
package com.zenronix.vds.tools;

import com.zenronix.vds.Environment;
import com.zenronix.vds.jdbc.VdsDriver;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;

public class HotUpgrade {
	private static Environment environment;
	private static VdsDriver dr = null;
	private static String url = null;

	public static void prepare(String url) throws MalformedURLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, Exception{
		Enumeration<Driver> en = DriverManager.getDrivers();
		while(en.hasMoreElements()){
			Driver d = en.nextElement();
			if(d instanceof VdsDriver){
				dr = (VdsDriver) d;
				break;
			}
		}
		HotUpgrade.url = url;
		// Suppose no VdsDriver is registered and no earlier unfinished prepare left dr set. Then
		// dr is still null here, and this call throws NullPointerException.
		HotUpgrade.environment = dr.createURLEnvironment(url);
	}
	
	public static void upgrade(){
		// Calling this without a prior prepare throws NullPointerException, because dr is null.
		// After a successful call the fields are null again, so each upgrade needs its own
		// prepare.
		dr.setEnvironment(url, environment);
		environment = null;
		dr = null;
		url = null;
	}
}
