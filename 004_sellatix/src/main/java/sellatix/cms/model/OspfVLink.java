/*
 * Holds the settings of an OSPF virtual link toward a neighbor router: authentication type and key
 * plus hello, dead, transit-delay and retransmit timers, read and written through the IOspfVLink
 * getters and setters. hasEmptyNeighbor reports whether the neighbor is unset by checking the
 * neighbor's dotted-string form.
 */
package sellatix.cms.model;

import sellatix.util.InetUtil;

public class OspfVLink implements IOspfVLink{
	
	protected IIpAddr transitAreaId;
	protected IIpAddr neighbor;		// remote router Id
	protected int authType;
	protected String authKey;  
	protected short helloInterval; 
	protected int deadInterval; 	
	protected short transitDelay;  
	protected short retransitInterval; 
	
	public OspfVLink(){}
	
	/**
	 * Parameters come in a different order from the fields. transitDelay, retransitInterval and
	 * helloInterval are all short, so swapping them at a call site still compiles.
	 */
	public OspfVLink(IIpAddr neighbor, short transitDelay, short retransitInterval, short helloInterval, int deadInterval, int authType, String authKey){
		this.neighbor = neighbor;
		this.authType = authType;
		this.authKey = authKey;
		this.helloInterval = helloInterval;
		this.deadInterval = deadInterval;
		this.transitDelay = transitDelay;
		this.retransitInterval = retransitInterval;
	}
	
	
	/*--------------------------------------------------------
	 * 				IOspfVLink implementation
	 *--------------------------------------------------------*/
	
	public IIpAddr getNeighbor(){ return neighbor; }
	
	public void setNeighbor(IIpAddr neighbor){ this.neighbor = neighbor; }
	
	public int getAuthType(){ return authType; }
	
	public void setAuthType(int authType){ this.authType = authType; }
	
	public String getAuthKey(){ return authKey; }
	
	public void setAuthKey(String authKey){ this.authKey = authKey; }
	
	public short getHelloInterval(){ return helloInterval; }
	
	public void setHelloInterval(short helloInterval){ this.helloInterval = helloInterval; }
	
	public int getDeadInterval(){ return deadInterval; }
	
	public void setDeadInterval(int deadInterval){ this.deadInterval = deadInterval; }
	
	public short getTransitDelay(){ return transitDelay; }
	
	public void setTransitDelay(short transitDelay){ this.transitDelay = transitDelay; }
	
	public short getRetransitInterval(){ return retransitInterval; }
	
	public void setRetransitInterval(short retransitInterval){ this.retransitInterval = retransitInterval; }
	
	public boolean hasEmptyNeighbor(){
		String tempStr = InetUtil.makeDottedString(getNeighbor());	  
		return (tempStr.equals("") || tempStr.equals("0.0.0.0"));
	}
}
