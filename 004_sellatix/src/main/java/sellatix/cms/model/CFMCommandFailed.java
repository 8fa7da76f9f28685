/*
 * Checked command-failure exception built from either a CORBA UserException or a plain message.
 */
package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CFMCommandFailed extends CTCUserException {

    public CFMCommandFailed(UserException e) {

        super(e);

    }

    public CFMCommandFailed(String s) {

        super(s);

    }

}
