/*
 * A CTCUserException subtype that can be caught on its own; both constructors just delegate to the
 * superclass.
 */
package sellatix.cms.topo;

import sellatix.cms.model.CTCUserException;

public class NetElementDeletionException extends CTCUserException {
    public NetElementDeletionException() {
    super();
    }

    public NetElementDeletionException(String s) {
    super(s);
    }
}
