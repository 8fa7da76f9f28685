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
}
