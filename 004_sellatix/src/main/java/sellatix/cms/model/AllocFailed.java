package sellatix.cms.model;

import org.omg.CORBA.UserException;

/**
*This wrapper around UserException makes it easier to navigate the
*CTC User Exception tree
*Specifically AllocFailed is extended here
*/

public class AllocFailed extends CTCUserException{

   /**
    * Wraps a CORBA user exception so it sits in the CTC user exception hierarchy.
    */
   public AllocFailed(UserException ue){
      super(ue);
   }
   
   public AllocFailed(String why) {
      super(why);
   }

}
