package sellatix.cms.route;

import sellatix.util.ILabel;

import java.util.Set;

//Used as a place holder with one label in it. 
public class DummyLabelSet extends AbstractLabelSet {

	protected ILabel label;
	

	public void addLabel(ILabel label) {
		this.label = label;
	}

	public void addLabels(Set l) {
		//nothing to do
	}

	/**
	 * The reported size is always above 1, so size checks pass even though only one label is held.
	 */
	public int size() {
		return 20000; // Something > 1
	}

	public ILabel getFirstLabel() {
		return label;
	}

	public ILabelSet copy() {
		DummyLabelSet ds = new DummyLabelSet();
		ds.addLabel(this.getFirstLabel());
		return ds;
	}

	public void intersect(ILabelSet labelSet) {
		//nothing to do
	}

	public void intersectSelf(ILabelSet labelSet) {
		//nothing to do
	}

	public Set getLabelSet(){
		return labels;
	}

	/* (non-Javadoc)
	 * @see sellatix.cms.route.ILabelSet#getLabels(int)
	 */
	public ILabel[] getLabels(int memberCount) {
		if (label == null){
			return new ILabel[0];
		}
		int i = 0;
		// Repeats the single label memberCount times; for example, memberCount 3 gives three
		// copies. Returns an empty array when no label has been set.
		ILabel al[] = new ILabel[memberCount];
		while (i < memberCount){
			al[i++] = label;
		}
		return al;
	}

}
