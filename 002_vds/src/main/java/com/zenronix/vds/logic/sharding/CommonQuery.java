/*
 * Runs one query on several shard drivers at once and merges every shard's rows into one in-memory
 * rowset. Calls go init, setOriginalStatement, one addSharding per driver, then run. addSharding
 * prepares an executor and queues a task. run hands the queue to the environment's concurrent
 * executor and merges the results in queue order, and getResultSet exposes the merged rowset until
 * close.
 */
package com.zenronix.vds.logic.sharding;

import com.sun.rowset.CachedRowSetImpl;
import com.zenronix.vds.Concurrent;
import com.zenronix.vds.Environment;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.driver.VdsExecutor;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.VdsContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.sql.rowset.CachedRowSet;

public class CommonQuery implements QueryHandler {

	private static Log log = LogFactory.getLog(CommonQuery.class);

	private String originalCommand;

	private AbstractParameters originalParameters;

	private VdsContext.Logic context;

	private CachedRowSet rowset;

	private List<Concurrent.VdsCallable<ResultSet>> tasks;

	private Set<Integer> usedDriverIds;

	public CommonQuery() {
	}

	public void setOriginalStatement(String originalCommand, AbstractParameters originalParameters) {
		this.originalCommand = originalCommand;
		this.originalParameters = originalParameters;
	}

	public void addSharding(int driverId) {
		addSharding(driverId, originalCommand);
	}

	public void addSharding(int driverId, String command) {
		addSharding(driverId, command, originalParameters);
	}

	public void addSharding(final int driverId, String command, AbstractParameters parameters) {
		// The task list and driver id set are created together on first use; because init nulls
		// tasks, the first call after init also starts a fresh driver id set.
		if (tasks == null) {
			tasks = new ArrayList<Concurrent.VdsCallable<ResultSet>>();
			usedDriverIds = new HashSet<Integer>();
		}

		VdsExecutor executor = null;
		// Only the first shard for a driver id uses, or fills, the executor cached in the driver
		// context; a repeated id takes an executor directly from the driver and leaves the cache
		// alone.
		boolean firstUse = usedDriverIds.add(driverId);
		if (firstUse)
			executor = context.getVdsContext().getDriver().getVdsExecutor(driverId);

		if (executor == null) {
			VdsDriver driver = Environment.getCurrentEnvironment().driver.getDriver(driverId);
			executor = driver.getExecutor();
			if (firstUse)
				context.getVdsContext().getDriver().setVdsExecutor(driverId, executor);
		}

		executor.setContext(context.getVdsContext().getDriver());
		executor.setCommand(command);
		if (parameters != null)
			executor.setParameters(parameters.createCopy());

		final VdsExecutor task = executor;
		// The environment is read on the caller's thread and set again inside the task, which may
		// run on another thread.
		final Environment environment = Environment.getCurrentEnvironment();

		tasks.add(new Concurrent.VdsCallable<ResultSet>(executor.isDetachAble()) {
			public ResultSet call() throws Exception {
				Environment.setCurrentEnvironment(environment);
				task.execute();
				if (log.isDebugEnabled())
					log.debug(new StringBuilder().append("并发任务执行完成 DriverID=").append(driverId).toString());

				Environment.setCurrentEnvironment(null);

				return task.getResultSet();
			}
		});
	}

	/**
	 * Must precede setOriginalStatement and addSharding, since it clears the statement fields and
	 * supplies the context that addSharding reads.
	 */
	public void init(VdsContext.Logic context) {
		this.context = context;
		rowset = null;
		tasks = null;
		originalCommand = null;
		originalParameters = null;
	}

	public void run() throws Throwable {
		List<Future<ResultSet>> results = null;
		Throwable error = null;
		double start = System.currentTimeMillis();
		try {
			results = Environment.getCurrentEnvironment().concurrent.invokeAll(tasks);
			double end = System.currentTimeMillis();
			if (log.isDebugEnabled())
				log.debug(new StringBuilder().append("concurrent.invokeAll(tasks) time is :").append((end-start)).append("ms").toString());
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			Thread.currentThread().interrupt();
			throw e1;
		}

		// The first result populates a new rowset with its metadata and rows. Later results are
		// appended row by row using that rowset's column count, so shards returning 3 and 2 rows
		// give a 5-row rowset.
		for (Future<ResultSet> result : results) {
			ResultSet rest = null;
			try {
				rest = result.get();

				if (rowset != null) {
					int cols = rowset.getMetaData().getColumnCount();

					while (rest.next()) {
						rowset.moveToInsertRow();
						for (int i = 1; i <= cols; ++i)
							rowset.updateObject(i, rest.getObject(i));

						rowset.insertRow();
						rowset.moveToCurrentRow();
					}
				} else {
					rowset = new CachedRowSetImpl();
					rowset.populate(rest);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				// A failing shard does not stop the merge of the rest; if several fail, the last
				// recorded cause is the one thrown after the loop.
				error = e.getCause();
			} catch (SQLException e) {
				error = e;
			} finally {
				// Each shard's result set is closed once its rows have been copied into the
				// rowset.
				if (rest != null) {
					try {
						rest.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (error != null) {
			throw error;
		}
		double end = System.currentTimeMillis();
		if (log.isDebugEnabled())
			log.debug(new StringBuilder().append("run() time is :").append((end-start)).append("ms").toString());
	}

	/**
	 * This closes the same object that getResultSet returned.
	 */
	public void close() {
		try {
			if (rowset != null)
				rowset.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		tasks = null;
	}

	public ResultSet getResultSet() {
		return rowset;
	}

	public String getResultTableName() {
		try {
			return rowset.getTableName();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each id runs the original command with the original parameters.
	 */
	public void addSharding(int[] allDriverId) {
		for (int id : allDriverId)
			addSharding(id);
	}

}
