package com.obmevel.util;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static program log of the service and the console, with elapsed-time helpers and the
 * external-command shortcuts the tools use.
 */
public class Log {

	/** Time allowed for an external command to finish. */
	public static final long TIMEOUT_MS = 30000;

	private static final Logger LOGGER = Logger.getLogger("ixroren");

	private Log() {
	}

	public static boolean isVerbose() {
		return LOGGER.isLoggable(Level.FINE) || Boolean.getBoolean("ixroren.verbose");
	}

	public static void debug(String msg) {
		LOGGER.log(isVerbose() ? Level.INFO : Level.FINE, msg);
	}

	public static void info(String msg) {
		LOGGER.info(msg);
	}

	public static void warn(String msg) {
		LOGGER.warning(msg);
	}

	public static void error(String msg) {
		LOGGER.severe(msg);
	}

	public static void error(String msg, Throwable t) {
		LOGGER.log(Level.SEVERE, msg, t);
	}

	/** Logs the start of a job and returns its start time. */
	public static long startTimer(String msg) {
		debug(msg);
		return System.currentTimeMillis();
	}

	/** Logs the end of a job started with {@link #startTimer(String)}. */
	public static void stopTimer(String msg, long start) {
		logElapsed(msg, start);
	}

	public static void logElapsed(String msg, long start) {
		debug(msg + " (" + (System.currentTimeMillis() - start) + " ms)");
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Runs a command and waits for it; returns its exit value, -1 when it cannot start. */
	public static int exec(String command, long timeout) throws IOException {
		return new CommandExecutor().executeCommand(command, timeout);
	}

	/** Starts a command without waiting; true when it started. */
	public static boolean runCommand(String command) {
		try {
			Runtime.getRuntime().exec(command);
			return true;
		} catch (Throwable t) {
			warn("Cannot run '" + command + "': " + t.getMessage());
			return false;
		}
	}

	/** The user's own folder of the program (below the user home). */
	public static String getUserDir() {
		return System.getProperty("user.home") + java.io.File.separator + "Ixroren";
	}

	// ------------------------------------------------------------------ trace helpers of the service

	/** Time allowed for a system command of the service. */
	public static final long DEFAULT_TIMEOUT = TIMEOUT_MS;

	public static void print(String msg) {
		info(msg);
	}

	public static void log(String msg) {
		info(msg);
	}

	public static void trace(String msg) {
		debug(msg);
	}

	public static void flush() {
		System.out.flush();
		System.err.flush();
	}

	public static boolean isDebug() {
		return isVerbose();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static long timestamp() {
		return now();
	}

	/** Milliseconds since the given time. */
	public static long elapsed(long since) {
		return now() - since;
	}

	public static long start(String msg) {
		return startTimer(msg);
	}

	public static long startTrace(String msg) {
		return startTimer(msg);
	}

	public static long logStart(String msg) {
		return startTimer(msg);
	}

	public static void end(String msg, long start) {
		logElapsed(msg, start);
	}

	public static void endTrace(String msg, long start) {
		logElapsed(msg, start);
	}

	public static void logDuration(String msg, long start) {
		logElapsed(msg, start);
	}

	/** Sleeps a random time between min and max milliseconds. */
	public static void pause(int min, int max) {
		sleep(min + (long) (Math.random() * Math.max(0, max - min)));
	}

	/** Runs a command and waits for it; -1 when it cannot run or does not finish in time. */
	public static int execute(String command, long timeout) {
		try {
			return exec(command, timeout);
		} catch (IOException e) {
			warn("Command '" + command + "' failed: " + e.getMessage());
			return -1;
		}
	}

	/** Starts a Windows service; false where there is no such service (or no Windows). */
	public static boolean startService(String name) {
		return execute("net start \"" + name + "\"", TIMEOUT_MS) == 0;
	}

	public static boolean stopService(String name) {
		return execute("net stop \"" + name + "\"", TIMEOUT_MS) == 0;
	}

	/** A byte count for the log, e.g. "1.5 KB". */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		if (bytes < 1024 * 1024) {
			return String.format(java.util.Locale.ROOT, "%.1f KB", bytes / 1024.0);
		}
		return String.format(java.util.Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0));
	}

	/** A duration in milliseconds for the log, e.g. "2.350 s". */
	public static String formatDuration(long millis) {
		return String.format(java.util.Locale.ROOT, "%d.%03d s", millis / 1000, Math.abs(millis % 1000));
	}

	/** The time elapsed since a start time, for the log. */
	public static String timeValue(long since) {
		return formatDuration(elapsed(since));
	}
}
