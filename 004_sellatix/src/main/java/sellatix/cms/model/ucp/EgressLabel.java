package sellatix.cms.model.ucp;

/** EndToEnd FSC Egress Label.
 */
public class EgressLabel implements IEgressLabel {
    /** Port identifier of the egress label.*/
    private int portId;
    /** The OCH time label.*/
    private ILabel label;
    
    /** Constructor setting the members.*/
    public EgressLabel(int portId, ILabel label) {
        // Both members are stored as given, with no null check on the label.
        this.portId = portId;
        this.label = label;
    }

    /** @see sellatix.cms.model.ucp.IEgressLabel */
    public int getPortId() {return portId;}
    /** @see sellatix.cms.model.ucp.IEgressLabel */
    public void setPortId(int portId) {this.portId = portId;}

    /** @see sellatix.cms.model.ucp.IEgressLabel */
    public ILabel getLabel() {return label;}
    /** @see sellatix.cms.model.ucp.IEgressLabel */
    public void setLabel(ILabel label) {this.label = label;}
    

}
