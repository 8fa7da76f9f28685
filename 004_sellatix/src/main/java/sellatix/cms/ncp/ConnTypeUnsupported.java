package sellatix.cms.ncp;

/**
 * Raised when attempting to create a conn that is not supported.
 *
 */
public final class ConnTypeUnsupported extends Exception
{
   /**
    * Constructor - no message
    *
    */
   public ConnTypeUnsupported(){ }

   /**
    * Constructor
    *
    * @param msg associated msg
    */
   public ConnTypeUnsupported(String msg) { super(msg); }
}
