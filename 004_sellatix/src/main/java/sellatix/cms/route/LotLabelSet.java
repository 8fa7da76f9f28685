package sellatix.cms.route;

import sellatix.util.IHoLoNum;
import sellatix.util.ILabel;
import sellatix.util.ILoNum;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class LotLabelSet extends AbstractLabelSet {

	/**
	 * Low-order numbers of the IHoLoNum labels in this set. They are updated together with the
	 * labels.
	 */
	protected Set loLabels;

	public LotLabelSet() {
		labels = new TreeSet(); // natural sort order
		loLabels = new TreeSet();
	}

	/**
	 * The copy rebuilds loLabels from the copied labels through addLabels.
	 */
	public ILabelSet copy() {
		ILabelSet ls2 = new LotLabelSet();
		ls2.addLabels(getLabelSet());
		return ls2;
	}

	public void addLabel(ILabel label) {
		super.addLabel(label);
		if (label instanceof IHoLoNum) {
			loLabels.add(((IHoLoNum) label).getLoNum());
		}
	}

	public void addLabels(Set labelSet) {
		super.addLabels(labelSet);
		Iterator i = labelSet.iterator();
		while (i.hasNext()) {
			ILabel label = (ILabel) i.next();
			if (label instanceof IHoLoNum) {
				loLabels.add(((IHoLoNum) label).getLoNum());
			}
		}
	}

	public Set getLoLabelSet() {
		return loLabels;
	}

	public void removeLabel(ILabel label) {
		super.removeLabel(label);
		if (label instanceof IHoLoNum) {
			ILoNum loNum = ((IHoLoNum) label).getLoNum();
			loLabels.remove(loNum);
		}
	}

	/**
	 * Keeps only labels found in both sets and rebuilds loLabels from them. A null set empties
	 * both.
	 */
	public void intersect(ILabelSet ls2) {
		int x = 0;
		if (ls2 == null) {
			labels.clear();
			loLabels.clear();
			return;
		}
		ILabel[] labels1 = (ILabel[]) labels.toArray(new ILabel[labels.size()]);
		ILabel[] labels2 = (ILabel[]) ls2.getLabelSet().toArray(new ILabel[ls2.size()]);
		labels.clear();
		loLabels.clear();
		// because the labels are already sorted, we can save some check/round
		for (int i = 0; i < labels1.length; i++) {
			int j;
			for (j = x; j < labels2.length; j++) {
				int cmp = labels1[i].compareTo(labels2[j]);
				if (cmp == 0) {
					labels.add(labels1[i]);
					if (labels1[i] instanceof IHoLoNum) {
						loLabels.add(((IHoLoNum) labels1[i]).getLoNum());
					}
					break;
				} else if (labels2[j].compareTo(labels1[i]) > 0) {
					break;
				}
			}
			// for the next iteration
			x = j;
		}
	}

	// for this specialization of intersectSelf we consider intersections
	// in the low-order level (which is the most restricting level). We
	// have to intersect both low-order levels and lots levels otherwise
	// the informations might be lost
	public void intersectSelf(ILabelSet ls2) {
		// A null argument empties this set.
		if (ls2 == null) {
			loLabels.clear();
			labels.clear();
			return;
		}
		// we can only manage intersectSelf with ls2s of same type, otherwise
		// nothing is intersected
		if (ls2 instanceof LotLabelSet) {
			// Mutates both sets: each keeps only the low-order numbers they share, then drops
			// labels whose number was removed.
			this.loLabels.retainAll(((LotLabelSet) ls2).loLabels);
			((LotLabelSet) ls2).loLabels.retainAll(this.loLabels);
			this.intersectLabels();
			((LotLabelSet) ls2).intersectLabels();
		}
	}

	/**
	 * Labels that are not IHoLoNum are dropped here.
	 */
	private void intersectLabels() {
		Set labelSet = getLabelSet();
		ILabel[] tmpLabels = (ILabel[]) labelSet.toArray(new ILabel[labelSet.size()]);
		labelSet.clear();
		for (int i = 0; i < tmpLabels.length; i++) {
			if (tmpLabels[i] instanceof IHoLoNum) {
				IHoLoNum holonLabel = (IHoLoNum) tmpLabels[i];
				ILoNum loNum = holonLabel.getLoNum();
				if (loLabels.contains(loNum)) {
					labelSet.add(holonLabel);
				}
			}
		}
	}

}
