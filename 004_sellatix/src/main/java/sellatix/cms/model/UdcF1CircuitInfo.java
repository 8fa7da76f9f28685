package sellatix.cms.model;

/**
 * This class extends <code>OhCircuitInfo</code> and adds UDC
 * specific information like port rate <code>portRate</code>. 
 */

public class UdcF1CircuitInfo extends OhCircuitInfo{
 
     /**
      * Not copied from the source info; stays null until setPortRate.
      */
     private UdcRate portRate;
 
     public UdcF1CircuitInfo(IOhCircuitInfo ohCircuitInfo){
         super(ohCircuitInfo.getSrcPoint(), 
	       ohCircuitInfo.getDestPoints(),
	       ohCircuitInfo.getCircuitType(),
	       ohCircuitInfo.getCircuitName());
      }
 
      public UdcRate getPortRate(){ 
                        return portRate;       
       }
 
      public void setPortRate(UdcRate value){ 
              portRate = value;
       } 
 
 
       public String toString(){
	StringBuffer buffer = new StringBuffer();
	        buffer.append(super.toString());
		// Prints null if setPortRate was never called.
		buffer.append("         portRate = ").append(portRate == null ? null : portRate.getName());
 		return buffer.toString();
        }
}
