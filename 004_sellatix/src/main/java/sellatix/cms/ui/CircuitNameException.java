/*
 * Exception type extending CTCUserException; both constructors only pass through to the
 * superclass.
 */
package sellatix.cms.ui;

import sellatix.cms.model.CTCUserException;

public class
CircuitNameException extends CTCUserException {
    public
    CircuitNameException() {
		super();
    }
    public
    CircuitNameException(String s) {
		super(s);
    }
}
