/*
 * Value pairing a ring name with a label set, where equality depends on the ring name alone.
 */
package sellatix.cms.route;

import sellatix.util.ILabel;

import java.util.Iterator;

public class TsiRingConstraint {
	private String ringName;
	private ILabelSet labelSet; 
	
	public TsiRingConstraint(String ringName,ILabelSet labelSet) {
		this.ringName = ringName;
		this.labelSet = labelSet;
	}
	
	public String getRingName() {
		return ringName;
	}

	public ILabelSet getLabelSet() {
		return labelSet;
	}
	
	/**
	 * Two constraints with the same ring name but different label sets compare equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof TsiRingConstraint) {
			TsiRingConstraint constraint = (TsiRingConstraint) obj;
			return ringName.equals(constraint.getRingName());
		}
		return false;
	}
	
	/**
	 * Labels are appended back to back with no separator, after a leading ". RingName name : ".
	 */
	public String prettyString() {
		String xStr = ". RingName " + this.getRingName()+" : ";
		Iterator iter = labelSet.getLabelSet().iterator();
		while(iter.hasNext()) {
			ILabel label = (ILabel)iter.next();
			xStr+= label.prettyString();
		}
		
		return xStr;
	}

}
