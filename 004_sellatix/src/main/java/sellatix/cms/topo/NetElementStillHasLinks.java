/*
 * A separate CTCUserException subtype; its optional message is passed straight to the superclass.
 */
package sellatix.cms.topo;

import sellatix.cms.model.CTCUserException;

public class NetElementStillHasLinks extends CTCUserException {
    public NetElementStillHasLinks() {
    super();
    }

    public NetElementStillHasLinks(String s) {
    super(s);
    }
}
