/*
 * Runs listener callbacks on a background StartableThread after a delay, once or repeatedly.
 * start() creates the single TimerRunner, whose execute() loop waits period milliseconds on a
 * private lock and then calls every listener unless requestReset() ended the wait. stop(), reset()
 * and wakeup() reach that loop only through the runner's two notify methods and
 * StartableThread.stop(), so they need start() first.
 */
package com.obmevel.util.concurrent;

import com.obmevel.util.DateTimeFormats;
import com.obmevel.util.log.ServiceLogger;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;
import java.util.logging.Level;

public class Timer {
	private static final ServiceLogger log = new ServiceLogger("ixroren.util.Timer");
	
	/**
	 * Milliseconds per round; zero or less makes each round wait until notified.
	 */
	private long period = 500;
	
	private boolean repeat = false;
	
	private TimerRunner runner = null;

	private Vector<TimerListener> listeners = new Vector<TimerListener>();
	
	/**
	 * When true the first round fires at once, with no wait.
	 */
	private boolean skipInitialWait = false;
	
	public Timer(boolean repeat) {
		this.repeat = repeat;
	}

	public Timer(boolean repeat, boolean skipInitialWait) {
		this.repeat = repeat;
		this.skipInitialWait = skipInitialWait;
	}

	public Timer(long period, boolean repeat) {
		this.period = period;
		this.repeat = repeat;
	}

	public void skipFirstDelay(boolean skip) {
		skipInitialWait = skip;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public long getPeriod() {
		return period;
	}


	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public boolean isRepeat() {
		return repeat;
	}
	
	
	/**
	 * Does nothing while a runner exists, including one whose non-repeating round has already
	 * finished; stop() clears the field so a later start() builds a new thread.
	 */
	public synchronized void start() {
		if (runner == null) {
			runner = new TimerRunner();
			runner.startDefault();
		}
	}
	
	public boolean isRunning() {
		return runner != null && runner.isRunning();
	}
	
	/**
	 * Order matters: StartableThread.stop() clears the running flag before requestReset() wakes
	 * the wait, so the loop sees it must end and breaks instead of firing listeners.
	 */
	public synchronized void stop() {
		if (runner != null) {
			runner.stop();
			runner.requestReset();
			runner = null;
		}
	}

	public void reset() {
		// Reads the field once so a concurrent stop() setting it to null cannot leave the call
		// made on null.
		TimerRunner working = runner;
		if (working == null) {
			log.log(Level.WARNING, "Timer", "Reset Failed: Timer not started", new IOException("Reset Failed: Timer not started"));
		} else {
			working.requestReset();
		}
	}

	public void wakeup() {
		if (runner == null) {
			log.log(Level.WARNING, "Timer", "Wakeup Failed: Timer not started", new IOException("Wakeup Failed: Timer not started"));
		} else {
			runner.requestWakeup();
		}
	}

	public void addListener(TimerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}


	public void removeListener(TimerListener listener) {
		listeners.remove(listener);
	}
	

	class TimerRunner extends StartableThread {
		private final Object lock = new Object();
		
		/**
		 * True when a reset arrived during the current wait; execute() clears it at the start of
		 * each round.
		 */
		private boolean woken = false;
		
		private DateTimeFormats dateFormat = new DateTimeFormats();

		public TimerRunner() {
		}
		
		/**
		 * Ends the current wait and marks the round so listeners are skipped; the next round waits
		 * a full period again.
		 */
		public void requestReset() {
			woken = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		/**
		 * Ends the current wait early with the flag cleared, so listeners fire now. Example:
		 * period 500 and a call at 200 ms run the listeners at 200 ms, and the next wait is a
		 * fresh 500.
		 */
		public void requestWakeup() {
			woken = false;
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		private void waitInterval(long timeout) {
			synchronized (lock) {
				try {
					// Object.wait rejects a negative timeout, so zero or less takes the untimed
					// wait, ended only by notify or interrupt.
					if (timeout > 0) {
						lock.wait(timeout);
					} else {
						lock.wait();
					}
				} catch (InterruptedException e) {
					
				}
			}
		}

		@Override
		public void execute() {
			// Copied so the flag applies only to the first round of this run.
			boolean skipDelay = skipInitialWait;
			
			while (isRunning()) {
				woken = false;
				
				if (!skipDelay) {
					waitInterval(period);
				}
				
				skipDelay = false;
				
				if (!isRunning()) {
					break;
				}

				// A reset during the wait skips notifying the listeners for this round
				if (!woken) {
					try {
						// A listener that throws ends this round's notifications; listeners after
						// it are not called until the next round.
						for (int i = 0; i < listeners.size(); i++) {
							listeners.elementAt(i).onTimer();
						}
					} catch (Throwable t) {
						String ts = dateFormat.formatShortDateTime(new Date(System.currentTimeMillis()));
						System.err.println(ts + " | Timer.onTimer() threw uncaught Exception: " + t.getMessage());
						t.printStackTrace(System.err);
					}
				}
				
				// A one-shot timer ends its thread after the first round, whether it fired or was
				// reset.
				if (!repeat) {
					break;
				}
			}
		}

	}

	// ------------------------------------------------------------------ the service's forms

	/** Makes the listener the timer's only listener. */
	public void setListener(TimerListener listener) {
		synchronized (listeners) {
			listeners.clear();
		}
		addListener(listener);
	}

	public void setCallback(TimerListener listener) {
		setListener(listener);
	}

	public void setInterval(long period) {
		setPeriod(period);
	}

	public long getInterval() {
		return getPeriod();
	}

	/** Fires the listeners now instead of at the end of the period. */
	public void fireNow() {
		wakeup();
	}
}
