/*
 * Singleton Comparator that delegates to NodeKey.compareTo when both arguments are NodeKeys.
 */
package sellatix.cms.model;

import java.util.Comparator;

public class NodeKeyComparator implements Comparator {
    private static NodeKeyComparator instance = new NodeKeyComparator();
    public static NodeKeyComparator getInstance() { return instance; }
    protected NodeKeyComparator() {}
    public int compare(Object obj1, Object obj2) {
        int rc = 0;
        // A non-NodeKey first argument gives -1 whatever the second is; a NodeKey before a
        // non-NodeKey gives 1.
        if (!(obj1 instanceof NodeKey)) rc = -1;
        else if (!(obj2 instanceof NodeKey)) rc = 1;
        else {
            rc = ((NodeKey)obj1).compareTo((NodeKey)obj2);
        }
        return rc;
    }
    /**
     * Only this comparator itself is reported equal to this comparator.
     */
    public boolean equals(Object obj) {
        return obj == this;
    }
}
