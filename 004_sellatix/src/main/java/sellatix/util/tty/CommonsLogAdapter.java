package sellatix.util.tty;

import sellatix.util.KDebug;

import org.apache.commons.logging.Log;

/**
 * Commons Logging adapter onto KDebug; TTYLogFactory loads this class by name.
 */
public class CommonsLogAdapter implements Log 
{
    private KDebug db;
    private static KDebug apacheDb = new KDebug("ApacheDb");
	/**
	 * Every adapter is attached to the shared apacheDb node as its parent,
	 * so all adapters created here are switched together.
	 * @param name This name will be seen in the debug messages thrown from this adapter.
	 */
	public CommonsLogAdapter(String name)
	{
	    // The false argument is passed through to KDebug for each new child node.
	    db = new KDebug(apacheDb, name, false);
	}
	/** {@inheritDoc} */
    public boolean isDebugEnabled()
    {
        // Debug checks the on field directly, while trace calls on(); both gate on the same node
        // state.
        return db.on;
    }
	/** {@inheritDoc} */
    public boolean isErrorEnabled()
    {
        // Error and fatal share the severe level, so they cannot be enabled separately.
        return db.isSevereEnabled();
    }
	/** {@inheritDoc} */
    public boolean isFatalEnabled()
    {
        return db.isSevereEnabled();
    }
	/** {@inheritDoc} */
    public boolean isInfoEnabled()
    {
        return db.isInfoEnabled();
    }
	/** {@inheritDoc} */
    public boolean isTraceEnabled()
    {
        return db.on();
    }
	/** {@inheritDoc} */
    public boolean isWarnEnabled()
    {
        return db.isWarningEnabled();
    }
    /** {@inheritDoc} */
    public void trace(Object message)
    {
        // Only String messages are logged; any other type, including null, is dropped without
        // output.
        if(message instanceof String)
            db.warning((String)message);
    }
    /** {@inheritDoc} */
    public void trace(Object message, Throwable t)
    {
        // Trace output goes to the warning level, not a lower one.
        if(message instanceof String)
            db.warning((String)message);
        // The throwable is printed even when the message was not a String and so was skipped.
        KDebug.printStackTrace(t);
    }
    /** {@inheritDoc} */
    public void debug(Object message)
    {
        if(message instanceof String)
            db.info((String)message);
    }
    /** {@inheritDoc} */
    public void debug(Object message, Throwable t)
    {
        if(message instanceof String)
            db.info((String)message);
        KDebug.printStackTrace(t);
    }
    /** {@inheritDoc} */
    public void info(Object message)
    {
        if(message instanceof String)
            db.info((String)message);
    }
    /** {@inheritDoc} */
    public void info(Object message, Throwable t)
    {
        // Unlike the one-argument form, info with a throwable logs at warning level.
        if(message instanceof String)
            db.warning((String)message);
        KDebug.printStackTrace(t);
    }
    /** {@inheritDoc} */
    public void warn(Object message)
    {
        if(message instanceof String)
            db.warning((String)message);
    }
    /** {@inheritDoc} */
    public void warn(Object message, Throwable t)
    {
        if(message instanceof String)
            db.warning((String)message);
        KDebug.printStackTrace(t);
    }
    /** {@inheritDoc} */
    public void error(Object message)
    {
        if(message instanceof String)
            db.severe((String)message);
    }
    /** {@inheritDoc} */
    public void error(Object message, Throwable t)
    {
        if(message instanceof String)
            db.severe((String)message);
        KDebug.printStackTrace(t);
    }
    /** {@inheritDoc} */
    public void fatal(Object message)
    {
        if(message instanceof String)
            db.severe((String)message);
    }
    /** {@inheritDoc} */
    public void fatal(Object message, Throwable t)
    {
        if(message instanceof String)
            db.severe((String)message);
        KDebug.printStackTrace(t);
    }

}
