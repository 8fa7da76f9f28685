/*
 * Immutable value pairing a network element and ring name with one label; prettyString
 * dereferences the element and label, so both must be non-null when it is called.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.util.ILabel;

public class TsiConstraint {
	
	private INetElement ne;
	private String ringName;
	private ILabel label;
	
	public TsiConstraint(INetElement ne,String ringName, 
			ILabel label) {
		this.ne = ne;
		this.ringName = ringName;
		this.label = label;
	}
	
	public INetElement getNetElement() {
		return ne;
	}
	
	public String getRingName() {
		return ringName;
	}

	public ILabel getLabel() {
		return label;
	}
	
	public String prettyString() {
		return "NE: " + ne.prettyString() + ". RingName " +
		getRingName() + ". Label "+ getLabel().prettyString();
	}
}
