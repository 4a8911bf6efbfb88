package com.zenronix.vds;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool of one environment; it is shut down with the environment.
 */
public class Concurrent {
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public void shutdown() {
		executor.shutdown();
	}
}
