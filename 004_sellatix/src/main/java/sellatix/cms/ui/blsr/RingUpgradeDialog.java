/*
 * Runs a two-page wizard that upgrades a ring model: one page picks a span reversion and the other
 * picks protect ports, and the upgrade itself runs when the user finishes. instance() resolves the
 * ring terminology once into static fields, and the constructor then snapshots the node host names
 * and adds both pages. apply() applies the protect-port page, sanity-checks the model, shows a
 * mismatch warning and a changed-node prompt, then retries upgradeTo4Fiber with user-approved
 * override flags until it succeeds or the user declines. Each decline undoes the protect-port
 * page, and BlsrUpgradeException failures are reported by handleFinishException.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrUpgradeException;
import sellatix.cms.model.blsr.ExistingPCAException;
import sellatix.cms.model.blsr.ExistingProtectionSwitchException;
import sellatix.cms.model.blsr.LockOutSpanException;
import sellatix.cms.model.blsr.PortsNotEnabledException;
import sellatix.cms.model.blsr.PortsNotSpecifiedException;
import sellatix.cms.model.blsr.PortsSdccTerminatedException;
import sellatix.cms.model.blsr.PortsWithOrderwireException;
import sellatix.cms.model.blsr.TimingReferenceException;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.WizardDialog;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Wizard Dialog which walks the user through upgrading a BlsrRingModel from 2F
 * to 4F.
 */
public class RingUpgradeDialog extends AbstractBlsrWizardDialog {

    private static final SDebug db = new SDebug("RingUpgradeDialog");

    private BlsrRingModel blsrRingModel;
    /**
     * Span reversion handed to upgradeTo4Fiber; the span reversion page replaces it through
     * setSpanReversion, and setBlsrRingModel replaces it from the ring info.
     */
    private IRevertiveBehavior spanReversion = new RevertiveBehavior(2, 30);
    
    public static String TITLE; //this is set from tdmTerms in static method instance(...)

    public static final String  SPAN_REVERSION_PANE = "Select Span Reversion";
    public static final String  PROTECT_PORT_PANE = "Protect Port Selections";

    private static final UiToolkit uiToolkit = UiToolkit.instance();
    private static final int VIGN_WIDTH = 200;

    private static final int WIDTH = 750;
    /**
     * Dialog heights; reset() shrinks the dialog to SHORT, and the status panel vignette is also
     * sized to SHORT.
     */
    static final int SHORT = 320;
    static final int TALL = 600;

    //set in constructor
    RudSpanReversionPane rudSpanReversionPane;
    RcdProtectPortPane rcdProtectPortPane;
    
    private static TDMTerminology tdmTerm;
    
    /**
     * When true, apply() skips sanityCheckUpgrade entirely; goInsane and goSane on
     * RingUpgradeDebug switch it.
     */
    private boolean insaneMode = false;
    
    private RingUpgradeDebug ringUpgradeDebug = null;

    /** Snapshot of node names taken at beginning of the wiz. */
    Set nodeNames;

    /**
     * Terminology string used in the terminations error message; it stays null until a ring with
     * at least one node has been opened.
     */
    private static String dccTerm;



    /**
     * Terminology is static and is resolved only while tdmTerm is null, so the first ring with at
     * least one node fixes BLSR_TERM, dccTerm and TITLE for every later dialog. A ring with no
     * nodes sets a fixed fallback BLSR_TERM but leaves tdmTerm null, so the next call tries again.
     */
    public static RingUpgradeDialog instance(JComponent parentComponent, BlsrRingModel blsrRingModel)
    {
        Frame frame = JOptionPane.getFrameForComponent(parentComponent);
        
        if(tdmTerm == null)
        {
        	BlsrNode[] blsrNodes = blsrRingModel.getBlsrNodes();
        	
        	if(blsrNodes.length>0)
        	{
        		tdmTerm = blsrNodes[0].getNodeModel().getTDMTerminology();
        		BLSR_TERM = tdmTerm.getRingTerms(1);
        		dccTerm = tdmTerm.getGeneralTerms(8);
        	}
        	else
        	{
        		BLSR_TERM = "BLSR";
        	}
        	
        	TITLE = BLSR_TERM + " Upgrade";
        }

        return new RingUpgradeDialog(frame, blsrRingModel);
    }

    /**
     * The model must be stored before reset(), because reset() snapshots its node names. reset()
     * also runs before createPanes(), which is why reset() checks for a missing status panel.
     */
    private RingUpgradeDialog(Frame frame, BlsrRingModel blsrRingModel) {
        super(frame, TITLE);
        this.blsrRingModel = blsrRingModel;
        reset();
        createPanes();
        this.setLocationRelativeTo(frame);
        ringUpgradeDebug = new RingUpgradeDebug("ringUpgradeDebug", this);
    }

    /**
     * Besides swapping the model, this takes the span reversion from the ring info, overriding any
     * earlier selection.
     */
    private void setBlsrRingModel(BlsrRingModel blsrRingModel)
    {
        if (db.on) { db.println("setBlsrRingModel called"); }
        this.blsrRingModel = blsrRingModel;
        spanReversion = blsrRingModel.getBlsrRingInfo().getSpanReversion();
    }


    private void createPanes() {
        if (db.on) { db.println("createPanes() called"); }
        // status panel
        addStatusPanel(new WizardDialog.StatusPanel("/images/CTC_dialogVignette.gif", new Dimension(VIGN_WIDTH, SHORT)));
        addPage(rudSpanReversionPane = new RudSpanReversionPane(SPAN_REVERSION_PANE, this));
        addPage(rcdProtectPortPane = new RcdProtectPortPane(PROTECT_PORT_PANE, this));
    }

    protected void reset()
    {
        if (db.on) { db.println("reset() called"); }
        // Captured here so that apply() can detect nodes appearing, vanishing or changing host
        // name while the wizard is open.
        nodeNames = fetchNodeSnapshot();

        setHeight(SHORT);
        if (getStatusPanel() != null)
        {
            getStatusPanel().reset();
        }
        setFinishEnabled(false);
        super.reset();
    }

    /**
     * Collects node host names into a set; duplicate names collapse into one entry, so the check
     * in apply() compares names, not node counts.
     */
    private Set fetchNodeSnapshot()
    {
        Set result = new HashSet();
        BlsrNode [] nodes = blsrRingModel.getBlsrNodes();

        for (int i=0; i<nodes.length; i++) {
            result.add(nodes[i].getNodeModel().getHostName());
        }
        return result;
    }

    /**
     * Keeps the fixed WIDTH and changes only the height, then invalidates so that the layout is
     * redone.
     */
    void setHeight(int height) {
        setSize(new Dimension(WIDTH, height));
        this.invalidate();
    }

    /**
     * Always lets apply() run; every check is done inside apply() itself.
     */
    protected boolean preApply() {
        return true;
    }

    protected void apply() throws Exception
    {
        try
        {
            // The wait cursor stays until the outer finally restores the default cursor on every
            // exit, including thrown exceptions.
            uiToolkit.setCursor(Cursor.WAIT_CURSOR);
            if (db.on) { db.println("apply() called"); }
            
            int numberOfMismatchedSpans = 0;
            
            String allMismatchedSpans = "";

            boolean goodToGo = true;
            try
            {
            	
                // Applied before sanityCheckUpgrade; each path below where the user declines calls
                // unapply() to undo it, while the thrown node-listing errors do not.
                rcdProtectPortPane.apply();
				
                // in insane mode we don't do any sanity checking
                if (!insaneMode)
                {
                    if (db.on) { db.println("+++ Calling blsrRingModel.sanityCheck()"); }
                    // Reports problems by throwing one of the node-listing exceptions caught
                    // below, and each is rethrown as an AnnotatedException.
                    blsrRingModel.sanityCheckUpgrade();
                    if (db.on) { db.println("--- Returned from blsrRingModel.sanityCheck()"); }
                }
                else
                {
                    if (db.on) { db.println("skipping call to  blsrRingModel.sanityCheck() - Hey, I am insane!"); }
                }
                

                
                //check for extension byte mismatch errors here; they only give a warning
                boolean hasWorkingExtensionByteMismatchErrors = blsrRingModel.getWorkingExtensionByteMismatchSpans().length != 0;
                boolean hasProtectingExtensionByteMismatchErrors = blsrRingModel.getPotentialProtectExtensionByteMismatchSpans().length != 0;
                
                // Extension byte mismatches on working or potential protect spans only produce
                // this warning; the upgrade still goes ahead.
                if(hasWorkingExtensionByteMismatchErrors || hasProtectingExtensionByteMismatchErrors)
                {
	                StringBuffer msg = new StringBuffer();

	                msg.append("There is at least one span which has a(n) " + BLSR_TERM + " extension byte mismatch. \n");
	                msg.append("The provisioning will continue but you will need to go to the \n");
	                msg.append(BLSR_TERM + " edit window and correct this problem by right-clicking on the red \n");
	                msg.append("span to change the extension byte to the same value on both sides of the span \n");
	                msg.append("before the " + BLSR_TERM + " will switch properly.\n");                	



	                ErrorMsg.displayWarning(this, 
							    			NEMC.WID_EXTENSION_BYTE_MISMATCH_PARAM_1,
							    			msg.toString());
                }

                // Compares against the snapshot from reset(); answering No clears goodToGo, so no
                // upgrade is attempted.
                if (!nodeNames.equals(fetchNodeSnapshot())) {
                    StringBuffer msg = new StringBuffer();

                    msg.append("The number of nodes in the ring being upgraded has changed.\n");
                    msg.append("It could be because a node went down, an individual " + BLSR_TERM + "\n");
                    msg.append("was deleted, or that additional nodes in the ring were discovered.\n");
                    msg.append("Are you sure you want to continue with the upgrade?\n");

                    if (!SellatixDialog.yesNoDialog(this, msg.toString(), BLSR_TERM + " has changed")) {
                      goodToGo = false;
                    }
                }
            }
            catch (TimingReferenceException e) {
                BlsrNode[] nodes = e.getBlsrNodes();
                String str = "The following nodes have ports which are currently used as timing references: \n";
                // Example: a failure naming nodes A and B gives the header line followed by A and
                // B, each on its own line, using each node's toString().
                for (int i=0; i<nodes.length; i++) {
                    str = str + nodes[i] + "\n";
                }
                throw new AnnotatedException(str, e);
            }
            catch(PortsNotSpecifiedException e) {
                BlsrNode[] nodes = e.getBlsrNodes();
                String str = "The following nodes do not have properly specified protect ports: \n";
                for (int i=0; i<nodes.length; i++) {
                    str = str + nodes[i] + "\n";
                }
                throw new AnnotatedException(str, e);
            }
            catch (PortsNotEnabledException e) {
                BlsrNode[] nodes = e.getBlsrNodes();
                String str = "The following nodes have ports which are not currently In Service: \n";
                for (int i=0; i<nodes.length; i++) {
                    str = str + nodes[i] + "\n";
                }
                throw new AnnotatedException(str, e);
            }
            catch (PortsSdccTerminatedException e) {
                BlsrNode[] nodes = e.getBlsrNodes();
                String str = "The following nodes have protect ports which currently have " + dccTerm + " terminations: \n";
                for (int i=0; i<nodes.length; i++) {
                    str = str + nodes[i] + "\n";
                }
                throw new AnnotatedException(str, e);
            }
            catch (PortsWithOrderwireException e) {
                BlsrNode[] nodes = e.getBlsrNodes();
                String str = "The following nodes have ports which currently have orderwire specified: \n";
                for (int i=0; i<nodes.length; i++) {
                    str = str + nodes[i] + "\n";
                }
                throw new AnnotatedException(str, e);
            }

            // Reached only when no check threw; goodToGo is false only if the user rejected the
            // changed node set.
            if (goodToGo)
            {
                if (db.on) { db.println("+++ Calling blsrRingModel.upgradeTo4Fiber()"); }
                try
                {
                    // Each flag starts false and is set only after the user approves the matching
                    // condition, so every retry carries all overrides granted so far.
                    boolean clearProtectionSwitch = false;
                    boolean goAheadWithProtectionSwitch = false;
                    boolean goAheadWithPCA = false;
                    boolean doneTrying = false;

                    // retry until the upgrade succeeds or the user declines
                    while (!doneTrying)
                    {
                        try 
                        {
                            // Example: the first call throws LockOutSpanException and the user
                            // answers Yes; the second call runs with clearProtectionSwitch true
                            // and throws ExistingProtectionSwitchException; after another Yes, the
                            // third call carries both flags. A No at any prompt ends the loop.
                            blsrRingModel.upgradeTo4Fiber(spanReversion, 
								    					   clearProtectionSwitch, goAheadWithProtectionSwitch,
								    					   goAheadWithPCA);
                            doneTrying = true;
                        }
                        catch (LockOutSpanException e) {
                                                      
                            
                            String str = new String();

                            str += "In order to upgrade the ring, all spans must be locked out.\n";
                            str += "However, there are currently one or more protection operations\n";
                            str += "applied which prevent locking the spans out.\n";
                            str += "Is it OK to clear all existing protection operations and proceed?";

                            if (SellatixDialog.yesNoDialog(this, str, "Unable to lock out spans")) {
                                // the remedy is to clear ALL proection switches
                                clearProtectionSwitch = true;
                            }
                            else {
                                // Declining ends the retry loop without an exception, so apply()
                                // returns normally after undoing the protect-port page.
                                doneTrying = true;
                                rcdProtectPortPane.unapply();
                            }
                        }
                        catch (ExistingProtectionSwitchException e) {
                            String str = new String();

                            str += "There is a protection switch in the ring right now.\n";
                            str += "Performing an upgrade now might cause loss of traffic.\n";
                            str += "However, if you have recently cleared protection operations\n";
                            str += "this may be an expected condition.\n";
                            str += "Is it OK to ignore existing protection switches and continue?";

                            if (SellatixDialog.yesNoDialog(this, str, "Protection switch exists")) {
                                goAheadWithProtectionSwitch = true;
                            }
                            else {
                                doneTrying = true;
                                rcdProtectPortPane.unapply();
                            }
                        } 
                        catch (ExistingPCAException e) {
                            String str = new String();
                            str += "There is Protection Channel Access (PCA) traffic on \n";
                            str += "at least one span in this ring.  This is also sometimes referred\n";
                            str += "to as \"Extra Traffic\".  Performing an upgrade now will cause these\n";
                            str += "circuits to be disconnected until the upgrade is successful and all nodes\n";
                            str += "in the " + BLSR_TERM + " have been upgraded.  Afterwards, these circuits will have\n";
                            str += "four-fiber " + BLSR_TERM + " protection. \n\n";
                            str += "Is it OK to ignore the existing PCA circuits and continue?";

                            if (SellatixDialog.yesNoDialog(this, str, "Protection Channel Access (PCA) traffic exists")) {
                                goAheadWithPCA = true;
                            }
                            else {
                                doneTrying = true;
                                rcdProtectPortPane.unapply();
                            }
                        }
                    }
                }
                catch (BlsrUpgradeException e) {
                    // Passed on unchanged to the caller; handleFinishException is where this type
                    // is formatted for the user.
                    throw e;
                }
                if (db.on) { db.println("upgrade to 4F apparently succeeded."); }
            }
            else
            {
                // The user rejected the changed node set, so the protect-port page is undone and
                // apply() returns without upgrading.
                rcdProtectPortPane.unapply();
                if (db.on) { db.println("upgrade to 4F failed sanityCheck."); }
            }
            
        }
        finally
        {
            uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * Returns true only for BlsrUpgradeException, which is handled here; any other type returns
     * false and is left to the caller. When reprovision failures are reported, an inconsistency
     * warning is appended and the dialog is disposed after the error is shown; otherwise the
     * dialog stays open.
     */
    public boolean handleFinishException(Exception e)
    {
        boolean ret = true;
        if (e instanceof BlsrUpgradeException) {

            boolean bCloseWizard = false;

            BlsrUpgradeException upgradeException = (BlsrUpgradeException)e;
            StringBuffer errorMsg = new StringBuffer(upgradeException.toString());

            if (upgradeException.getReprovisionFailures().length > 0) {
                errorMsg.append("\nWARNING: The " + BLSR_TERM 
                                + " is in an inconsistent state and\n"
                                + "traffic may be impacted.");
                bCloseWizard = true;
            } 
            ErrorMsg.displayError(this, 
								  NEMC.EID_FAIL_WIZARD_VALIDATION_PARAM_1, 
								  errorMsg.toString());

            if (bCloseWizard) {
                this.dispose();
            } 
        }
        else 
        {
            ret = false;
        } 
        return ret;
    }



    // used by wizard when canceled.
    protected void handleCancel() {
        if (db.on) { db.println("handleCancel() called"); }
        // Disposes after the superclass has handled the cancel, which also releases both pages.
        super.handleCancel();
        this.dispose();
    }

    /**
     * Both pages are created in the constructor, so they are non-null here once construction has
     * completed.
     */
    public void dispose()
    {
        if (db.on) { db.println("dispose() called"); }
        rudSpanReversionPane.dispose();
        rcdProtectPortPane.dispose();
        

        super.dispose();
    }

    protected BlsrRingModel getBlsrRingModel()
    {
        return blsrRingModel;
    }

    public void showPage(String title, boolean bFinal)
    {
        if (db.on) { db.println("showPage(pageName=" + title + ", refresh=" + bFinal + ") called"); }
        super.showPage(title, bFinal);
    }

// Get & Set methods
    public void setSpanReversion(IRevertiveBehavior spanReversion)
    {
        // A null selection is ignored and the previous span reversion is kept.
        if (null != spanReversion)
        {
            this.spanReversion = spanReversion;
        }
    }


    //the user's preferred span reversion time, 300 if none is stored
    public int getSpanReversionPreference()
    {
        // RudSpanReversionPane reads this when the ring model gives no span reversion, and writes
        // it back through putSpanReversionPreference each time its page is left.
        return Preferences.instance()
            .getInt("ctc.net_blsr_wiz", "spanReversion", 300);
    }
    
    //stores the user's preferred span reversion time
    public void putSpanReversionPreference(int reversionTime)
    {
        Preferences.instance()
            .setInt("ctc.net_blsr_wiz", "spanReversion", reversionTime);    
    }

    public void setInsaneMode(boolean insaneMode)
    {
        this.insaneMode = insaneMode;
    }

    //Debug hooks that switch the dialog's sanity checking on and off.
    public class RingUpgradeDebug extends SDebug
    {
        /**
         * Cleared by dispose(), after which goInsane and goSane do nothing.
         */
        private RingUpgradeDialog _rud = null;
        public RingUpgradeDebug(String id, RingUpgradeDialog rud)
        {
            super(id);
            _rud = rud;
        }
        
        public final void goInsane()
        {
            if (null != _rud)
            {
                _rud.setInsaneMode(true);
            }
        }
        
        public final void goSane()
        {
            if (null != _rud)
            {
                _rud.setInsaneMode(false);
            }
        }
        
        public void dispose()
        {
            _rud = null;
            super.dispose();
        }
    }
}
