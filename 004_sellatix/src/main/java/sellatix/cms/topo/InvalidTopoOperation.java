/*
 * A CTCUserException for invalid topology operations, with or without a message.
 */
package sellatix.cms.topo;

import sellatix.cms.model.CTCUserException;

public class InvalidTopoOperation extends CTCUserException {

    public InvalidTopoOperation() {
        super();
    }

    public InvalidTopoOperation(String s) {
        super(s);
    }
}
