package sellatix.cms.route;

import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public abstract class AbstractLabelSet implements ILabelSet {

    protected Set labels;
    
    /**
     * Add specified label to Switch's label set.
     */
    public void addLabel(ILabel ilabel) {
        labels.add(ilabel);
    }
    
    /**
     * Remove specified label from Switch's label set.
     */
    public void removeLabel(ILabel ilabel) {
        labels.remove(ilabel);
    }
    
    /**
     * Add specified collection of labels to Switch's label set.
     */
    public void addLabels(Set sillabel) {
        labels.addAll(sillabel);
    }
    
    /**
     * return number of labels in Switch's label set.
     */
    public int size() {
        return labels.size();
    }
    
    /**
     * return the first label in label set. This method is used where the label set
     * contains only one label. This method as the name states returns the label as is thus
     * it never changes the internal data structure of the label set.
     */
    public ILabel getFirstLabel() {
        // Throws NoSuchElementException when the set is empty.
        return(ILabel)labels.iterator().next();
    }
    
    /**
     * Intersect current LabelSet with the supplied LabelSet. Changes are made in the
     * current LabelSet.
     */
    public void intersect(ILabelSet sillabel) {
        
        if(sillabel == null) {
            
            // intersection is an empty set.
            labels.clear();
            return;
        }
        
        // Label set contents should be ordered before calling below method.
        ILabel[] srcLbls = (ILabel[]) labels.toArray(new ILabel[labels.size()]);
        
        ILabel[] dstLbls =
            (ILabel[]) sillabel.getLabelSet().toArray(new ILabel[sillabel.size()]);
        
        labels.clear();
        
        int j = 0, result;
        for(int i = 0; i < srcLbls.length; i++){
            
            // j is not reset for each i, so each destination label is passed over once in total.
            for(; j < dstLbls.length; j++){
                
                if( (result = srcLbls[i].compareTo(dstLbls[j])) == 0){
                    
                    labels.add(srcLbls[i]);
                    break;
                } 
                
                // j-th element compared with i-th element & neither is zero,
                // step out of loop, increment i and continue the loop.
                // Current j-th element maybe compared with next element from
                // first list
                
                else if(dstLbls[j].compareTo(srcLbls[i]) > 0)
                    break;
                
                // j-th label < i-th label; so continue loop with incrementing j.
                else
                    continue;
            }
        }
    }
    
    /**
     * Intersects both the LabelSets owned by 'this' and the argument. Changes are made
     * in both the LabelSets.
     */
    public void intersectSelf(ILabelSet sillabel) {
        intersect(sillabel);
        
        if(sillabel != null)
            sillabel.intersect(this);
    }
    
    /**
     * returns the LabelSet of this LabelSet
     */
    public Set getLabelSet() {
        return labels;
    }
    
    /**
     * Returns ILabel[] of ILabels with given length.
     */
    public ILabel[] getLabels(int length) {
        
        int i = 0;
        Iterator labIter = labels.iterator();
        ILabel[] retLabels = new ILabel[length];
        
        while(labIter.hasNext()){
            
            retLabels[i] = (ILabel)labIter.next();
            // Returns as soon as length labels are filled. If the set holds fewer than length, an
            // empty array is returned instead of a partly filled one.
            if(++i >= length)
                return retLabels;
        }
        
        return new ILabel[0];
    }
    
    /**
     * For VCAT. We need to find labels whose HO number
     * match the HO numbers in list.
     */
    public void hoFilter(LinkedList list) {
        
        // The set is rebuilt from a snapshot. A label whose HO number matches no entry in list is
        // dropped, and labels of any other type are always dropped.
        ILabel[] labArray = (ILabel[]) labels.toArray(new ILabel[labels.size()]);
        labels.clear();
        
        // for each HO in list, traverse labels for
        // labels having matching HO numbers.
        for(Iterator iter = list.iterator(); iter.hasNext(); ){
            
            int hoNo = ((Integer)iter.next()).intValue();
            for(int j = 0; j < labArray.length; j++){
                
                // for vt1_5 v df hi order, HO number is consult from contiguous labels.
                if(labArray[j] instanceof IHoLoNum){

                    if(((IHoLoNum)labArray[j]).getHoNum().getHoNum() == hoNo){
                        
                        labels.add(labArray[j]);            
                    }
                }
                // for vt 2_1 and vt 6_1 ho filtering is done here.
                else if(labArray[j] instanceof IHoNum){
                    
                    if(((IHoNum)labArray[j]).getHoNum() == hoNo){
                        
                        labels.add(labArray[j]);
                    }
                }
            }
        }
    }
}
