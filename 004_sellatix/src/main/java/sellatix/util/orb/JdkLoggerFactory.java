package sellatix.util.orb;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.apache.avalon.framework.logger.Jdk14Logger;
import org.apache.avalon.framework.logger.Logger;
import org.jacorb.util.Environment;
import org.jacorb.util.LoggerFactory;

/**
 * Creates and manages loggers attached to java.util.logging. 
 * <p>
 * Supports a logging level per logger name through the &lt;name&gt;.log.verbosity property,
 * and formats log records with {@link JacORBLogFormatter}.
 */
public class JdkLoggerFactory implements LoggerFactory
// ----------
{
	/** Add the time stamp to the JacORB log message. Default is <code>false.</code>
	 * @param b <code>true</code> to log the time; <code>false</code> to leave it out.
	 * @see JacORBLogFormatter#format(LogRecord)
	 */
	 public static void setDoLogTime(boolean b)
	 // ---------------------------------------
	 {  doLogTime = b;
	 }
	/**  Add the thread name stamp to the JacORB log message. Default is <code>false.</code>
	 * @param b <code>true</code> to include the thread name; <code>false</code> to leave it out.
	 * @see JacORBLogFormatter#format(LogRecord)
	 */
	 public static void setDoLogThread(boolean b)
	 // ------------------------------- ------------------
	 {  doLogThread = b;
	 }
	
	 /** Reads a boolean system property; "true" or "1" turn it on.
	 * @param name	The name of a property to return.
	 * @param defaultPropertyValue The default value of the property.
	 * @return The default value or the property setting.
	 */
	 private static boolean getSysProp(String name, boolean defaultPropertyValue)
	 // -------------------------------------------------------------------------
	 {  String str = null;
		boolean value = defaultPropertyValue;
	 	if (name != null) str = System.getProperty(name);
		if (str != null)
		{ str = str.toLowerCase();
		  // The match ignores case, so "TRUE" and "True" also count; any other value, even
		  // "false", returns false rather than the default.
		  if (str.equals("true") || str.equals("1")) value = true;
		}
	 	return value;
	 }
	 
	 // static data members	(private access)
	 private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	 private static boolean doLogTime = getSysProp("ctc.logFile.time", false);
	 private static boolean doLogThread = getSysProp("ctc.logFile.thread", false);

	// constant data members	(private access)
	 private final static String name = "jdk";

	/**
	 * Default log level. e.g. INFO or WARN etc. By default, this will be
	 * java.util.logging.Level.SEVERE
	 */
	private int defaultPriority = 0;

	/**
	 * Maps logger names to Jdk14Logger instances.
	 * Use a HashMap to allow null keys.
	 */
	private final Map namedLoggers = new HashMap();

	/**
	 * True if we want to append to an existing log file.
	 */
	private boolean append = false;

	/**
	 * Handler that logs to the console.
	 */
	private Handler consoleHandler;
	private Handler defaultHandler = null;
	private Formatter logFormatter;

	public JdkLoggerFactory()
	{
		String str = Environment.getProperty("jacorb.log.default.verbosity");
		logFormatter = new JacORBLogFormatter();
		append = Environment.isPropertyOn("jacorb.logfile.append");

		if (str != null)
		{
			// Level names map onto the numbers 1 to 4; any other text must already be a number
			// from 0 to 4, or the constructor throws.
			if (str.toUpperCase().equals ("DEBUG"))
				str = "4";
			else if (str.toUpperCase().equals ("INFO"))
				str = "3";
			else if (str.toUpperCase().equals ("WARN"))
				str = "2";
			else if (str.toUpperCase().equals ("ERROR"))
				str = "1";
	
			try
	    	{
				defaultPriority = Integer.parseInt(str);
	    	}
			catch (NumberFormatException nfe)
			{
				// -1 falls outside the valid range, so text that is not a number ends in the
				// IllegalArgumentException below.
				defaultPriority = -1;
			}
	
			switch (defaultPriority)
			{
				case 0: // level off / logging disabled
				case 1: // level severe / error
				case 2: // level warning
				case 3: // level info
	        	case 4: // level fine / debug
					break;
				default:
	        		throw new IllegalArgumentException("'" + str +   "' is an illegal"
				+ " value for the property jacorb.log.default.verbosity. Valid values"
				+ " are between 0 and 4.");
			}
		}

		consoleHandler = new ConsoleHandler();

		// by default, do not filter anything through the Java logging system
		consoleHandler.setLevel(Level.FINEST);
		consoleHandler.setFormatter(logFormatter);
	}

	/**
	 * Set the level of the default logger (the logger used when no name is
	 * supplied)
	 */
	public void setDefaultPriority(int p)
	{
		defaultPriority = p;
	}

	/**
	 * Get the name of the logging backend
	 */
	public final String getLoggingBackendName()
	{
		return name;
	}

	/**
	 * Get a named logger instance.
	 */
	public Logger getNamedLogger(String applicationName)
	{
		return getNamedLogger(applicationName, null);
	}

	/**
	 * Get the logger for the specified name, using the console as the
	 * output target.
	 */
	public Logger getNamedRootLogger(String loggerName)
	{
		return getNamedLogger(loggerName, consoleHandler);
	}

	/**
	 * Get the logger which writes to the specified file.
	 */
	public Logger getNamedLogger(String loggerName,
	                             String logfileName,
	                             long logfileMaxSize) throws IOException
	{		
		if(loggerName == null)
	  	{
			// Only the logger name is checked; a null logfileName is passed on to FileHandler.
			throw new IllegalArgumentException("The log file name cannot be null!");
	  	}

		Handler handler = null;

		if (logfileMaxSize == 0) // logfileMaxSize == 0 means size not limited
	  	{
			handler = new FileHandler(logfileName, append);
	  	}
	 	else
	  	{
	    	// The size is taken in thousands of bytes, so 500 allows about 500000 bytes per file
	    	// across 10000 rotating files; the cast to int comes before the multiply, so large
	    	// values overflow.
	    	handler = new FileHandler(logfileName,
	                              (int)logfileMaxSize * 1000, 
								  10000, 
								  append);
	  	}

		// by default, do not filter anything through the Java logging system
	  	handler.setLevel(Level.FINEST);
	  	handler.setFormatter(logFormatter);

	  	return getNamedLogger(loggerName, handler);
	}

	public Logger getNamedLogger(String loggerName, Handler handler)
	{		
		// see if logger with same name already exists
		Object log = namedLoggers.get(loggerName);
		// A cached logger is returned as is; the handler passed for a name seen before is ignored.
		if (log != null)
			return (Logger)log;

		java.util.logging.Logger jLogger = java.util.logging.Logger.getLogger(loggerName);
		jLogger.setLevel(intToLevel(getPriorityForNamedLogger(loggerName)));
		// Without this the record would also go to the root logger's handlers and print twice.
		jLogger.setUseParentHandlers(false);		

		if (handler != null)
	  	{
			jLogger.addHandler(handler);
		}
		else
		{
			// A default handler only affects loggers created after setDefaultLogFile is called.
			if (defaultHandler == null)
			{
				jLogger.addHandler(consoleHandler);
			}
			else
				jLogger.addHandler(defaultHandler);
		}

		Jdk14Logger logger = new Jdk14Logger(jLogger);
		namedLoggers.put(loggerName, logger);

		return logger;
	}

	/**
	 * Get the priority for the named logger. Returns the default priority if
	 * a property <name>.log.verbosity is not set.
	 */
	public int getPriorityForNamedLogger(String loggerName)
	{
		String tmp = loggerName;

		// Walks up the dotted name, so for "a.b.c" it tries a.b.c.log.verbosity, then a.b, then a,
		// and uses the first set value.
		while (!tmp.equals(""))
		{
			String key = tmp + ".log.verbosity";

			String value = Environment.getProperty(key);

			if (value != null)
			{
				value = value.trim();

				if (value != null && 
				    value.toUpperCase().equals("DEBUG"))
				{
					value = "4";
				}
				else if(value != null && 
				    value.toUpperCase().equals("INFO"))
				{
					value = "3";
				}
				else if(value != null && 
					 	value.toUpperCase().equals("WARN"))
				{
					value = "2";
				}
				else if(value != null && value.toUpperCase().equals("ERROR"))
				{
					value = "1";
				}

				// A value that is neither a level name nor a number throws NumberFormatException
				// here.
				return Integer.parseInt(value);
			}
			else
			{
				if (tmp.lastIndexOf(".") >= 0)
				{
					tmp=tmp.substring(0, tmp.lastIndexOf("."));
				}
				else
				{
					tmp="";
				}
			}
		}

		return defaultPriority;
	}

	/**
	 * Get the java.util.logging.Level represented by the given int representation.
	 */
	public static Level intToLevel(int p)
	{
		Level logLevel = null;
		switch (p)
		{
			case 4: // level fine / debug, full logging
				logLevel = Level.FINEST;
	    		break;
		    case 3: // level info
				logLevel = Level.INFO;
	    		break;
		    case 2: // level warning
				logLevel = Level.WARNING;
				break;
			// 0 and 1 both map to SEVERE, so logging is never fully turned off; -1 and values
			// above 4 also end up here.
			default: // logging off, level severe/error
	    		logLevel = Level.SEVERE;
		}
		return logLevel;
	}

	public void setDefaultLogFile(String logFileName, long logFileMaxSize)
		throws IOException
	{
		Handler handler = null;

		// logFileMaxSize == 0 means size not limited
		if (logFileMaxSize == 0)
		{
			handler = new FileHandler(logFileName, append);
		}
		else
		{
			handler = new FileHandler(logFileName,
									(int)logFileMaxSize * 1000,
									10000,
									append);
		}

		// by default, do not filter anything through the Java logging system
		handler.setLevel(Level.FINEST);
		handler.setFormatter(logFormatter);
		defaultHandler = handler;
	}

	// ====================
	/**	A LogFormatter for streamlining the print format.
	*/ public class JacORBLogFormatter extends Formatter
	{	public String format(LogRecord record)
		{	StringBuffer ret = new StringBuffer();
			if ( doLogTime )
			{	long millis = System.currentTimeMillis();
				// The time is read when the record is formatted, not when it was logged.
				// SimpleDateFormat is not thread-safe and this static instance is shared by every
				// thread.
				ret.append(sdf.format(new Date(millis)));
			}
			ret.append("[");
			ret.append(record.getLoggerName());
			if (doLogThread)
			{	ret.append("|");
				ret.append( Thread.currentThread().getName() );
			}
			ret.append("] ");
			ret.append(record.getLevel().toString());
			ret.append(": ");
			ret.append(record.getMessage());
			ret.append("\n");
			Throwable ex = record.getThrown();
			if (null!=ex)
			{   StringWriter writer = new StringWriter();
				ex.printStackTrace( new PrintWriter(writer));
				ret.append(writer.toString());
				ret.append("\n");
			}
			return ret.toString();
		}
	}
	// ====================
	// ================================= end of class
}
