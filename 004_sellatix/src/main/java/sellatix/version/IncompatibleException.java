package sellatix.version;

/**
 *
 * This class is an exception which should be thrown when an attempt to activate an
 * incompatible interface or element is made. Such exceptions should be accompanied by a
 * simple, meaningful String message stating the details.
 *
 */
public class IncompatibleException extends Exception
{

/**
 * @param mesg a simple String message stating the incompatibility problem
 */
    public IncompatibleException(String mesg)
    {
	super(mesg);
    }

/**
 * @param x the exception cause
 */
    public IncompatibleException(Throwable x)
    {
	// The message is taken from the cause as Exception(Throwable) does.
	super(x);
    }

    /**
     * @param mesg an exception description
     * @param x the chained underlying exception cause
     */
    public IncompatibleException(String mesg, Throwable x)
    {
	super(mesg, x);
    }

    /**
     * The version ordinal of the incompatible network element, when the thrower knows it; null
     * otherwise, and NetworkVersionMonitor then takes the element's own software version ordinal.
     */
    public Comparable getNeVersionOrdinal()
    {
	return neVersionOrdinal;
    }

    private Comparable neVersionOrdinal;
}
