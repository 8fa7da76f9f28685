package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.WizardDialog;
import sellatix.util.gui.DialogCache;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;

/**
 * Modal three-page wizard: roll attributes, then roll-from and roll-to endpoints on the roll node.
 * One instance per owner is recycled through DialogCache.
 */
public class BulkRollDialog extends
		        WizardDialog 
{
    private static final String TITLE = "Bulk Roll";

    private static final int VIGN_WIDTH = 200;
    private static final int SHORT = 375;

    /**
     * Passed to BulkRollEndpointPane; must match its private FROM and TO values of 1 and 2.
     */
    private static final int FROM = 1;

    private static final int TO = 2;
    
    private JButton okButton;
    private JButton cancelButton;
    
    // bulk roll options set on BulkRollAttrsPane
    protected int guiRollMode;
    protected String rollType;
    /**
     * Nothing shown sets this to true; the force-completion check box in BulkRollAttrsPane does
     * not write it.
     */
    protected boolean forceRollCreation = false; // false by default

    
    /**
     * Get a reference to this singleton class. If no instance exists yet a new
     * instance is created.
     * 
     * @param owner
     *            Frame of the main gui frame the circuit roll dialog is
     *            belonging to.
     * 
     * @return BulkRollDialog Instance.
     * 
     * @see getRecycledDialog in {@link DialogCache}
     * 
     */
    public static BulkRollDialog instance(Frame owner) {
        BulkRollDialog cd = (BulkRollDialog) DialogCache.getRecycledDialog(
                owner, BulkRollDialog.class);

        // A recycled dialog is reset and re-centred, and fresh panes are built on it every time.
        if (cd == null) {
            // the instance does not exist
            cd = new BulkRollDialog(owner);
        } else {
            // the instance exists and is recycled
            cd.reset();
            cd.setLocationRelativeTo(owner);
        }

        // Runs on new and recycled dialogs alike, so the pages are created on every call to
        // instance.
        cd.createPanes();
        DialogCache.recycleDialog(cd);

        return cd;

    }
    
    private BulkRollDialog(Frame owner) {

        super(owner, TITLE, true);
    }
    
    // Wizard pages
    public static final String GET_ROLL_ATTRS = "Roll Attributes";
    public static final String GET_ROLL_FROM_POINT_1 = "Roll from points for 1st node";
    public static final String GET_ROLL_TO_POINT_1 = "Roll to points for 1st node";

    
    // wizard panes
    BulkRollAttrsPane attrPane;
    BulkRollEndpointPane bulkRollFrom1;
    BulkRollEndpointPane bulkRollTo1;
            
    
    /**
     * Set by the FROM endpoint pane when a node is picked; the TO pane offers only this node.
     */
    protected INodeModel rollNode = null;
    
    public INodeModel getRollNode() {
       return rollNode;
    }
    
    public void setRollNode(INodeModel rn) {
       System.out.println("Setting roll node to " + rn);
       rollNode = rn;
    }
    
    // -----------------------------------------------------------------------
    // Protected Methods
    // -----------------------------------------------------------------------
    /**
     * Create and initialize the dialog panes.
     */    
    protected void createPanes() {
        Dimension bulkRollVignetteSize = new Dimension(VIGN_WIDTH, SHORT);
        // Add the vignette panel to the dialog.
        addStatusPanel(new StatusPanel("/images/CTC_dialogVignette.gif",
                bulkRollVignetteSize));
        // Roll attributes pane
        
        addPage((attrPane = new BulkRollAttrsPane(GET_ROLL_ATTRS, this)));
        
        addPage((bulkRollFrom1 = new BulkRollEndpointPane(GET_ROLL_FROM_POINT_1, FROM, this)));
        // The TO pane builds its node list while being constructed, from rollNode as it is now,
        // and again in refresh.
        addPage((bulkRollTo1 = new BulkRollEndpointPane(GET_ROLL_TO_POINT_1, TO, this)));

        System.out.println("BRDialog roll node = " + rollNode);
    }
    
    @Override
    protected void handleNext(String currentPage) throws Exception {
       System.out.println("Showing page " + currentPage);
       // Page names are compared by reference; this works only because the same constants are
       // passed to addPage and showPage.
       if (currentPage == GET_ROLL_ATTRS) 
       {
          showPage(GET_ROLL_FROM_POINT_1, false);
       } else if (currentPage == GET_ROLL_FROM_POINT_1) 
       {
          showPage(GET_ROLL_TO_POINT_1, false);
          // Finish is enabled only after leaving the FROM page, so the TO page is the last page.
          setFinishEnabled(true);
       }
       else
          super.handleNext(currentPage);
    }
    
    @Override
    protected void reset() {
   }

   @Override
   protected void apply() throws Exception {
   }
}
