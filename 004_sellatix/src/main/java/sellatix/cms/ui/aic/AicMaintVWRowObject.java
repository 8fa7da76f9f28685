/*
 * Holds one table row: node name, address bytes made from the node id, and one flag per
 * virtual-wire mask. ipCompareTo orders addresses byte by byte as unsigned values.
 * getPrintableIpAddress joins the bytes with dots and drops leading zero bytes.
 */
package sellatix.cms.ui.aic;

import sellatix.util.InetUtil;
import sellatix.util.SDebug;

public class AicMaintVWRowObject  {

	public final String node;
	private final int[] vwMasks;
	public final byte[] ipAddress;
	public final boolean[] vwStatus;
	
	private static final String defaultNode = "???";
	private static final byte[] defaultIpAddress = new byte[] {0,0,0,0}; 

	public AicMaintVWRowObject(String node, int nodeId, int[] vwMasks, int virtualWireStatus) {
		this.node = node;
		this.vwMasks = vwMasks;
		this.ipAddress = InetUtil.makeIpAddr(nodeId).getAddr();
		this.vwStatus = new boolean[vwMasks.length];
		
			for (int i=0; i<vwMasks.length; i++)
					vwStatus[i] = (virtualWireStatus & vwMasks[i]) != 0;

	}

	public int ipCompareTo(AicMaintVWRowObject o2) {
		int result = 0;
  
		try {
            for (int i = 0; i < ipAddress.length; i++) {
				
                // Masking reads each byte as 0 to 255, so 200 sorts above 10 instead of as -56.
                int b1 = (int)ipAddress[i] & 0x00FF;   // unsign 
                int b2 = (int)o2.ipAddress[i] & 0x00FF;

                if (b1 < b2)
                    return -1;
                else if (b1 > b2)
                    return 1;
            }
        }
        catch (Exception e) {
        	// Any exception, such as o2 having fewer bytes, is reported and ranks this row after
        	// o2.
        	db.printStackTrace(e);
            result = 1;
        }
		return result;
	}

   
    public String getPrintableIpAddress() {
        StringBuffer result = new StringBuffer();
     
        boolean need_dot = false;
        boolean printed = false;
         
        for (int i = 0; i < ipAddress.length; i++) {
            String str =  Integer.toString( ipAddress[i]& 0x00FF);
            boolean z = ipAddress[i] == 0;

            // leading zero octets are skipped
            if( !z || printed ) {
                if( i > 0 && need_dot )
                    result.append(".");
                result.append(str);
                need_dot = true;
                printed = true;
            } 
        }
    return result.toString();
    }

	private static final SDebug db = new SDebug("AicMaintVWRowObject");  

	
 
}
