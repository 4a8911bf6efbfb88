/*
 * Replaces, in two steps, the environment that a registered VdsDriver holds for a URL. prepare
 * builds a new environment for the URL, and upgrade installs it and clears the static state, so
 * prepare must run first.
 */
package com.zenronix.vds.tools;

import com.zenronix.vds.Environment;
import com.zenronix.vds.jdbc.VdsDriver;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Enumeration;

public class HotUpgrade {
	private static Environment  environment;
	private static VdsDriver dr = null;
	private static String url = null;
	public static void prepare(String url) throws Exception
	{
		// Takes the first VdsDriver registered with DriverManager. One must be registered, because
		// dr is used right after the loop.
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		while(drivers.hasMoreElements())
		{
			Driver driver = drivers.nextElement();
			if (driver instanceof VdsDriver)
			{
				dr = (VdsDriver) driver;
				break;
			}
		}
		HotUpgrade.url = url;
		environment = dr.createURLEnvironment(url);
		
	}
	public static void upgrade()
	{
		dr.setEnvironment(url, environment);
		environment = null;
		dr = null;
		url = null;
	}

	
	
}
