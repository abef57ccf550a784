/*
 * Runs SDK background tasks on one shared cached pool, which starts threads on demand and reuses
 * idle ones.
 */
package cn.uc.gamesdk.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK后台任务线程池
 */
public class ThreadPool {
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
