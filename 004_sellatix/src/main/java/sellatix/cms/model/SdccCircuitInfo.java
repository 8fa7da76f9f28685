/*
 * Wraps an existing circuit description by copying its source point, destination points, type and
 * name into the parent class, and adds a source and a destination channel type that callers set
 * afterwards.
 */
package sellatix.cms.model;

public class SdccCircuitInfo extends OhCircuitInfo 
{
    private OhChannelType srcChannelType;
    private OhChannelType dstChannelType;

    /**
     * Channel types are not taken from circuitInfo, so both stay null until their setters run, and
     * toString then prints null for them.
     */
    public SdccCircuitInfo(IOhCircuitInfo circuitInfo)
    {
        super(circuitInfo.getSrcPoint(), 
              circuitInfo.getDestPoints(),
              circuitInfo.getCircuitType(), 
              circuitInfo.getCircuitName());
    }
    
    public OhChannelType getSrcChannelType()
    {
        return this.srcChannelType;
    }
    
    public void setSrcChannelType(OhChannelType srcChannelType)
    {
        this.srcChannelType = srcChannelType;
    }

    public OhChannelType getDstChannelType()
    {
        return this.dstChannelType;
    }
    
    public void setDstChannelType(OhChannelType dstChannelType)
    {
        this.dstChannelType = dstChannelType;
    }
    
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(super.toString());
        sb.append("         srcChannelType = ").append(this.srcChannelType).append("\n");
        sb.append("         dstChannelType = ").append(this.dstChannelType).append("\n");
        
        return sb.toString();
    }
}
