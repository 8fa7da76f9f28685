/*
 * Operations on a set of labels: adding, removing, intersecting, copying and reading them as a Set
 * or an array. GranularityFilter narrows link label sets through intersect and removeLabel, and
 * also removes labels through the iterator of getLabelSet, before storing them on the SptLink.
 */
package sellatix.cms.route;

import sellatix.util.ILabel;

import java.util.LinkedList;
import java.util.Set;

public interface ILabelSet {
    
    public void addLabel(ILabel label);
    
    public void removeLabel(ILabel label);
    
    public void addLabels(Set labels);
    
    public int size();
    
    public ILabel getFirstLabel();
    
    public void intersect(ILabelSet labelSet);
    
    public void intersectSelf(ILabelSet labelSet);
    
    public Set getLabelSet();
    
    public ILabel [] getLabels(int slotWidth);
    
    /**
     * Create a copy of this object and return it.
     */
    ILabelSet copy();
    
  void hoFilter(LinkedList dblink);
  
}
