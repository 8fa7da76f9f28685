/*
 * Holds the user's choices for a PPC: the circuit type, wavelength, protection flag, and two
 * TermInfo records, one for the main path and one for protection. Each TermInfo holds source and
 * destination ports, optional secondary ports and their link IDs, and derives its nodes from the
 * ports. PPCCreateOperator reads the records to check and create links. PPCDataSource turns valid
 * records into virtual link models. getIDs lists the IDs this PPC assigns on a given node.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.VirtualLinksDirector;

import java.util.LinkedList;
import java.util.List;

// holds User selection of nodes, ports, id... for PPC creation
public class PPCCreationInfo {

    /**
     * Marks an unset link ID. TermInfo starts all four IDs at this value, and getIDs skips
     * secondary IDs equal to it.
     */
    private final static int INVALID_ID =-1;

    /**
     * Kept apart from the TermInfo records, which derive their nodes from their ports rather than
     * from this field.
     */
    private INodeModel srcNode; // non-null when the source node is fixed

    // circuit type:
    private boolean isBidi2Bidi;
    private boolean isSide2SideOTS;
    private boolean isOts2Ots;
    private boolean isBidi2OCH;
    private boolean isL2;
    
    private int wlen;

    /**
     * When true, the protect TermInfo is also checked, created and listed.
     */
    private boolean isProtected;

    /**
     * Both records are created with the object; callers change them in place through the getters
     * and can clear them with reset.
     */
    TermInfo termInfo = new TermInfo();
    TermInfo protectInfo = new TermInfo();

    public void setSrcNode(INodeModel node) {
        srcNode = node;
    }

    public boolean hasFixedSrcNode() {
        return srcNode != null;
    }

    public boolean hasSecPort() {
        // These three circuit types use a second port pair; Bidi2Bidi and L2 use only the primary
        // ports.
        return isBidi2OCH() || isSide2SideOTS() || isOts2Ots();
    }

    public INodeModel getSrcNode() {
        return srcNode;
    }

    public boolean isBidi2Bidi() {
        return isBidi2Bidi;
    }

    public boolean isL2() {
        return isL2;
    }

    public void setBidi2Bidi() {
        isBidi2Bidi = true;
        isSide2SideOTS = false;
        isOts2Ots = false;
        isBidi2OCH = false;
        isL2 = false;
    }
    
	public void setL2() {
		isBidi2Bidi = false;
		isSide2SideOTS = false;
		isOts2Ots = false;
		isBidi2OCH = false;
		isL2 = true;
	}

    public boolean isSide2SideOTS() {
        return isSide2SideOTS;
    }

    public void setSide2SideOTS() {
        isBidi2Bidi = false;
        isSide2SideOTS = true;
        isOts2Ots = false;
        isBidi2OCH = false;
        isL2 = false;
    }

    public boolean isOts2Ots() {
        return isOts2Ots;
    }

    public void setOts2Ots() {
        isBidi2Bidi = false;
        isSide2SideOTS = false;
        isOts2Ots = true;
        isBidi2OCH = false;
        isL2 = false;
    }

    public boolean isBidi2OCH() {
        return isBidi2OCH;
    }

    public void setBidi2OCH() {
        isBidi2Bidi = false;
        isSide2SideOTS = false;
        isOts2Ots = false;
        isBidi2OCH = true;
        isL2 = false;
    }

    public int getWavelength() {
        return wlen;
    }

    public void setWavelength(int wlen) {
        this.wlen = wlen;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    public TermInfo getTerm() {
        return termInfo;
    }

    public TermInfo getProtectTerm() {
        return protectInfo;
    }
    
    /**
     * Matches nodes by node ID. From each TermInfo it takes the source IDs if the node is the
     * source, otherwise the destination IDs, adding a secondary ID only when it is set. Example:
     * main source on node N with IDs 5 and 6, and protect destination on N with ID 7 and no
     * secondary, gives [5, 6, 7].
     */
    List<Integer> getIDs(INodeModel node) {
        List<Integer> ids = new LinkedList<Integer>();
        
        // A side with no port is treated as unset and skipped. When the source and destination are
        // on the same node, only the source IDs are taken because of the else-if.
        if (termInfo.getSrcPort() != null && termInfo.getSrcNode().getNodeId() == node.getNodeId()) {
            ids.add(termInfo.getSrcID());
            if (termInfo.getSecSrcID() != INVALID_ID)
                ids.add(termInfo.getSecSrcID());
        } else if (termInfo.getDstPort() != null && termInfo.getDstNode().getNodeId() == node.getNodeId()) {
            ids.add(termInfo.getDstID());
            if (termInfo.getSecDstID() != INVALID_ID)
                ids.add(termInfo.getSecDstID());
        }

        if (protectInfo.getSrcNode() != null && protectInfo.getSrcNode().getNodeId() == node.getNodeId()) {
            ids.add(protectInfo.getSrcID());
            if (protectInfo.getSecSrcID() != INVALID_ID)
                ids.add(protectInfo.getSecSrcID());
        } else if (protectInfo.getDstNode() != null && protectInfo.getDstNode().getNodeId() == node.getNodeId()) {
            ids.add(protectInfo.getDstID());
            if (protectInfo.getSecDstID() != INVALID_ID)
                ids.add(protectInfo.getSecDstID());
        }

        return ids;
    }
    

    /**
     * One path of the PPC: primary and optional secondary ports on each end, with a link ID for
     * each.
     */
    public static class TermInfo {

        private IEntityModel srcPort;
        private IEntityModel secSrcPort;
        private IEntityModel dstPort;
        private IEntityModel secDstPort;
        private int srcID = INVALID_ID;
        private int secSrcID = INVALID_ID;
        private int dstID = INVALID_ID;
        private int secDstID = INVALID_ID;

        /**
         * Clears both ends; resetDst alone clears only the destination half and keeps the source.
         */
        public void reset() {
            srcPort = null;
            secSrcPort = null;
            srcID = INVALID_ID;
            secSrcID = INVALID_ID;
            resetDst();
        }

        public void resetDst() {
            dstPort = null;
            secDstPort = null;
            dstID = INVALID_ID;
            secDstID = INVALID_ID;
        }

        /**
         * Nodes are not stored; they follow the chosen port and are null while no port is set.
         */
        public INodeModel getSrcNode() {
            return getSrcPort() != null ? getSrcPort().getNodeModel() : null;
        }

        public IEntityModel getSrcPort() {
            return srcPort;
        }

        public void setSrcPort(IEntityModel portModel) {
            srcPort = portModel;
        }

        public IEntityModel getSecSrcPort() {
            return secSrcPort;
        }

        public void setSecSrcPort(IEntityModel portModel) {
            secSrcPort = portModel;
        }

        public INodeModel getDstNode() {
            return getDstPort() != null ? getDstPort().getNodeModel() : null;
        }

        public IEntityModel getDstPort() {
            return dstPort;
        }

        public void setDstPort(IEntityModel portModel) {
            dstPort = portModel;
        }

        public IEntityModel getSecDstPort() {
            return secDstPort;
        }

        public void setSecDstPort(IEntityModel portModel) {
            secDstPort = portModel;
        }

        public int getDstID() {
            return dstID;
        }

        public void setDstID(int dstId) {
            this.dstID = dstId;
        }

        public int getSecDstID() {
            return secDstID;
        }

        public void setSecDstID(int dstId) {
            this.secDstID = dstId;
        }

        public int getSecSrcID() {
            return secSrcID;
        }

        public void setSecSrcID(int id) {
            this.secSrcID = id;
        }

        public int getSrcID() {
            return srcID;
        }

        public void setSrcID(int id) {
            this.srcID = id;
        }

        /**
         * Only the primary fields are checked, so secondary ports and IDs may still be unset.
         */
        public boolean isValid() {
            return srcID != INVALID_ID && dstID != INVALID_ID && getSrcPort() != null && getDstPort() != null;
        }

        /**
         * Call only when isValid() is true, because it dereferences both derived nodes. Each
         * node's address comes from its secure IP config in secure mode and from the plain one
         * otherwise. The int IDs are narrowed to short.
         */
        public IVirtualLinkModel toVLModel() {
            IIpAddr srcIP = null, dstIP = null;
            if(getSrcNode().isSecureMode()){ srcIP = getSrcNode().getSecureIpConfig().getIpAddress();
                                           } else srcIP = getSrcNode().getIpConfig().getIpAddress();
            if(getDstNode().isSecureMode()){ dstIP = getDstNode().getSecureIpConfig().getIpAddress();
                                           } else dstIP = getDstNode().getIpConfig().getIpAddress();
            return VirtualLinksDirector.instance().getVirtualLinkModel((short) srcID, srcIP, getSrcPort(), (short) dstID, dstIP, getDstPort());
        }

        public IVirtualLinkModel toSecVLModel() {
            IIpAddr srcIP = null, dstIP = null;
            if(getSrcNode().isSecureMode()){ srcIP = getSrcNode().getSecureIpConfig().getIpAddress();
                                           } else srcIP = getSrcNode().getIpConfig().getIpAddress();
            if(getDstNode().isSecureMode()){ dstIP = getDstNode().getSecureIpConfig().getIpAddress();
                                           } else dstIP = getDstNode().getIpConfig().getIpAddress();
            // Without a secondary source port, as in Bidi2OCH, the primary source port is used.
            // This matches how PPCCreateOperator creates the secondary termination.
            return getSecSrcPort() != null
                   ? VirtualLinksDirector.instance().getVirtualLinkModel((short) secSrcID, srcIP, getSecSrcPort(), (short) secDstID, dstIP, getSecDstPort())
                   : VirtualLinksDirector.instance().getVirtualLinkModel((short) secSrcID, srcIP, getSrcPort(), (short) secDstID, dstIP, getSecDstPort());
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();

            // Produces two lines, such as "Src: A, port: p1, ID: 5, sec. port: p2, sec. ID: 6" and
            // "Dst: B, port: q1, ID: 7". An unset side prints UNDEFINED with its ID, which is -1
            // until one is set.
            if (getSrcNode()!=null) {
                sb.append("Src: ").append(getSrcNode().getName()).append(", port: ").append(srcPort).append(", ID: ").append(getSrcID());
            } else
                sb.append("Src: UNDEFINED").append(", ID: ").append(getSrcID());

            if (getSecSrcPort() != null)
                sb.append(", sec. port: ").append(secSrcPort).append(", sec. ID: ").append(getSecSrcID());

            if (getDstNode()!=null)
                sb.append("\nDst: ").append(getDstNode().getName()).append(", port: ").append(dstPort).append(", ID: ").append(getDstID());
            else
                sb.append("\nDst: UNDEFINED").append(", ID: ").append(getDstID());

            if (getSecDstPort() != null)
                sb.append(", sec. port: ").append(secDstPort).append(", sec. ID: ").append(getSecDstID());

            return sb.toString();
        }
    }

}
