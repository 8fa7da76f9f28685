/*
 * Reads logging settings from the configuration, builds the loggers, prunes and archives old log
 * files, and writes each forwarded message to stdout, stderr and an optional log file. Logger2
 * instances call back into log, which builds a header from the time, a running sequence number and
 * the logger name before appending to the current file. Loggers form a hierarchy by dotted name,
 * each created on first request with its parent's level. log and getLogger lock on this manager,
 * so messages from different threads do not interleave.
 */
package com.fenvedex.core;

/**
 * Log file management and access
 */
public final class LogManager {

    /** Root logger (always exists) */
    private final Logger2 rootLogger;

    /** Loggers map */
    private final ObjectMap loggers = new ObjectMap(23, 0.5f);

    /** Current log file */
    private ArchiveLocation logFile;

    /** Log message writer */
    private BufferedFileWriter writer;

    /** Log stdout */
    private boolean logStdout;

    /** Log stderr */
    private boolean logStderr;

    /** Log entry sequence number */
    private long sequence;

    /** Max file size */
    private final long maxFileSize;

    /** Old log archive */
    private final String archivePath;


    public LogManager(Config cfg) {
        rootLogger = new Logger2(this);
        // The root is registered under "*" first, so a configured logger named "*" updates the
        // root's level instead of being added.
        loggers.put(Logger2.ROOT_LOGGER_NAME, rootLogger);

        XmlNode ap = cfg.getXml();
        XmlNode general = ap.getChild("general");
        XmlNode settings = general.getChild("log");
        String path = settings.getString("path");
        this.maxFileSize = settings.getLong("max");
        logStdout = settings.getBoolean("stdout");
        logStderr = settings.getBoolean("stderr");

        XmlNode archiveSettings = general.getChild("log-archive");
        this.archivePath = archiveSettings.getString("path");
        int keep = archiveSettings.getInt("retain");

        XmlNode[] cc = general.getChildren("logger");
        // Walked from the last element to the first, so when names repeat, the first occurrence in
        // the configuration sets the final level.
        for (int i = cc.length; i-- > 0;) {
            Logger2 logger = new Logger2(this, cc[i]);
            String name = logger.getName();
            Logger2 existing = (Logger2)loggers.get(name);
            if (existing == null) {
                loggers.put(name, logger);
            } else {
                existing.setLevel(logger.getLevel());
            }
        }

        // An empty path leaves logFile null, and log then writes to the console streams only.
        if (!path.isEmpty()) {
            String fileName;
            if (logFile != null) {
                fileName = logFile.getPath();
            } else {
                // The name joins the prefix odb, SystemInfo.todayStamp() and .log, so it also
                // matches isLogFileName.
                fileName = "odb" + SystemInfo.todayStamp() + ".log";
            }
            logFile = new ArchiveLocation(path, fileName);

            ArchiveLocation folder = logFile.getParent();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Runs once at startup; the current log file name is excluded from archiving.
            cleanOldLogs(path, archivePath, keep, fileName);
        }
    }

    private void cleanOldLogs(String logPath, String archivePath, int keep, String logName) {
        // keep is a number of days, converted to milliseconds through SystemInfo.millisPerSecond.
        long age = (long)keep * (86400 * SystemInfo.millisPerSecond());
        long oldest = SystemInfo.currentMillis() - age;
        ArchiveLocation folder = new ArchiveLocation(archivePath);
        // Archived log files last modified before the cutoff are deleted; other files are left
        // alone.
        if (folder.exists() && folder.isDirectory()) {
            ArchiveEntry[] archive = folder.listEntries();
            for (int i = archive.length; i-- > 0;) {
                ArchiveEntry log = archive[i];
                if (isLogFileName(log.getName())) {
                    if (log.lastModified() < oldest) {
                        log.delete();
                    }
                }
            }
        }

        if (!logPath.equals(archivePath)) {
            ArchiveEntry[] log = new ArchiveLocation(logPath).listEntries();
            if (log.length > 0) {
                folder.mkdirs();

                for (int i = log.length; i-- > 0;) {
                    ArchiveEntry entry = log[i];
                    String name = entry.getName();
                    if (isLogFileName(name) && !name.equals(logName)) {
                        // In the log folder, expired or empty logs are deleted and the rest are
                        // moved to the archive; moveTo without force picks a numbered name on a
                        // clash.
                        if (entry.lastModified() < oldest || entry.length() == 0) {
                            entry.delete();
                        } else {
                            entry.moveTo(folder, false);
                        }
                    }
                }
            }
        }
    }

    private static boolean isLogFileName(String name) {
        return name.startsWith("odb") && name.endsWith(".log");
    }

    public void setStdout(boolean state) {
        logStdout = state;
    }

    public void setStderr(boolean state) {
        logStderr = state;
    }

    public Logger2 getRootLogger() {
        return rootLogger;
    }

    public Logger2 getLogger(String name) {
        synchronized (this) {
            Logger2 logger = (Logger2)loggers.get(name);
            if (logger == null) {
                int dot = name.lastIndexOf('.');
                // Example: asking for "store.file" first creates "store" under the root, so each
                // logger inherits from its nearest ancestor. The monitor is reentrant, so the
                // recursion does not block.
                Logger2 parent = (dot < 0) ? rootLogger : getLogger(StringHelper.substringTo(name, dot));
                logger = new Logger2(name, parent);
                loggers.put(name, logger);
            }
            return logger;
        }
    }

    void log(Logger2 logger, String message, int level) {
        synchronized (this) {
            StringBuilder sb = new StringBuilder(256);
            sb.append('[');
            sb.append(SystemInfo.formatNow());
            // The sequence advances for every message, even when no file is set.
            sb.append(" #").append(++sequence).append(" ");
            sb.append(logger.getName());
            sb.append("] ");
            sb.append(ByteWriter.EOL);
            sb.append(message);
            if (!message.endsWith(ByteWriter.EOL)) {
                sb.append(ByteWriter.EOL);
            }
            String m = sb.toString();

            if (logStdout) StringHelper.printOut(m);
            if (logStderr) StringHelper.printErr(m);

            // Console output happens before this return, so a missing file does not silence stdout
            // or stderr.
            if (logFile == null) return;
            prepareFile();
            writer.println(m);
            writer.flush();
            // Rotation happens after the write. The full file is moved into the archive folder,
            // which frees the same path for open(1), a mode that requires a new file; if the move
            // fails, a numbered name beside it is used instead.
            if (writer.size() > maxFileSize) {
                logFile.close();
                if (!logFile.moveTo(new ArchiveLocation(archivePath), false)) {
                    // tried hard, giving up
                    logFile = logFile.nextAvailable();
                }
                logFile.open(1);
                writer = new BufferedFileWriter(logFile, 0x1000);
            }
        }
    }

    private void prepareFile() {
        if (!logFile.isOpen()) {
            logFile.getParent().mkdirs();
            // Mode 4 opens an existing file without truncating it, or creates it. The writer
            // starts at the current length, so new entries append.
            logFile.open(4);
            writer = new BufferedFileWriter(logFile, 0x1000);
            writer.setPosition(logFile.length());

            // A rule of 120 dashes and two blank lines marks each time the file is opened.
            for (int i = 0; i < 120; ++i) {
                writer.print("-");
            }
            writer.println();
            writer.println();

        }
    }

    public void logDebugValue(String msg) {
        Logger2 logger = getLogger("dv");
        logger.debug(msg);
    }

    public DescriptorNode2 toNode() {
        DescriptorNode2 node = new DescriptorNode2("logManager");
        if (logFile != null) {
            node.setAttribute("file", logFile.getPath());
        }
        node.setAttribute("stdout", logStdout);
        node.setAttribute("stderr", logStderr);
        // The id attribute carries the message sequence count.
        node.setAttribute("id", sequence);
        node.setAttribute("maxFileSize", maxFileSize);
        node.setAttribute("archivePath", archivePath);

        HashIterator i = new HashIterator(loggers);
        ObjectMap.Entry e;
        while ((e = (ObjectMap.Entry)i.next()) != null) {
            node.appendChild(((Logger2)e.value).toNode());
        }

        return node;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("LogManager").append("->").append(logFile == null ? null : logFile.getPath());
        return sb.toString();
    }

}
