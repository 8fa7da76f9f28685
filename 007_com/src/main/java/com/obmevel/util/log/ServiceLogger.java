package com.obmevel.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Named logger of the library: group/message entries with name=value pairs.
 */
public class ServiceLogger {

	private final Logger logger;

	public ServiceLogger(String name) {
		logger = Logger.getLogger(name);
	}

	/** The class name without its package. */
	public static String simpleName(String className) {
		if (className == null) {
			return null;
		}
		return className.substring(className.lastIndexOf('.') + 1);
	}

	public boolean isLoggable(Level level) {
		return logger.isLoggable(level);
	}

	public void log(Level level, String group, String msg, Throwable t) {
		logger.log(level, "[" + group + "] " + msg, t);
	}

	public void log(Level level, String group, String msg, String name, Object value) {
		log(level, group, msg, new String[] {name}, new Object[] {value});
	}

	public void log(Level level, String group, String msg, String[] names, Object[] values) {
		if (logger.isLoggable(level)) {
			logger.log(level, format(group, msg, names, values));
		}
	}

	public void finer(String group, String msg, String[] names, Object[] values) {
		log(Level.FINER, group, msg, names, values);
	}

	public void debug(String group, String msg, String[] names, Object[] values) {
		log(Level.FINE, group, msg, names, values);
	}

	static String format(String group, String msg, String[] names, Object[] values) {
		StringBuilder b = new StringBuilder("[").append(group).append("] ").append(msg);
		for (int i = 0; names != null && i < names.length; i++) {
			b.append(' ').append(names[i]).append('=').append(values != null && i < values.length ? values[i] : null);
		}
		return b.toString();
	}

	// ------------------------------------------------------------------ levels used by the service

	public void info(String group, String msg) {
		log(Level.INFO, group, msg, (String[]) null, null);
	}

	public void info(String group, String msg, String name, Object value) {
		log(Level.INFO, group, msg, name, value);
	}

	public void info(String group, String msg, String[] names, Object[] values) {
		log(Level.INFO, group, msg, names, values);
	}

	public void infoFields(String group, String msg, String[] names, Object[] values) {
		info(group, msg, names, values);
	}

	public void notice(String group, String msg) {
		info(group, msg);
	}

	public void event(String group, String msg) {
		info(group, msg);
	}

	public void event(String group, String msg, String name, Object value) {
		info(group, msg, name, value);
	}

	public void warning(String group, String msg, String[] names, Object[] values) {
		log(Level.WARNING, group, msg, names, values);
	}

	public void warn(String group, String msg) {
		log(Level.WARNING, group, msg, (String[]) null, null);
	}

	public void warn(String group, String msg, String name, Object value) {
		log(Level.WARNING, group, msg, name, value);
	}

	public void warnFields(String group, String msg, String[] names, Object[] values) {
		warning(group, msg, names, values);
	}

	public void error(String group, String msg) {
		log(Level.SEVERE, group, msg, (String[]) null, null);
	}

	public void error(String group, String msg, String[] names, Object[] values) {
		log(Level.SEVERE, group, msg, names, values);
	}

	public void report(Level level, String group, String msg, String[] names, Object[] values) {
		log(level, group, msg, names, values);
	}

	public void fine(String group, String msg) {
		log(Level.FINE, group, msg, (String[]) null, null);
	}

	public void fine(String group, String msg, String name, Object value) {
		log(Level.FINE, group, msg, name, value);
	}

	public void fine(String group, String msg, String[] names, Object[] values) {
		log(Level.FINE, group, msg, names, values);
	}

	public void debugFields(String group, String msg, String[] names, Object[] values) {
		fine(group, msg, names, values);
	}

	public void detail(String group, String msg, String name, Object value) {
		fine(group, msg, name, value);
	}

	public void verbose(String group, String msg) {
		log(Level.FINER, group, msg, (String[]) null, null);
	}

	public void verbose(String group, String msg, String name, Object value) {
		log(Level.FINER, group, msg, name, value);
	}

	public void finer(String group, String msg, String name, Object value) {
		log(Level.FINER, group, msg, name, value);
	}

	public void trace(String group, String msg) {
		log(Level.FINEST, group, msg, (String[]) null, null);
	}

	public void trace(String group, String msg, String name, Object value) {
		log(Level.FINEST, group, msg, name, value);
	}

	public void trace(String group, String msg, String[] names, Object[] values) {
		log(Level.FINEST, group, msg, names, values);
	}

	public void finest(String group, String msg, String name, Object value) {
		log(Level.FINEST, group, msg, name, value);
	}

	public void finest(String group, String msg, String[] names, Object[] values) {
		log(Level.FINEST, group, msg, names, values);
	}

	public void finest(String group, String msg) {
		log(Level.FINEST, group, msg, (String[]) null, null);
	}

	public void debug(String group, String msg) {
		log(Level.FINE, group, msg, (String[]) null, null);
	}

	public void debug(String group, String msg, String name, Object value) {
		log(Level.FINE, group, msg, name, value);
	}

	public void config(String group, String msg) {
		log(Level.CONFIG, group, msg, (String[]) null, null);
	}

	public void config(String group, String msg, String name, Object value) {
		log(Level.CONFIG, group, msg, name, value);
	}

	public void warnField(String group, String msg, String name, Object value) {
		warn(group, msg, name, value);
	}

	public void log(Level level, String group, String msg, Throwable t, boolean trace) {
		logException(level, group, msg, t, trace);
	}

	public void log(Level level, String group, String msg, String[] names, Object[] values, Throwable t, boolean trace) {
		logException(level, group, msg, names, values, t, trace);
	}

	public void logValues(String group, String msg, String[] names, Object[] values) {
		fine(group, msg, names, values);
	}

	public void logException(Level level, String group, String msg, Throwable t, boolean trace) {
		logger.log(level, "[" + group + "] " + msg, trace ? t : null);
		if (!trace && t != null) {
			logger.log(level, "[" + group + "] " + msg + ": " + t);
		}
	}

	public void logException(Level level, String group, String msg, String name, Object value, Throwable t) {
		logException(level, group, msg, new String[] {name}, new Object[] {value}, t, false);
	}

	public void logException(Level level, String group, String msg, String name, Object value, Throwable t, boolean trace) {
		logException(level, group, msg, new String[] {name}, new Object[] {value}, t, trace);
	}

	public void logException(Level level, String group, String msg, String[] names, Object[] values, Throwable t) {
		logException(level, group, msg, names, values, t, false);
	}

	public void logException(Level level, String group, String msg, String[] names, Object[] values, Throwable t, boolean trace) {
		logException(level, group, format(group, msg, names, values).substring(group.length() + 3), t, trace);
	}

	// ------------------------------------------------------------------ value formats

	/** A name in quotes, so empty and padded names show in the log. */
	public static String formatName(String name) {
		return "'" + name + "'";
	}

	public static String format(boolean value) {
		return value ? "Yes" : "No";
	}

	public static String formatInt(int value) {
		return Integer.toString(value);
	}

	public static String formatId(int id) {
		return "#" + id;
	}

	public static String describe(int id) {
		return formatId(id);
	}

	public static String formatAddress(long address) {
		return com.obmevel.util.net.IpUtil.formatAddress(address);
	}

	public static long elapsed(long since) {
		return System.currentTimeMillis() - since;
	}

	public static String elapsedSince(long since) {
		return formatDuration(elapsed(since));
	}

	public static String formatDuration(long millis) {
		return com.obmevel.util.Log.formatDuration(millis);
	}

	public static int threadCount() {
		return Thread.activeCount();
	}

	public static long totalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long freeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long usedMemory() {
		return totalMemory() - freeMemory();
	}
}
