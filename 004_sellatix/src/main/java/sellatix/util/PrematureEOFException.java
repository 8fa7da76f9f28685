package sellatix.util;

import java.io.IOException;

/**
 * Subclass of IOException used to indicate that the end of a stream
 * was reached before the expected data was read.
 */

public class PrematureEOFException extends IOException {

/**
 * Construct an PrematureEOFException with no detail message.  A detail
 * message is a String that describes this EOF condition.
 */
    public PrematureEOFException() {
	super();
    }

/**
 * Constructs an PrematureEOFException with the specified detail message.
 * A detail message is a String that describes this EOF condition.
 *
 * @param s the detail message.
 */
    public PrematureEOFException(String s) {
	super(s);
    }
   
}
