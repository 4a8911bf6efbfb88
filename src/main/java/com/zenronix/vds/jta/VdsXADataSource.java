/*
 * Configured through the url, username and password setters, it creates VdsXAConnection objects
 * and owns the Xid-to-Transaction map that its connections and resources share. Transactions enter
 * the map through VdsXAConnection.checkTransaction and leave it through VdsXAResource commit or
 * rollback. Apart from the url-based getXAConnection and the map methods, the XADataSource methods
 * only report the call through Report.printCurrentMethod and return null, 0 or nothing.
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
import java.util.logging.Logger;

import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.Xid;

public class VdsXADataSource implements XADataSource {

	private String url;
	private String username;
	private String password;
	/**
	 * The map is synchronized because different threads, each under its own Xid, add, read and
	 * remove entries. Keys are matched by the Xid objects' own equals and hashCode.
	 */
	private Map<Xid, Transaction> allTransaction = Collections.synchronizedMap(new HashMap<Xid, Transaction>());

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
	public void setLogWriter(PrintWriter out) throws SQLException {
		Report.printCurrentMethod();
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		Report.printCurrentMethod();
	}

	@Override
	public XAConnection getXAConnection() throws SQLException {
		Report.printCurrentMethod();
		// DriverManager throws SQLException when no registered driver accepts url, and the cast
		// requires the accepting driver to be a VdsDriver.
		VdsDriver driver = (VdsDriver) DriverManager.getDriver(url);
		// The XA connection takes the environment stored for url, which connect creates on first use.
		driver.connect(url, null).close();
		return new VdsXAConnection(driver, this, url);
	}

	@Override
	public XAConnection getXAConnection(String user, String pass) throws SQLException {
		Report.printCurrentMethod();
		// This overload returns no connection; only the no-argument form builds one.
		return null;
	}

	@Override
	public Logger getParentLogger() {
		Report.printCurrentMethod();
		return null;
	}

	@Override
	public String toString() {
		return super.toString() + "|" + url + "|" + username + "|" + password;
	}

	/**
	 * Returns null for an Xid not yet seen, which makes checkTransaction create and add a new
	 * Transaction.
	 */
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
