package sellatix.cms.ncp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**  
 * Thrown when one or more circuit ports could not be unlocked during a deletion.
 * Besides the message, it carries the admin state that would have to be set
 * to allow unlocking on the failing ports, the set of ports that were unlocked,
 * and a map pairing each failing port with the circuits preventing it.
 */
public final class DeletionWarning extends Exception {

  private String targetAdminState;
  private Map portFailures;
  private Set portSuccesses;
 

    /**
     * Empty collections rather than null, so getPortCount and the getters work on a warning built
     * without details.
     */
    public DeletionWarning() {
        targetAdminState = "";
        portSuccesses = new HashSet();
        portFailures = new HashMap();
    } // no-arg constructor
    
    /**
     * The set and map are stored as given, not copied, and getPortCount will fail on a null
     * failure map.
     */
    public DeletionWarning(String msg, String targetAdminState, Set portSuccesses, Map portFailures) {
        super(msg);
        this.targetAdminState = targetAdminState;
        this.portSuccesses = portSuccesses;
        this.portFailures = portFailures;
    } // constructor taking requested parameters

    /**
     *  returns the number of ports that could not be unlocked
     */
    public int getPortCount(){
      // Counts failing ports only; ports listed in the success set are not included.
      return portFailures.size();
    }
    
    /** 
     *  returns the admin state that would need to be set to allow 
     *  unlocking of the port(s).
     */
    public String getAdminStateTerm(){
      return targetAdminState;
    }

    /**
     * returns a set of the CircuitPorts that were successfully
     * unlocked
     */
    public Set getPortSuccesses(){
      return portSuccesses;
    }

    /**
     * returns the ports that could not be unlocked, each paired with
     * the circuits preventing it
     */
    public Map getPortFailures(){
      return portFailures;
    }
   
} // class DeletionWarning
