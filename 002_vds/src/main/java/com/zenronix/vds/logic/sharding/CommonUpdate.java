/*
 * Runs one update statement on several shard drivers at once and sums the affected-row counts.
 * After init and setOriginalStatement, each addSharding queues a task for one driver. run invokes
 * all the tasks through the environment's concurrent executor, and getUpdateCount reports the
 * total.
 */
package com.zenronix.vds.logic.sharding;

import com.zenronix.vds.Concurrent;
import com.zenronix.vds.Environment;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.driver.VdsExecutor;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.VdsContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class CommonUpdate implements UpdateHandler {

	private String originalCommand;

	private AbstractParameters originalParameters;

	private VdsContext.Logic context;

	private List<Concurrent.VdsCallable<Integer>> tasks;

	private int updateCount;

	public CommonUpdate() {
		updateCount = 0;
	}

	public void setOriginalStatement(String originalCommand, AbstractParameters originalParameters) {
		this.originalCommand = originalCommand;
		this.originalParameters = originalParameters;
	}

	public void addSharding(int driverId) {
		addSharding(driverId, this.originalCommand);
	}

	public void addSharding(int driverId, String command) {
		addSharding(driverId, command, this.originalParameters);
	}

	public void addSharding(int driverId, String command, AbstractParameters parameters) {
		if (tasks == null)
			tasks = new ArrayList<Concurrent.VdsCallable<Integer>>();

		VdsExecutor executor = null;
		// Executors are cached per driver id in the driver context, so later statements on the
		// same context reuse the executor stored here.
		executor = context.getVdsContext().getDriver().getVdsExecutor(driverId);

		if (executor == null) {
			VdsDriver driver = Environment.getCurrentEnvironment().driver.getDriver(driverId);
			executor = driver.getExecutor();
			context.getVdsContext().getDriver().setVdsExecutor(driverId, executor);
		}

		executor.setContext(context.getVdsContext().getDriver());
		executor.setCommand(command);
		if (parameters != null)
			executor.setParameters(parameters.createCopy());

		final VdsExecutor task = executor;
		// The environment is captured on the caller's thread and installed inside the task, which
		// may run on another thread; it is cleared after execute.
		final Environment environment = Environment.getCurrentEnvironment();

		tasks.add(new Concurrent.VdsCallable<Integer>(executor.isDetachAble()) {
			public Integer call() throws Exception {
				Environment.setCurrentEnvironment(environment);
				task.execute();
				Environment.setCurrentEnvironment(null);

				return task.getUpdateCount();
			}
		});
	}

	public void init(VdsContext.Logic context) {
		this.updateCount = 0;
		this.context = context;
		this.tasks = null;
		this.originalCommand = null;
		this.originalParameters = null;
	}

	public void run() throws Throwable {
		// The count is reset on every run; when no shard was added, run returns with a count of
		// zero.
		updateCount = 0;
		if (tasks == null)
			return;

		Throwable error = null;
		List<Future<Integer>> results = null;
		try {
			results = Environment.getCurrentEnvironment().concurrent.invokeAll(tasks);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw e;
		}

		// Counts from every successful shard are summed, so shards reporting 2 and 3 rows give 5.
		// A failure does not stop the loop: the last recorded cause is thrown afterwards, and the
		// partial total stays in updateCount.
		for (Future<Integer> result : results) {
			try {
				updateCount += result.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				error = e.getCause();
			}
		}

		if (error != null)
			throw error;
	}

	public void close() {
	}

	public int getUpdateCount() {
		return updateCount;
	}
}
