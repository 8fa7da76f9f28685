/*
 * Holds one RIP address summary: the summary network address, its prefix mask length and the cost
 * advertised for it. Plain getters and setters read and write the values, with no checks on them.
 */
package sellatix.cms.model;

public class RipAddressSummary implements IRipAddressSummary {

	protected IIpAddr summaryAddress;
	protected short maskLength;
	protected short cost;

	public RipAddressSummary(){}
	
	public RipAddressSummary(IIpAddr summaryAddress, short maskLength, short cost)
	{
		this.summaryAddress = summaryAddress;
		this.maskLength = maskLength;
		this.cost = cost;
	}
	
	public IIpAddr getSummaryAddress(){ return summaryAddress; }
	
	public void setSummaryAddress(IIpAddr summaryAddress){ this.summaryAddress = summaryAddress; }
	
	public short getMaskLength(){ return maskLength; }
	
	public void setMaskLength(short maskLength){ this.maskLength = maskLength; }
	
	public short getCost(){ return cost; }
	
	public void setCost(short cost){ this.cost = cost; }
}
