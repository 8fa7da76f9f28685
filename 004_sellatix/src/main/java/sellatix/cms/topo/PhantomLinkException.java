/*
 * Declares an exception type extending CTCUserException, constructible with or without a message
 * string.
 */
package sellatix.cms.topo;

import sellatix.cms.model.CTCUserException;

public class PhantomLinkException extends CTCUserException {
    public PhantomLinkException() {
    }

    public PhantomLinkException(String message) {
        super(message);
    }
}
