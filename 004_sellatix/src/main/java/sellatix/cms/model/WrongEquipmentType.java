/*
 * Exception built from either a CORBA user exception or a message, each passed to
 * CTCUserException.
 */
package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongEquipmentType extends CTCUserException {

    public WrongEquipmentType(UserException exception) {
        super(exception);
    }
    
    public WrongEquipmentType(String message) {
        super(message);
    }

}
