package sellatix.cms.model;

/**
 * Holds one OSPF area range as plain mutable fields. Nothing is validated, so the area id and
 * address may be null and the mask length is not range-checked.
 */
public class OspfAreaRange implements IOspfAreaRange {
	protected IIpAddr rangeAddress;   //	routing dest address for this range
	protected IIpAddr rangeAreaId;		//	OSPF Area Id
	protected short maskLength;			//	number of bits in mask
	protected boolean advertise;		//	set if range is to be advertised

	/**	Constructs an empty OSPF Area Range
	*/
	public OspfAreaRange() {}
	
	/**	Constructs an OSPF Area Range
	*	@param areaId   The OSPF Area identifier.
	*	@param rangeAddress   The IP address of this area range.
	*	@param maskLength   The length of the prefix mask.
	*	@param advertise  If this range is to be advertised in area.
	*/
	public OspfAreaRange(IIpAddr areaId, IIpAddr rangeAddress, short maskLength, boolean advertise) {
		// The area id is the first parameter but is stored in rangeAreaId, not rangeAddress.
		// Callers must keep the argument order.
		this.rangeAreaId = areaId;
		this.rangeAddress = rangeAddress;
		this.maskLength = maskLength;
		this.advertise = advertise;
	}
	
	
	/*--------------------------------------------------------
	 * 				IOspfAreaRange implementation
	 *--------------------------------------------------------*/
		
	public IIpAddr getRangeAreaId() { return rangeAreaId; }					
	
	public void setRangeAreaId(IIpAddr rangeAreaId) { this.rangeAreaId = rangeAreaId; }
	
	public IIpAddr getRangeAddress() { return rangeAddress; }
	
	public void setRangeAddress(IIpAddr rangeAddress) { this.rangeAddress = rangeAddress; }
	
	public short getMaskLength() { return maskLength; }
	
	public void setMaskLength(short maskLength) { this.maskLength = maskLength; }
	
	public boolean getAdvertise() { return advertise;	}
	
	public void setAdvertise(boolean advertise) { this.advertise = advertise; }
}
