package sellatix.cms.model;

//----------------------------------------------------------------------------------------
/**
* EtherMacAddr class -- Ethernet MAC address
*/
public class EtherMacAddr implements IEtherMacAddr
{
	/**
	 * Held by reference; callers that change the array change this address too.
	 */
	protected byte[] addr;
		
	/** Default constructor */
	public EtherMacAddr() { ;}
	
	/** constructor with MAC addr */
	public EtherMacAddr(byte[] addr)
	{
		this.addr = addr;
	}
	/**
	* Ethernet MAC Address (6 bytes)
	*/
	public byte[] getAddr()
	{
		return addr;
	}
	public void setAddr(byte[] ad)
	{
		addr = ad;
	}
}
