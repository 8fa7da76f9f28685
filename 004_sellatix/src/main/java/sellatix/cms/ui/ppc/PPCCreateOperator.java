/*
 * Creates the virtual link terminations for a PPC described by a PPCCreationInfo, and can remove
 * them again. The intended order is sanityCheck, then createLinks, then rollback if createLinks
 * throws. createLinks handles the main term and, when protected, the protect term. For each it
 * creates a local and a remote termination, plus a second pair for circuit types with a secondary
 * port. Each success is recorded in createdTerms for rollback. The current* fields name the
 * endpoint being worked on, so a caller that catches an exception can report where it failed.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.model.CmsNodeUpgradingException;
import sellatix.cms.model.DuplicateLocalVlinkId;
import sellatix.cms.model.DuplicateRemoteVlinkId;
import sellatix.cms.model.EndPointInUse;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FeatureUnsupported;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.model.WarningMessageException;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.util.CEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.Component;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

/**
 * Class to create PPC for PPCCreationInfo.
 * 
 * Notice: it is assumed that PPCCreationInfo is already filled with valid data.
 */
public class PPCCreateOperator {

    private static final SDebug db = new SDebug(PPCCreateOperator.class.getSimpleName());

    // for possible warnings
    private Component parentPanel;
    private PPCCreationInfo info;
    /**
     * Address and link ID of each termination created since the last createLinks call, in creation
     * order. rollback deletes these and then empties the list.
     */
    private List<PPCCreationHolder> createdTerms;
    private VirtualLinksDirector vld = VirtualLinksDirector.instance();
    /**
     * Endpoint of the step in progress. These are reset to null and -1 at the start of each term
     * and keep the failing step's values when an exception escapes.
     */
    private INodeModel currentNode;
    private IEntityModel currentPort;
    private int currentSrcID;
    private int currentDstID;

    public PPCCreateOperator(Component parent, PPCCreationInfo info) {
        this.parentPanel = parent;
        this.info = info;
        createdTerms = new LinkedList<PPCCreationHolder>();
    }

    /** If createLinks() throws exception, this method can be called to roll back already created links. */
    public void rollback() throws PPCRollbackFailed {
        if (db.on()) db.println("Rollback called. Removing " + createdTerms.size() + " link terminations");
        StringBuilder sb = null;

        // createdTerms collects only successfully created VL.
        for (PPCCreationHolder ppcMgr:createdTerms) {
            if (db.on()) db.println("Rollback called. Removing " + ppcMgr);
            // Each deletion is tried on its own, so one failure does not stop the rest; failures
            // are collected rather than rethrown.
            try {
                vld.deleteVirtualLink(ppcMgr.getIpAddr(), ppcMgr.getLinkID());
            } catch(Exception e) {
                // The first failure starts the message and later ones are joined with a comma and
                // newline. For example, two failures give "Node: a, ID: 5,\nNode: b, ID: 6".
                if (sb == null)
                    sb = new StringBuilder();
                else
                    sb.append(",\n");
                sb.append("Node: " + VirtualLinksDirector.ipToString(ppcMgr.getIpAddr()) + ", ID: " + ppcMgr.getLinkID());
                if (db.on()) db.println("Cannot delete VL termination on Node: " + VirtualLinksDirector.ipToString(ppcMgr.getIpAddr()) + ", ID: " + ppcMgr.getLinkID() + ": " + e.getMessage());
            }
        }
        // Cleared even when some deletions failed, so a repeated rollback does not retry them;
        // those failures survive only in the exception text.
        createdTerms.clear();
        if (sb != null)
            throw new PPCRollbackFailed(sb.toString());
    }

    public void sanityCheck() throws Exception {
        if (db.on()) db.println("start called");

        // A WarningMessageException from either check is shown as a dialog and checking continues.
        // Any other exception propagates to the caller.
        sanityCheck(info.getTerm());

        if (info.isProtected())
            sanityCheck(info.getProtectTerm());
    }

    public void createLinks() throws NoSuchInterface, WrongInterfaceType, ProvisionError, DuplicateLocalVlinkId, DuplicateRemoteVlinkId, EndPointInUse, FeatureUnsupported, UnknownHostException {

        if (db.on()) db.println("start called");

        // Drops records of an earlier attempt, so a later rollback touches only links made by this
        // call.
        createdTerms.clear();
        
        createLinkTerminations(info.getTerm());

        // If the protect term fails, createdTerms still holds the main term's links, so rollback
        // removes those too.
        if (info.isProtected())
            createLinkTerminations(info.getProtectTerm());
    }

    private void sanityCheck(PPCCreationInfo.TermInfo info) throws Exception {
        if (db.on()) db.println("sanityCheck: " + info);

        // hasSecPort is read from the outer PPCCreationInfo, because the parameter named info
        // shadows the field.
        boolean secondaryNeeded = this.info.hasSecPort();

        IEntityModel secondarySrcPort = secondaryNeeded ? info.getSecSrcPort() : null;

        // Bidi to OCH: the primary source port is used as the secondary one as well
        if ( secondarySrcPort == null && this.info.isBidi2OCH() )
            secondarySrcPort = info.getSrcPort();
            
        try {
            // Without a secondary port, -1 is passed for both secondary IDs and null for both
            // secondary ports.
            if (secondaryNeeded) {
                // Destination ports go in the order primary then secondary, as on the source side.
                VirtualLinksDirector.sanityCheck(info.getSrcNode(), (short) info.getSrcID(), (short) info.getSecSrcID(), info.getSrcPort(), secondarySrcPort,
                        info.getDstNode(), (short) info.getDstID(), (short) info.getSecDstID(), info.getDstPort(), info.getSecDstPort());
            } else {
                VirtualLinksDirector.sanityCheck(info.getSrcNode(), (short) info.getSrcID(), (short) -1, info.getSrcPort(), secondarySrcPort,
                        info.getDstNode(), (short) info.getDstID(), (short) -1, info.getDstPort(), null);
            }
        } catch (WarningMessageException ex) {
            // A warning does not abort: the user sees it and the method returns normally.
            SellatixDialog.warningDialog(parentPanel, ex.getMessage());
        }
    }

    private void createLinkTerminations(PPCCreationInfo.TermInfo info) throws NoSuchInterface, WrongInterfaceType, ProvisionError, DuplicateLocalVlinkId, DuplicateRemoteVlinkId, EndPointInUse, FeatureUnsupported, UnknownHostException {
        // First we create 1. side local, 2. side remote
        if (db.on()) db.println("createLinkTerminations: " + info);
        boolean secondaryNeeded = this.info.hasSecPort();

        INodeModel srcNode = info.getSrcNode();
        INodeModel dstNode = info.getDstNode();
        IEntityModel srcPort = info.getSrcPort();
        IEntityModel dstPort = info.getDstPort();

        IEntityModel secondarySrcPort = secondaryNeeded ? info.getSecSrcPort() : null;

        // Bidi to OCH: the primary source port is used as the secondary one as well
        if ( secondarySrcPort == null && this.info.isBidi2OCH() )
            secondarySrcPort = srcPort;
        
        IEntityModel secondaryDstPort = secondaryNeeded ? info.getSecDstPort() : null;

        currentNode = null;
        currentPort = null;
        currentSrcID = -1;
        currentDstID = -1;
        
        // IDs are narrowed to short. -1 stays -1, but a value outside -32768..32767 wraps; for
        // example, 40000 becomes -25536.
        short srcID = (short) info.getSrcID();
        short dstID = (short) info.getDstID();

        short secSrcID = (short) (secondaryNeeded ? info.getSecSrcID() : -1);
        short secDstID = (short) (secondaryNeeded ? info.getSecDstID() : -1);

        if (db.on()) db.println("Creating PPC Termination on " + srcNode.getName() + '/' + srcID + " to " + dstNode.getName() + '/' + dstID);

        // The current* fields are set before each step, including the upgrade check, so after an
        // exception they name the endpoint being handled.
        currentNode = srcNode;
    	currentPort = srcPort;
    	currentSrcID = srcID;
    	currentDstID = dstID;
        // No link is created for this term while either node reports an enabled version-up state
        // and supports that feature. For the protect term, the main term's links already exist by
        // this point.
        if( (srcNode.provides(Feature.ML_VERSION_UP_ENH) && srcNode.isVersionUpStateEnabled()) 
                || (dstNode.provides(Feature.ML_VERSION_UP_ENH) && dstNode.isVersionUpStateEnabled()) ) {
            String msg = CEMC.EID_NODE_UPGRADING_EXCEPTION.getMessage();
            throw new CmsNodeUpgradingException(msg);
        }
        // A termination is added to createdTerms only after createVirtualLink returns, so a throw
        // leaves only finished terminations listed.
        vld.createVirtualLink(srcID, srcNode, srcPort, dstID, dstNode);
        addCreatedLink(srcNode, srcID);

        if (db.on()) db.println("Creating PPC Termination on " + dstNode.getName() + '/' + dstID + " to " + srcNode.getName() + '/' + srcID);

        currentNode = dstNode;
        currentPort = dstPort;
        currentSrcID = dstID;
        currentDstID = srcID;
        // The IDs swap roles on the far side. With srcID 5 and dstID 7, node A gets termination 5
        // pointing to 7 and node B gets 7 pointing back to 5.
        vld.createVirtualLink(dstID, dstNode, dstPort, srcID, srcNode);
        addCreatedLink(dstNode, dstID);

        // The secondary pair repeats the same local-then-remote pattern with the secondary IDs and
        // ports.
        if (secondaryNeeded) {
            if (db.on()) db.println("Creating secondary PPC Termination on " + srcNode.getName() + '/' + secSrcID + " to " + dstNode.getName() + '/' + secDstID);
            currentNode = srcNode;
        	currentPort = secondarySrcPort;
        	currentSrcID = secSrcID;
        	currentDstID = secDstID;
            vld.createVirtualLink(secSrcID, srcNode, secondarySrcPort, secDstID, dstNode);
            addCreatedLink(srcNode, secSrcID);

            if (db.on()) db.println("Creating secondary PPC Termination on " + dstNode.getName() + '/' + secDstID + " to " + srcNode.getName() + '/' + secSrcID);
            currentNode = dstNode;
            currentPort = secondaryDstPort;
            currentSrcID = secDstID;
            currentDstID = secSrcID;
            vld.createVirtualLink(secDstID, dstNode, secondaryDstPort, secSrcID, srcNode);
            addCreatedLink(dstNode, secDstID);
        }
    }

    private void addCreatedLink(INodeModel node, short linkID) {
        // Stores the address from the node's IpConfig with the link ID; rollback passes exactly
        // these to deleteVirtualLink.
        createdTerms.add(new PPCCreationHolder(node.getIpConfig().getIpAddress(), linkID));
    }

    /**
     * Meant to be read after createLinks throws, to find the termination that failed. It holds -1
     * before the first step of a term.
     */
    public int getCurrentDstID() {
        return currentDstID;
    }

    public INodeModel getCurrentNode() {
        return currentNode;
    }

    public IEntityModel getCurrentPort() {
        return currentPort;
    }

    public int getCurrentSrcID() {
        return currentSrcID;
    }

    /**
     * Pairs a node address with a link ID to identify one created termination for rollback.
     */
    private static class PPCCreationHolder {
        private IIpAddr ipAddr;
        private short linkID;
        PPCCreationHolder(IIpAddr ipAddr, short linkID) {
            this.ipAddr = ipAddr;
            this.linkID = linkID;
        }
        IIpAddr getIpAddr() {
            return ipAddr;
        }
        short getLinkID() {
            return linkID;
        }
        @Override
        public String toString() {
            return VirtualLinksDirector.ipToString(ipAddr) + '/' + linkID;
        }
    }

}
