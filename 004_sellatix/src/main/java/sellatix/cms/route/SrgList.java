package sellatix.cms.route;

import java.util.Collection;
import java.util.Iterator;

/**
 * Helper methods for collections of SRGs
 */
public class SrgList {
    
    private SrgList() {
    }
    
    /**
     * Does this collection contain this srg... checks to see if there is an
     * node srg with the same node anyway
     *
     * @param c collection to check
     * @param srg srg to find
     * @return true if found
     */
    public static boolean contains(Collection c, ISrg srg) {
        // Treats a node SRG with direction 3 as covering any node SRG on the same network element,
        // in either direction of the comparison.
        Iterator i = c.iterator();
        while(i.hasNext()) {
            ISrg s = (ISrg) i.next();
            if(s.equals(srg)) {
                return true;
            }
            else { 
                if(((srg instanceof NodeSrg) && (s instanceof NodeSrg))) {
                    NodeSrg fogNodeSrg = (NodeSrg) s;
                    NodeSrg incNodeSrg = (NodeSrg) srg;
                    if(!fogNodeSrg.getNe().equals(incNodeSrg.getNe())) {
                        continue; 
                    }
                    if(fogNodeSrg.getDir() == 3) {
                        return true; 
                    }
                    if(incNodeSrg.getDir() == 3) {
                        return true; 
                    }
                }
            }       
        }
        return false;
    }
    
}
