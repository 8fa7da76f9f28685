/*
 * Wraps a failure from the internal repository as a CTCUserException and keeps the cause as its
 * target exception. toString follows the chain of causes and appends each one after a " >>> "
 * separator.
 */
package sellatix.cms.model;

import java.lang.reflect.InvocationTargetException;

/**	Thrown by cms core when a persistence problem occurs in the
 *	underlying Internal Repository.
 */
public class PersistenceException extends CTCUserException {
    public PersistenceException(String message, Throwable targetException) {
        super(message, targetException);
    }
    
    public PersistenceException(Throwable targetException) {
        super("", targetException);
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        
        Throwable targetException = getTargetException();
        // The walk descends only through ICTCException and InvocationTargetException targets. Any
        // other exception type ends the chain, and that exception's own cause is not printed.
        while (targetException != null) {
            sb.append(" >>> ");
            sb.append(targetException.toString());
            if (targetException instanceof ICTCException) {
                ICTCException ex = (ICTCException) targetException;
                targetException = ex.getTargetException();
            }
            else if (targetException instanceof InvocationTargetException) {
                InvocationTargetException ex
                    = (InvocationTargetException) targetException;
                targetException = ex.getTargetException();
            }
            else {
                targetException = null;
            }
        }
        
        return sb.toString();
    }
}
