package sellatix.util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A named log level with an integer value; all created levels are
 * registered so they can be looked up by name with parse().
 */
public class LogLevel
{
    /**
     * Holds every level ever constructed, including subclass levels, in creation order. It must be
     * declared before the constants, because their constructors add to it during static
     * initialization.
     */
    private static ArrayList allLevels = new ArrayList();
    public static final LogLevel OFF = new LogLevel( "OFF", Integer.MAX_VALUE );
    public static final LogLevel SEVERE = new LogLevel( "SEVERE", 1000 );
    public static final LogLevel WARNING = new LogLevel( "WARNING", 900 );
    public static final LogLevel INFO = new LogLevel( "INFO", 800 );
    public static final LogLevel CONFIG = new LogLevel( "CONFIG", 700 );
    public static final LogLevel FINE = new LogLevel( "FINE", 500 );
    public static final LogLevel FINER = new LogLevel( "FINER", 400 );
    public static final LogLevel FINEST = new LogLevel( "FINEST", 300 );
    public static final LogLevel ALL = new LogLevel( "ALL", Integer.MIN_VALUE );

    protected final int myLogLevel;
    protected final String myName;


    /**
       Names are free text associated with level. Cannot be null.
     */
    protected LogLevel( String name, int level )
    {
        myName = name;
        myLogLevel = level;

        // Adds are synchronized, but parse reads the list without the lock.
        synchronized( LogLevel.class )
        {
            allLevels.add( this );
        }
    }


    /**
       Returns true if the other LogLevel has the same integer value.
     */
    public boolean equals( Object o )
    {
        // Levels are compared only by their integer value, so two levels with different names and
        // the same value are equal. hashCode uses the same value to stay consistent.
        if( o instanceof LogLevel )
        {
            LogLevel type = (LogLevel)o;
            return myLogLevel == type.intValue();
        }
        return false;
    }


    /**
       Returns the integer value of this number.
     */
    public final int intValue()
    {
        return myLogLevel;
    }


    /**
       Returns the hash code value of this number.
     */
    public int hashCode()
    {
        return myLogLevel;
    }


    /**
       Returns the string value of this number.
     */
    public String toString()
    {
        return myName;
    }


    /**
     * a static method which parses a string into an enum constant.
     * @return the value matching the constant
     * @throws IllegalArgumentException
     */
    static public LogLevel parse( String s ) throws IllegalArgumentException
    {
        LogLevel retVal = null;

        // An empty string throws, and a null string throws NullPointerException. Matching ignores
        // case and returns the first registered match. Locale.ENGLISH keeps the case folding
        // independent of the default locale, for example Turkish dotless i.
        if (s.length() > 0)
        {
            for (int i = 0; i < allLevels.size(); i++)
            {
                retVal = ( LogLevel )allLevels.get( i );
                if (s.toLowerCase( Locale.ENGLISH ).equals(
                    retVal.myName.toLowerCase( Locale.ENGLISH ) ) )
                {
                    return retVal;
                }
            }
        }
        throw new IllegalArgumentException( "Bad log level \"" + s + "\"" );
    }


}
