/*
 * Wizard dialog that walks the user through adding a node to an existing 1+1 protected link. init
 * reads both ends of the link: protection groups, working and protect card entities, their slots
 * and port strings. If both groups are bidirectional, init switches them to unidirectional for the
 * duration of the wizard. The constructor then resets the size and creates the status panel, the
 * Information page and the node-selection page. Later pages are added through the add methods,
 * with separate step sequences for a reachable and an unreachable new node, and handleBack removes
 * them again. dispose calls finishUpgrade, which restores the bidirectional setting.
 */
package sellatix.cms.ui;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.ITermConnectionModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.UniDirectionalNotSupported;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.network.NetworkMap;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** Add new Node2 to 1+1 protection wizard dialog 
*/
public class AddNode2OnePlusOneDialog extends WizardDialog {

    //static member variables
    private static final SDebug db = new SDebug("AddNode2OnePlusOneDialog");

    private static final int VIGN_WIDTH = 250;

    private static final int WIDTH = 930;

    /**
     * Height shared by the status vignette and by the dialog size set in reset.
     */
    static final int SHORT = 340;

    /**
     * newNodeName is appended to the port-page and step-4 titles, so it must hold the chosen node
     * before addPortPane or the add...NodePanes methods run.
     */
    String newNodeName = ""; String newHostName = "";
    String srcNodeName = ""; String dstNodeName = "";
    String srcPrtName; String dstPrtName;

    // page titles
    private String nodePageTitle =
        "Step 1: Select Node to Add to Protection";

    private String portPage =
        "Step 2: Select Protection Group Ports on ";

    /**
     * The composed port-page title is kept so handleBack can recognize that page by its title.
     */
    private String fullPortPageTitle = "";

    private String disableProtectTitle =
        "Step 2: Disable Traffic Protection";

    private String refiberProtectTitle =
        "Step 3: Re-fiber the Protect Path";

    private String unreachablePaneTitle = "";

    AndStepPane infoUnreachable;
    AndStepPane refiberProtectPane;
    AndStepPane disableProtectPane;
    AndNodePane andNodePane;
    AndPortPane andPortPane;

    private String statusText = "";
    INetLink netLink;

    LinkModel linkModel;
    IRevertiveBehavior rbr;
    boolean isBidirectional;

    INetElement newNetElement;
    INodeModel srcNodeModel;
    INodeModel dstNodeModel;
    ITermConnectionModel srcTermConnModel;
    ITermConnectionModel dstTermConnModel;

    IOnePlusOneModel sopo;
    IOnePlusOneModel dopo;

    /**
     * Protection groups set outside this class; finishUpgrade restores bidirectional on each one
     * that is non-null and then clears it.
     */
    IOnePlusOneModel addOpo1 = null;
    IOnePlusOneModel addOpo2 = null;
    IEntityModel workModel1;
    IEntityModel workModel2;
    IEntityModel protectModel1;
    IEntityModel protectModel2;
    IEntityModel srcWorkModel;
    IEntityModel dstWorkModel;
    IEntityModel srcProtectModel;
    IEntityModel dstProtectModel;

    int srcWorkIndex;
    int srcProtectIndex;
    int dstWorkIndex;
    int dstProtectIndex;
    int srcWorkSlot;
    int srcProtectSlot;
    int dstWorkSlot;
    int dstProtectSlot;

    String srcWorkPort;
    String srcProtectPort;
    String dstWorkPort;
    String dstProtectPort;

    boolean protectionRestored = false;

    boolean nodeUnreachable = false;
    boolean isLdccLink = false;
    IEntityCellRenderer entityCellRenderer;
    TDMTerminology tdmTerm;
    NetworkMap nmap;

    // step titles when the new node is unreachable / reachable
    private String titleUnreachable[] = {
        "Step 4: Update Circuit(s) on ",
        "Step 5: Restore Traffic Protection",
        "Step 6: Force Traffic to Protect Path",
        "Step 7: Re-fiber the Working Path",
        "Step 8: Force Traffic to Working Path",
        "Step 9: Completed"
    };

    private String titleReachable[] = {
        "Step 4: Update Circuit(s) on ",
        "Step 5: Force Traffic to Protect Path",
        "Step 6: Re-fiber the Working Path",
        "Step 7: Force Traffic to Working Path",
        "Step 8: Completed"
    };

    //---------------------------------------------------------
    // Member function of AddNode2OnePlusOneDialog
    //---------------------------------------------------------

    public static AddNode2OnePlusOneDialog instance(JComponent parent, NetworkMap nmap, INetLink netLink, String title) {
        // Finds the Frame that contains parent, or the shared root frame if there is none, to use
        // as the dialog owner.
        Frame owner = JOptionPane.getFrameForComponent(parent);
        return new AddNode2OnePlusOneDialog(owner, nmap, netLink, title);
    }

    public AddNode2OnePlusOneDialog(Frame owner, NetworkMap nmap, INetLink netLink, String title) {
        super(owner, title, true, true);
        this.netLink = netLink;
        this.nmap = nmap;
        // init runs before reset and createPanes, so the link data is in place before any page is
        // built with this dialog.
        init();
        reset();
        createPanes();
        setLocationRelativeTo(owner);
    }

    public void init() {
        srcNodeName = netLink.getSrc().getName();
        dstNodeName = netLink.getDst().getName();

        linkModel = (LinkModel)netLink.getLinkModel();

        // true selects the source end and false the destination end; the cast requires both ends
        // to be 1+1 groups.
        sopo = (IOnePlusOneModel)linkModel.getEndElementModel(true);
        dopo = (IOnePlusOneModel)linkModel.getEndElementModel(false);

        srcNodeModel = linkModel.src();
        dstNodeModel = linkModel.dst();

        srcPrtName = sopo.getName();
        dstPrtName = dopo.getName();

        // Each card entity index is resolved to an entity model on its node, then to a slot and a
        // port string; for example, srcWorkIndex leads to srcWorkModel, then srcWorkSlot and
        // srcWorkPort.
        srcWorkIndex = linkModel.getOnePlusOneSrcWorkingCardEntityIndex();
        srcProtectIndex = linkModel.getOnePlusOneSrcProtectCardEntityIndex();
        dstWorkIndex = linkModel.getOnePlusOneDstWorkingCardEntityIndex();
        dstProtectIndex = linkModel.getOnePlusOneDstProtectCardEntityIndex();

        srcTermConnModel = srcNodeModel.getDccTermConnectionModel();
        dstTermConnModel = dstNodeModel.getDccTermConnectionModel();

        srcWorkModel = linkModel.getEntityModel(srcNodeModel, srcWorkIndex);
        dstWorkModel = linkModel.getEntityModel(dstNodeModel, dstWorkIndex);
        srcProtectModel = linkModel.getEntityModel(srcNodeModel, srcProtectIndex);
        dstProtectModel = linkModel.getEntityModel(dstNodeModel, dstProtectIndex);

        srcWorkSlot = srcWorkModel.getSlot();
        dstWorkSlot = dstWorkModel.getSlot();
        srcProtectSlot = srcProtectModel.getSlot();
        dstProtectSlot = dstProtectModel.getSlot();

        // The renderer comes from the source node's factory, but it formats all four ports,
        // destination ones included.
        entityCellRenderer = ElementFactoryFinder.getElementFactory(srcNodeModel).createEntityCellRenderer(srcNodeModel, "slot ");
        srcWorkPort = entityCellRenderer.getPortString(srcWorkModel, false);
        dstWorkPort = entityCellRenderer.getPortString(dstWorkModel, false);
        srcProtectPort = entityCellRenderer.getPortString(srcProtectModel, false);
        dstProtectPort = entityCellRenderer.getPortString(dstProtectModel, false);
        // True when the source end entity is one of the source node's LDCC termination entities.
        isLdccLink = srcNodeModel.getLdccTermConnectionModel().entityExistsInTerminations(linkModel.getEndEntityModel(true));

        addOpo1 = null;
        addOpo2 = null;

        rbr = sopo.getReversion();
        // Only when both ends are bidirectional are they switched to unidirectional and remembered
        // for finishUpgrade. A UniDirectionalNotSupported exception is only logged, and
        // isBidirectional stays true, so finishUpgrade still sets both back.
        isBidirectional = sopo.isBidirectional() && dopo.isBidirectional();

        if (isBidirectional) {
            try {
                sopo.setBidirectional(false);
                dopo.setBidirectional(false);
            }  catch (UniDirectionalNotSupported ex) {
                db.println("Caught UniDirectionalNotSupported in init!");
                if (db.on())
                    db.printStackTrace(ex);
            }
        }

        tdmTerm = srcNodeModel.getTDMTerminology();
    }


    /**
     * Runs the checks in order and throws the first failure as an Exception with a user-facing
     * message; if all pass, the source line's overhead connections go to the network map for a
     * warning.
     */
    public void sanityCheck() throws Exception {
        
        // Init switches the ends to unidirectional only when both were bidirectional, so a
        // mismatch here reflects the original settings.
        if (sopo.isBidirectional() != dopo.isBidirectional()) {
            throw new Exception("There is a bidirectional setting mismatch for the selected 1+1 protection.");
        }

        IEntityModel src = linkModel.getEndEntityModel(true);
        IEntityModel dst = linkModel.getEndEntityModel(false);

        if (src == null || dst == null) {
            throw new Exception("The source and/or destination ports are not fully specified.");
        }

        if (!(src instanceof ITdmPortModel && dst instanceof ITdmPortModel)) {
            throw new Exception("The source and/or destination ports must be provisioned as "
                    + tdmTerm.getTermForAddCard(0) + " ports.");
        }

        // Both end ports must be active.
        if (!(((ITdmPortModel) src).isPortActive() && ((ITdmPortModel) dst).isPortActive())) {
            throw new Exception("Traffic must be forced to the working port(s) before upgrading.");
        }

        if (!(((ITdmPortModel) src).isSonetDccTermination() && ((ITdmPortModel) dst).isSonetDccTermination())) {
            throw new Exception("Both source and destination ports must have DCC termination enabled.");
        }

        // Overhead connections are read from the source port's line only.
        List ohlist = ((ITdmPortModel) src).getITdmLineModel().getOhConnectionsList();
        nmap.warnOhCircuit(ohlist, this);
    }

    public void setNodeUnreachable(boolean nodeUnreachable) {
        this.nodeUnreachable = nodeUnreachable;
    }

    public boolean isNodeUnreachable() {
        return nodeUnreachable;
    }

    public String getSrcNodeName() { return srcNodeName; }

    public String getDstNodeName() { return dstNodeName; }

    public String getStatusText() { return statusText; }

    public void setStatusText(String text) { statusText = text; }


    private void createPanes() {
        if (db.on)
            db.println("createPanes() called");
        // Only the status panel and two fixed pages are created here: Information with id 100 and
        // node selection; every later page is added on demand.
        addStatusPanel(new StatusPanel("/images/CTC_dialogVignette.gif", new Dimension(VIGN_WIDTH, SHORT)));
        addPage(new AndStepPane("Information", this,100));
        addPage(andNodePane = new AndNodePane(nodePageTitle, this));
    }


    public void addPortPane() {
        // The title uses newNodeName as it is at the time of the call.
        fullPortPageTitle = portPage + newNodeName;
        addPage(andPortPane = new AndPortPane(fullPortPageTitle, this));
    }


    public void addUnreachableInfoPane(String unreachableTitle) {
        unreachablePaneTitle = unreachableTitle;
        infoUnreachable = new AndStepPane(unreachablePaneTitle, this, 101);
        addPage(infoUnreachable);
    }


    public void addDisableProtectPane() {
        addPage(disableProtectPane = new AndStepPane(disableProtectTitle, this, 2));
    }


    public void addUnreachableNodePanes() {
        // Adds five pages with ids 4 to 9: id 4 gets the node name, and ids 5 to 9 take
        // titleUnreachable[1] to [5]; for example, i=9 gives index 5, "Step 9: Completed".
        int unreachableRefid = 4;
        int unreachedRefid = 9;
        addPage(new AndStepPane(titleUnreachable[0] + newNodeName, this, unreachableRefid));
        for (int i = unreachableRefid + 1; i <= unreachedRefid; i++) {
            addPage(new AndStepPane(titleUnreachable[i - unreachableRefid], this, i));
        }
    }


    protected void addRefiberProtectPane() {
        addPage(refiberProtectPane = new AndStepPane(refiberProtectTitle, this, 3));
    }

    public void addReachableNodePanes() {
        // Adds five pages with ids 4 to 8, taking titleReachable[0] to [4]; for example, i=8 gives
        // index 4, "Step 8: Completed".
        int reachableRefid = 4;
        int unreachedRefid = 8;
        addPage(new AndStepPane(titleReachable[0] + newNodeName, this, reachableRefid));
        for (int i = reachableRefid + 1; i <= unreachedRefid; i++) {
            addPage(new AndStepPane(titleReachable[i - reachableRefid], this, i));
        }
    }


    /**
     * No dialog-level apply step; nothing is written here.
     */
    protected void apply() { }


    protected void reset() {
        if (db.on)
            db.println("reset() called");
        // Returns the dialog to its starting size, resets the status panel if one exists and
        // disables Finish before the inherited reset.
        setHeight(SHORT);
        if (getStatusPanel() != null)
            getStatusPanel().reset();
        setFinishEnabled(false);
        super.reset();
    }

    void setHeight(int height) {
        setSize(new Dimension(WIDTH, height));
        // Marks the layout invalid so the new size is laid out again.
        invalidate();
    }


    protected void handleBack(String currentPanel) {
        // After the inherited back handling, the added page being left is removed, matched by
        // title. Backing out of the re-fiber page also calls its handleCancel.
        super.handleBack(currentPanel);
        if (currentPanel.compareTo(unreachablePaneTitle) == 0) {
            removePage(infoUnreachable);
        } else if (currentPanel.compareTo(disableProtectTitle) == 0) {
            removePage(disableProtectPane);
        } else if (currentPanel.compareTo(fullPortPageTitle) == 0) {
            removePage(andPortPane);
        } else if (currentPanel.compareTo(refiberProtectTitle) == 0) {
            removePage(refiberProtectPane);
            refiberProtectPane.handleCancel();
        }
    }


    protected void finishUpgrade() {
        // Only when init switched a bidirectional pair to unidirectional.
        if (isBidirectional) {
            try {
                sopo.setBidirectional(true);
                dopo.setBidirectional(true);
                // The added groups are cleared once restored, so a repeated call does not touch
                // them again, while sopo and dopo are set once more.
                if (addOpo1 != null) {
                    addOpo1.setBidirectional(true);
                    addOpo1 = null;
                }
                if (addOpo2 != null) {
                    addOpo2.setBidirectional(true);
                    addOpo2 = null;
                }
            } catch(Exception ex) {
                SellatixDialog.errorDialog(this, ex, "Error In Finishing");
                db.printStackTrace(ex);
            }
        }
    }

    public void dispose() {
        // Every close that goes through dispose restores the bidirectional settings before the
        // window is released.
        finishUpgrade();
        super.dispose();
    }
}
