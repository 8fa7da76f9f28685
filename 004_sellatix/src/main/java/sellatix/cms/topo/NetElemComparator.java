/*
 * Orders network elements: nulls sort first, then any object that is not an INetElement (checked
 * on the first argument first), then elements. Elements with equal node ids compare equal;
 * otherwise the order comes from hash codes, not from the ids.
 */
package sellatix.cms.topo;

import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;

import java.util.Comparator;

public class NetElemComparator implements Comparator
{
    public int compare(Object obj1, Object obj2)
    {
        if ((obj1 == null) && (obj2 == null))
            return 0;
        if (obj1 == null)
            return -1;
        if (obj2 == null)
            return 1;
        if (!(obj1 instanceof INetElement)) {
            db.println("obj1 is : " + obj1.getClass().getName());
            return -1;
        }
        if (!(obj2 instanceof INetElement)) {
            db.println("obj2 is : " + obj2.getClass().getName());
            return 1;
        }
        // Different objects with the same node id return 0, so a sorted set using this comparator
        // keeps only one of them.
        if (((INetElement)obj1).getNodeId() == ((INetElement)obj2).getNodeId())
            return 0;
        else
            return ComparisonUtil.compare(obj1.hashCode(), obj2.hashCode());
    }
    
    public static final SDebug db = new SDebug("NetElemComparator");
}
