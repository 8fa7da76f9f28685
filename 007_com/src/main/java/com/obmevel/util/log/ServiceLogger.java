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
}
