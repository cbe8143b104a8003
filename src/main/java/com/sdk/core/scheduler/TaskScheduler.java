/*
 * Keeps a thread-safe queue of delayed tasks for a worker thread created and started in the
 * constructor. schedule and scheduleTask wrap a Runnable in a ScheduledTask, refuse one already
 * queued by reference, and wake the worker. getMinDelay, nextReadyTask and removeTask are
 * package-private helpers for finding and dropping due tasks. execute runs work inline or queues
 * it without delay, but only once the host is initialized.
 */
package com.sdk.core.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.sdk.app.AppState;
import com.sdk.core.Logger;

public class TaskScheduler {
	private BlockingQueue<ScheduledTask> tasks;
	AppState host;
	private SchedulerThread worker;

	public TaskScheduler(AppState host) {
		this.host = host;
		this.tasks = new LinkedBlockingQueue<>();

		// The worker gets this scheduler before the queue has any tasks.
		this.worker = new SchedulerThread(this);
		this.worker.start();
	}

	// Shortest wait until a queued task is due, never more than 50000 ms.
	long getMinDelay() {
		long minDelay = 50000L;
		for (ScheduledTask task : this.tasks) {
			minDelay = Math.min(minDelay, task.getTimeUntilRun());
		}
		return minDelay;
	}

	void removeTask(ScheduledTask task) {
		this.tasks.remove(task);
	}

	public boolean contains(Runnable toRun) {
		for (ScheduledTask task : this.tasks) {
			// Matches by identity of the wrapped runnable, or of the task itself when a
			// ScheduledTask is passed.
			if ((task.getRunnable() == toRun) || ((toRun instanceof ScheduledTask)
					&& (task == toRun))) {
				return true;
			}
		}
		return false;
	}

	public boolean schedule(Runnable toRun, long delay) {
		return scheduleTask(toRun, delay, false, 0L);
	}

	public synchronized boolean scheduleTask(Runnable toRun, long delay, boolean isRepeating, long repeatDelay) {
		// A runnable already queued (same reference) is not added again; the call returns false.
		// Synchronized, so two threads cannot both pass this check for the same runnable.
		for (ScheduledTask task : this.tasks) {
			if ((task == null) || (task.getRunnable() != toRun)) {
				continue;
			}
			return false;
		}

		ScheduledTask task = new ScheduledTask(toRun, this.host, delay, isRepeating, repeatDelay);
		this.tasks.add(task);
		this.worker.wakeUp();

		return true;
	}

	public boolean execute(Runnable toRun, boolean executeInBackground) {
		boolean isInitialized = this.host.isInitialized();
		// Before initialization nothing runs or is queued, and false is returned.
		if (!isInitialized) {
			return false;
		}
		if (executeInBackground) {
			schedule(toRun, 0L);
		} else {
			try {
				toRun.run();
			} catch (Exception e) {
				Logger.error(getClass(), "Unexpected error: ");
				Logger.trace(e);
			}
		}
		return true;
	}

	ScheduledTask nextReadyTask() {
		for (ScheduledTask task : this.tasks) {
			// Returns the first due task in insertion order, not necessarily the earliest due;
			// null if none is due.
			if (task.getRunTime() <= System.currentTimeMillis()) {
				return task;
			}
		}
		return null;
	}

	public void cancel(Runnable task) {
		if (task == null) {
			return;
		}
		for (ScheduledTask scheduledTask : this.tasks) {
			if (scheduledTask.getRunnable() == task) {
				// Removes only the first match, which scheduleTask's duplicate check makes the
				// only one.
				this.tasks.remove(scheduledTask);
				return;
			}
		}
	}

	public void clear() {
		this.tasks.clear();
	}
}
