/*
 * Carries out the ENVIRONMENT command. Only the exact words FRESH NOW, in any case, rebuild the
 * driver's environment from the connection URL and commit. Any other words, or any exception, give
 * false.
 */
package com.zenronix.vds.cmd;

import com.zenronix.vds.jdbc.VdsDriver;
import com.zenronix.vds.jdbc.impl.VdsConnection;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.sql.ResultSet;

public class EnvCmd implements VdsCommand {

	@Override
	public boolean set(VdsConnection conn, String... cmd) {
		try {
			if (cmd.length == 2 //
					&& cmd[0].equalsIgnoreCase("FRESH")//
					&& cmd[1].equalsIgnoreCase("NOW"))
				return update(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Recreates the URL environment on this connection's driver, then commits the connection.
	 */
	private boolean update(VdsConnection conn) throws MalformedURLException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, Exception {
		String url = conn.getUrl();
		VdsDriver vd = conn.getDriver();
		vd.createURLEnvironment(url);
		conn.commit();
		System.gc();
		return true;
	}

	@Override
	public ResultSet show(VdsConnection conn, String... cmd) {
		return null;
	}

}
