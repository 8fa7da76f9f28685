package com.obmevel.util.concurrent;

import com.obmevel.util.log.ServiceLogger;

import java.util.logging.Level;

/**
 * Runs execute() on its own thread, at most once per instance; a second start is logged and
 * ignored, never restarted.
 */
public abstract class StartableThread {
	private static final ServiceLogger log = new ServiceLogger("ixroren.util.Thread");
	
	private ThreadRunner thread = null;
	
	private volatile boolean running = false;

	public StartableThread() {

	}

	public void startDefault() {
		startWithPriority(Thread.NORM_PRIORITY);
	}

	public synchronized void startWithPriority(int priority) {
		// The runner is never cleared, so this branch also rejects a restart after execute() has
		// returned.
		if (thread == null) {
			thread = new ThreadRunner();
			thread.setPriority(priority);
			// Set before start() so isRunning() is already true when execute() checks it.
			setRunning(true);
			thread.start();
		} else {
			// This check prevents the Thread from being started again once it has been started,
			// including after it has returned from its execute() call.
			// Calls to isRunning() and stop() should be used to make sure the Thread is available.
			log.log(Level.SEVERE, "Thread", "Dead Thread cannot be started.", new Exception("Dead Thread cannot be started"));
		}
	}

	public void start() {
		startDefault();
	}

	private void setRunning(boolean run) {
		running = run;
	}

	public boolean isRunning() {
		return running;
	}

	public synchronized void stop() {
		if (!isRunning()) {
			return;
		}
		
		setRunning(false);
		onStop();
		
		// The interrupt wakes the thread if it is blocked; execute() must still check isRunning()
		// to leave its loop.
		try { thread.interrupt(); } catch (Throwable e) { }
	}


	public void launch() {
		start();
	}

	public void startTask() {
		start();
	}

	public void shutdown() {
		stop();
	}

	public boolean isActive() {
		return isRunning();
	}

	/**
	 * This method must be implemented by subclasses.
	 */
	public abstract void execute();

	
	public void onStop() {
		
	}

	class ThreadRunner extends Thread {
		@Override
		public void run() {
			try {
				execute();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Marks the thread stopped even when execute() threw, so stop() becomes a no-op
			// afterwards.
			setRunning(false);
		}
	}
	
}
