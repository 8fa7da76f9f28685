/*
 * Each logger holds a name and a numeric threshold and forwards accepted messages to its owning
 * LogManager, which formats and writes them. Levels run from 100 for debug to 600 for fatal, with
 * 1000 meaning off. A message goes out only when the logger's level is at or below the message
 * level. Loggers are built for the root, from a configuration element, or as a named child that
 * copies its parent's level once.
 */
package com.fenvedex.core;

/**
 * Logger object.
 */
public final class Logger2 {

    public static final String ROOT_LOGGER_NAME = "*";

    /** Owner LogManager */
    private final LogManager logManager;

    /** Logger name */
    private final String name;

    /** Level value */
    private int level;

    Logger2(LogManager logManager) {
        this.logManager = logManager;
        name = ROOT_LOGGER_NAME;
        // The root starts at 600, so only fatal messages pass until a level is set.
        level = 600;
    }

    Logger2(LogManager logManager, XmlNode ln) {
        this.logManager = logManager;
        name = ln.getString("name");

        level = 600;
        // Any value other than the seven names listed below ends in InternalException.
        String ll = ln.getString("level");
        if ("debug".equalsIgnoreCase(ll)) {
            level = 100;
        } else if ("trace".equalsIgnoreCase(ll)) {
            level = 200;
        } else if ("info".equalsIgnoreCase(ll)) {
            level = 300;
        } else if ("warning".equalsIgnoreCase(ll)) {
            level = 400;
        } else if ("error".equalsIgnoreCase(ll)) {
            level = 500;
        } else if ("fatal".equalsIgnoreCase(ll)) {
            level = 600;
        } else if ("off".equalsIgnoreCase(ll)) {
            level = 1000;
        } else {
            throw new InternalException();
        }
    }

    Logger2(String name_, Logger2 logger) {
        name = name_;
        logManager = logger.logManager;
        // The level is copied once; a later setLevel on the parent does not reach this logger.
        level = logger.level;
    }

    public String getName() {
        return name;
    }

    public int setLevel(int aLevel) {
        int oldLevel = level;
        level = aLevel;
        return oldLevel;
    }

    public int getLevel() {
        return level;
    }

    public void logException(Throwable t) {
        if (t instanceof UserException) {
            // A UserException goes out at trace level, and any other throwable at fatal.
            trace(t);
        } else {
            fatal(t);
        }
    }

    public void fatal(String msg) {
        // Example: at level 300 (info), info, warning, error and fatal pass while trace and debug
        // are dropped; at 1000 nothing passes.
        if (level <= 600) log(msg, 600);
    }

    public void fatal(Throwable t) {
        if (level <= 600) log(t, 600);
    }

    public void fatal(String msg, Throwable t) {
        if (level <= 600) log(msg, t, 600);
    }

    public void error(String msg) {
        if (level <= 500) log(msg, 500);
    }

    public void error(Throwable t) {
        if (level <= 500) log(t, 500);
    }

    public void error(String msg, Throwable t) {
        if (level <= 500) log(msg, t, 500);
    }

    public void warning(String msg) {
        if (level <= 400) log(msg, 400);
    }

    public void warning(Throwable t) {
        if (level <= 400) log(t, 400);
    }

    public void warning(String msg, Throwable t) {
        if (level <= 400) log(msg, t, 400);
    }

    public void info(String msg) {
        if (level <= 300) log(msg, 300);
    }

    public void trace(String msg) {
        if (level <= 200) log(msg, 200);
    }

    public void trace(Throwable t) {
        if (level <= 200) log(t, 200);
    }

    public void trace(String msg, Throwable t) {
        if (level <= 200) log(msg, t, 200);
    }

    public void debug(String msg) {
        if (level <= 100) log(msg, 100);
    }

    public void debug(Throwable t) {
        if (level <= 100) log(t, 100);
    }

    /**
     * These public log overloads skip the level check and always forward.
     */
    public void log(Throwable t, int level) {
        log(StringHelper.getStackTrace(t), level);
    }

    public void log(String msg, Throwable t, int level) {
        log(msg + StringHelper.getStackTrace(t), level);
    }

    public void log(DescriptorNode2 node) {
        // Node dumps are logged at trace level without a threshold test.
        log(node.toString(), 200);
    }

    private void log(String s, int level) {
        logManager.log(this, s, level);
    }

    public DescriptorNode2 toNode() {
        DescriptorNode2 node = new DescriptorNode2("logger");
        node.setAttribute("name", name);
        node.setAttribute("level", levelName(level));
        return node;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("Logger").append('-').append(name);
        sb.append('(').append(levelName(level)).append(')');
        return sb.toString();
    }

    public static String levelName(int l) {
        switch (l) {
        case 100:
            return "debug";
        case 200:
            return "trace";
        case 300:
            return "info";
        case 400:
            return "warning";
        case 500:
            return "error";
        case 600:
            return "fatal";
        default:
            // Values outside the six levels, such as 1000 for off, give null, which toNode writes
            // as the text "null".
            return null;
        }
    }

}
