/*
 * HO label set kept in a TreeSet, so its labels stay ordered and copies start from the same
 * labels.
 */
package sellatix.cms.route;

import java.util.TreeSet;

public class HoLabelSet extends AbstractLabelSet {
    
    /** Creates a new instance of HoLabelSet */
    public HoLabelSet() {
        // A TreeSet without a comparator uses natural ordering, so the labels added must be
        // mutually Comparable.
        labels = new TreeSet();
    }

    @Override
    public ILabelSet copy() {
        ILabelSet retVal = new HoLabelSet();
        retVal.addLabels(getLabelSet());
        return retVal;
    }
}
