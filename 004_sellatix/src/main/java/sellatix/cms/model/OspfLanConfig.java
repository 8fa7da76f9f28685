package sellatix.cms.model;

/**
 * Holds the OSPF settings for one LAN interface. Values are stored exactly as given, with no range
 * checks.
 */
public class OspfLanConfig {
	
	protected boolean ifAdminStat;	
	protected IIpAddr areaId; //	IP address of the area to which the IP address belongs
	/**
	 * The meaning of authKey depends on authType. With no authentication the key is not used by
	 * anything shown here.
	 */
	protected int authType;  // 1=no authentication
						  	//  2=clear text
							//  3= MD5
	protected String authKey;  // Auth key
	/**
	 * A priority of 0 keeps this router from ever becoming the designated router.
	 */
	protected int ifRtrPriority; //	priority of router to become default router, 0 is DR never
	protected int ifHelloInterval; //	seconds between each OSPF hello packet sent out this interface
	protected int ifRtrDeadInterval; //	number of seconds before a neighbor router is assumed dead
	protected short ifTransitDelay;  //	seconds it takes to transmit the information packet
	protected short ifRetransitInterval; //	seconds inbetween each information packet.
	protected int ifMetric;	// configurable cost of using this interface 
	
	public OspfLanConfig(){}
	
	/**
	 * Arguments are positional, and several of them share a type. Swapping the hello and dead
	 * intervals, or the transit delay and retransmit interval, compiles without error.
	 */
	public OspfLanConfig(boolean ifAdminStat, IIpAddr areaId, int authType, String authKey, int ifRtrPriority, 
									int ifHelloInterval, int ifRtrDeadInterval, short ifTransitDelay,
									short ifRetransitInterval, int ifMetric){
		this.ifAdminStat = ifAdminStat;
		this.areaId = areaId;
		this.authType = authType;
		this.authKey = authKey;
		this.ifRtrPriority = ifRtrPriority;
		this.ifHelloInterval = ifHelloInterval;
		this.ifRtrDeadInterval = ifRtrDeadInterval;
		this.ifTransitDelay = ifTransitDelay;
		this.ifRetransitInterval = ifRetransitInterval;
		this.ifMetric = ifMetric;
		
	}
	
	public boolean getIfAdminStat(){ return ifAdminStat; }
	
	public void setIfAdminStat(boolean ifAdminStat){ this.ifAdminStat = ifAdminStat; }
	
	public IIpAddr getAreaId(){ return areaId; }
	
	public void setAreaId(IIpAddr areaId){ this.areaId = areaId; }
	
	public int getAuthType(){ return authType; }
	
	public void setAuthType(int authType){ this.authType = authType; }
	
	public String getAuthKey(){ return authKey; }
	
	public void setAuthKey(String authKey){ this.authKey = authKey; }
	
	public int getIfRtrPriority(){ return ifRtrPriority; }
	
	public void setIfRtrPriority(int ifRtrPriority){ this.ifRtrPriority = ifRtrPriority; }
	
	public int getIfHelloInterval(){ return ifHelloInterval; }
	
	public void setIfHelloInterval(int ifHelloInterval){ this.ifHelloInterval = ifHelloInterval; }
	
	public int getIfRtrDeadInterval(){ return ifRtrDeadInterval; }
	
	public void setIfRtrDeadInterval(int ifRtrDeadInterval){ this.ifRtrDeadInterval = ifRtrDeadInterval; }
	
	public short getIfTransitDelay(){ return ifTransitDelay; }
	
	public void setIfTransitDelay(short ifTransitDelay){ this.ifTransitDelay = ifTransitDelay; }
	
	public short getIfRetransitInterval(){ return ifRetransitInterval; }
	
	public void setIfRetransitInterval(short ifRetransitInterval) { this.ifRetransitInterval = ifRetransitInterval; }
	
	public int getIfMetric(){ return ifMetric; }
	
	public void setIfMetric(int ifMetric){ this.ifMetric = ifMetric;}
		
}
