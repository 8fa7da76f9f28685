/*
 * Represents one APC path in the domain tree and its current APC status. The constructor turns an
 * ordered array of path items into ApcDomainSpan children, one span per pair of consecutive items,
 * and reads the initial APC, admin and progress states from the first usable node on the path.
 * That node's IDwdmApcModels is kept so ApcDataSource can observe it. From then on ApcDataSource
 * updates this node's state through the setters. The first and last items are kept to build the
 * display label.
 */
package sellatix.cms.ui.apc;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IApcDomainItem;
import sellatix.cms.model.IDwdmApcModels;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.WrongNodeSide;
import sellatix.cms.topo.Network;
import sellatix.util.KDebug;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ApcDomainDomainNode is the node of ApcDomainRootNode
 * ApcDomainDomainNode and ApcDomainRootNode are used in the JTree of
 * DomainInformation.
 *
 */
public class ApcDomainDomainNode extends ApcDomainNode {

    /**
     * Uses the run-tracking codes 0 ended, 1 aborted and 2 running, and stays -1 until a value is
     * read from a node.
     */
    private int progressState;
    private int apcState;
    private int apcAdminState;
    private IApcDomainItem from;
    private IApcDomainItem to;
    // the reference to the JTree node
    private DefaultMutableTreeNode treeNode;
    private String name;
    private boolean allowOperation = false;
    private int failingNode;

    /**
     * Holds the IDwdmApcModels of the node that supplied the initial state; ApcDataSource casts
     * each entry and registers itself as an observer on it.
     */
    private ArrayList<IDwdmApcModels> listApcModels;

    public ApcDomainDomainNode(ApcDomainRootNode parent, IApcDomainItem[] items, boolean allowOperation) {
        super(parent);
        
        // -1 means the state has not been read yet; in the multi-item loop, apcState == -1 is the
        // test that decides whether a node has already been picked.
        this.progressState = -1;
        this.apcState = -1;
        this.apcAdminState = -1;

        listApcModels = new ArrayList<IDwdmApcModels>();
        this.allowOperation = allowOperation;
        try {
            // With one item, the state is read from the out side when side in is 0, and from the
            // in side otherwise; neither progress state nor failing node is read on this branch.
            if (items.length == 1) {
                // a single item: one span from the item to itself

                IApcDomainItem item = items[0];
                INodeModel n = Network.instance().getNodeModel(item.getNodeId());
                if (n != null) {
                    IDwdmApcModels dwdm = n.getIDwdmApcModels();
                    listApcModels.add(dwdm);

                    if (item.getSideIn() == 0) {
                        apcState = dwdm.getApcState((short) item.getSideOut());
                        apcAdminState = dwdm.getApcAdminState((short) item.getSideOut());
                    } else {
                        apcState = dwdm.getApcState((short) item.getSideIn());
                        apcAdminState = dwdm.getApcAdminState((short) item.getSideIn());
                    }
                }
                // The span adds itself as a child through the ApcDomainNode constructor, so the
                // new object does not need to be stored.
                new ApcDomainSpan(this, item, item);
            } else {

                for (int i = 0; i < items.length; i++) {
                    IApcDomainItem item = items[i];
                    // A node supplies the state only if Network knows it, it is inited and its
                    // authentication has not failed; items that fail this test still get their
                    // spans.
                    INodeModel n = Network.instance().getNodeModel(item.getNodeId());

                    // the APC tag is taken by the first item on the node 
                    if (apcState == -1
                            && n != null && n.isInited() && !n.isAuthenticationFailed()) {

                        IDwdmApcModels dwdm = n.getIDwdmApcModels();
                        listApcModels.add(dwdm);
                        failingNode = -1;

                        // the APC tag is taken by the first item on the node or the OUT side 
                        if (item.getSideOut() != 0) {

                            // The out side is preferred, so for a middle item with both sides set,
                            // the out side is the one read.
                            apcState = dwdm.getApcState((short) item.getSideOut());
                            apcAdminState = dwdm.getApcAdminState((short) item.getSideOut());
                            progressState = dwdm.getDwdmApcModel(item.getSideOut()).getApcProgressState();
                            // The failing node id is read only when the node provides
                            // APC_ABORTED_NODE; otherwise it keeps the -1 set above.
                            if (n.provides(Feature.APC_ABORTED_NODE)) {
                                failingNode = dwdm.getDwdmApcModel(item.getSideOut()).getApcFailingNodeId();
                            }

                        } else if (item.getSideIn() != 0) {
                            apcState = dwdm.getApcState((short) item.getSideIn());
                            apcAdminState = dwdm.getApcAdminState((short) item.getSideIn());
                            progressState = dwdm.getDwdmApcModel(item.getSideIn()).getApcProgressState();
                           if (n.provides(Feature.APC_ABORTED_NODE)) {
                                failingNode = dwdm.getDwdmApcModel(item.getSideIn()).getApcFailingNodeId();
                            }

                        }
                    }

                    // Each span joins item i to item i+1, so n items give n-1 spans; for example,
                    // three items give spans 0→1 and 1→2.
                    if (i + 1 < items.length) {
                        new ApcDomainSpan(this, item, items[i + 1]);
                    }
                }
            }
        } catch (WrongNodeSide ex) {
            // A WrongNodeSide ends the loop, so spans for the remaining items are not created, but
            // from and to are still set below.
            KDebug.printStackTrace(ex);
        }
        // An empty array leaves from and to null, and getName then shows " Unknown ".
        if (items.length > 0) {
            from = items[0];
            to = items[items.length - 1];
        }
    }

    
    @Override
    public int getAPCState() {
        return apcState;
    }
    
    @Override
    public boolean isDomainNode() {
        return true;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isSpan() {
        return false;
    }

    @Override
    public boolean isSpanNode() {
        return false;
    }

    @Override
    public String getName() {
        // The label is built on the first call and cached; it is built again on each call only
        // while the node model of from or to is missing from Network.
        if (name == null) {
            name = formatApcDomainItem(from, to);
        } else {
            if ((from != null && getNodeModel(from) == null)
                    || (to != null && getNodeModel(to) == null)) {
                name = formatApcDomainItem(from, to);
            }
        }
        return name;
    }

    public int getAPCAdminState() {
        return apcAdminState;
    }

    public void setAPCState(int apcState) {
        this.apcState = apcState;

    }

    public void setAPCAdminState(int apcAdminState) {
        this.apcAdminState = apcAdminState;

    }

    public void setDefaultMutableTreeNode(DefaultMutableTreeNode treeNode) {
        this.treeNode = treeNode;
    }

    public DefaultMutableTreeNode getDefaultMutableTreeNode() {
        return treeNode;
    }

    public boolean isAllowOperation() {
        return allowOperation;
    }

    public void setAllowOperation(boolean allowOperation) {
        this.allowOperation = allowOperation;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList getApcModels() {
        return listApcModels;
    }

    public int getAPCProgressState() {
        return progressState;
    }

    /**
     * Written both by ApcDataSource.update and by the run tracking when a path ends, aborts or is
     * running.
     */
    public void setAPCProgressState(int progressState) {
        this.progressState = progressState;
    }

    public int getAPCFailingNodeId() {
        return failingNode;
    }

    /**
     * ApcDataSource sets -1 when there is no failing node to show.
     */
    public void setAPCFailingNodeId(int failingNode) {
        this.failingNode = failingNode;
    }

}
