/*
 * XA data source holding the connection URL and credentials set through bean setters, plus a map
 * from Xid to Transaction shared by every connection and resource it creates. Connections call
 * getTransaction and addTransaction when work starts under an Xid, and the resource's commit and
 * rollback remove the entry. Most of the DataSource housekeeping methods only report the call.
 */
package com.zenronix.vds.jta;

import com.zenronix.vds.Transaction;
import com.zenronix.vds.jdbc.VdsDriver;
import com.zenronix.vds.util.Report;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.Xid;

public class VdsXADataSource implements XADataSource {

	private String url;
	private String username;
	private String password;

	/**
	 * Synchronized because connections on different threads register transactions here; lookups
	 * depend on the Xid's equals and hashCode.
	 */
	private Map<Xid, Transaction> allTransaction = Collections.synchronizedMap(new HashMap<>());

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		Report.printCurrentMethod();
		return null;
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		Report.printCurrentMethod();
		return 0;
	}

	@Override
	public void setLogWriter(PrintWriter arg0) throws SQLException {
		Report.printCurrentMethod();
	}

	@Override
	public void setLoginTimeout(int arg0) throws SQLException {
		Report.printCurrentMethod();
	}

	@Override
	public XAConnection getXAConnection() throws SQLException {
		Report.printCurrentMethod();
		// The URL must be set and match a registered driver, and that driver must be a VdsDriver
		// or the cast fails.
		VdsDriver driver = (VdsDriver) DriverManager.getDriver(url);
		return new VdsXAConnection(driver, this, url);
	}

	@Override
	public XAConnection getXAConnection(String arg0, String arg1) throws SQLException {
		Report.printCurrentMethod();
		return null;
	}

	@Override
	public String toString() {
		return super.toString() + "|" + url + "|" + username;
	}

	public Transaction getTransaction(Xid xid) {
		return allTransaction.get(xid);
	}

	public void addTransaction(Xid xid, Transaction transaction) {
		allTransaction.put(xid, transaction);
	}

	public void removeTransaction(Xid xid) {
		allTransaction.remove(xid);
	}
}
