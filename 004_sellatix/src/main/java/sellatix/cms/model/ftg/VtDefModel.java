package sellatix.cms.model.ftg;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IStsPathDefModel;
import sellatix.cms.model.IVtAditModel;
import sellatix.cms.model.IVtDefModel;

/**
 * SONET NOTATION :
 * 
 *          physical level (STS1, STS3c)
 *          ________________________|_______________________
 *         /                        |                       \
 *       STS-1                    STS-1                    STS-1
 *        ||                       ||                       || 
 *        VTG                      VTG                      VTG
 *   ______|______            ______|______            ______|______
 *  /      |      \          /      |      \          /      |      \
 *VT1.5  VT1.5    ..      VT1.5  VT1.5    ..        VT1.5  VT1.5    ..
 *                |                 |                        |
 *                |                 |                        |
 *         channel level         channel level              channel level
 *  
 *
 */
public class VtDefModel implements IVtDefModel {
    public INodeModel node = null;
    
    // VT Group number in the ftg
    protected short vtGroupNumber;  
    
    // vt number in the VT Group
    protected short vtNumber;       
    IVtAditModel adit = null;
    protected int pathWidth;
    
    /**
     * Stores the arguments as given with no range checks; node and adit may be null, but equals
     * then fails.
     */
    public VtDefModel(INodeModel node, IVtAditModel adit, short vtGroup, short vtNumber, int pathWidth) {
        this.adit = adit;
        this.node = node;
        this.vtNumber = vtNumber;
        this.vtGroupNumber = vtGroup;
        this.pathWidth = pathWidth;
    }
    
    /**
     * @see sellatix.cms.model.IVtDefModel#getVtGroupNum()
     */
    public short getVtGroupNum() {
        return vtGroupNumber;
    }

    /**
     * @see sellatix.cms.model.IVtDefModel#getVtNum()
     */
    public short getVtNum() {
        return vtNumber;
    }
    
    /**
     * @see sellatix.cms.model.IVtDefModel#getVtAdit()
     */
    public IVtAditModel getVtAdit() {
        return adit;
    }
    
    public int getPathWidth() {
        return pathWidth;
    }
    
    public void setVtGroupNum(short n) {
        vtGroupNumber = n;
    }

    public void setVtAdit(IVtAditModel adit) {
        this.adit = adit;
    }
    
    public void setVtNum(short n) {
        vtNumber = n;
    }
    
    public void setPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;
    }
    
    /** 
     * Verifies the equality of this with o. If the two objects have
     * the same node id, the same adit, vt number and vt group number then it returns true
     */
    public boolean equals(Object obj) {
        if (obj instanceof IVtDefModel) {
            IVtDefModel vt = (IVtDefModel)obj;
            // Equal only when this VT's node id matches the node of the other VT's adit, the adits
            // are equal, and VT and group numbers match. Throws NullPointerException if node, the
            // other adit or its node model is null. No hashCode override accompanies this, so
            // hashed collections fall back to identity hashing.
            if (node.getNodeId()==vt.getVtAdit().getNodeModel().getNodeId()
               && vt.getVtAdit().equals(adit)
               && vt.getVtNum() == getVtNum()
               && vt.getVtGroupNum() == getVtGroupNum())
                return true;
        }
        return false; 
    }
    
    public static short physicalSts(IStsPathDefModel sts) {
        // Physical STS is the pool's included-path starting STS plus the path's own starting STS,
        // e.g. 3 + 2 gives 5. The sum is cast to short, so values above 32767 wrap.
        return (short)(sts.getPool().includedPath().getStartingSts()+sts.getStartingSts());
    }

    public static short physicalSts(IVtAditModel sts) {
        return physicalSts(sts.getSts());
    }

    /**
     * Resolves through the VT's adit to its STS path; the adit must not be null.
     */
    public static short physicalSts(IVtDefModel vt) {
        return physicalSts(vt.getVtAdit().getSts());
    }
}
