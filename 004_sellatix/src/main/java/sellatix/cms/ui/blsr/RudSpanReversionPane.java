/*
 * Builds the span reversion page of the ring upgrade wizard: a single combo box of revertive
 * behaviors, laid out the first time the page is entered. Each entry and each refresh preselects a
 * reversion time taken from the ring model, else from stored preferences, else 300. validatePage
 * hands the chosen behavior to the dialog, and leavingPage stores its time back into preferences
 * for the next run. getStatusText summarizes the ring name, the ring reversion and the current
 * selection as text.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.RevertiveBehaviorCellEditor;
import sellatix.cms.ui.RevertiveBehaviorRenderer;
import sellatix.cms.ui.WizardPane;
import sellatix.util.SDebug;
import sellatix.util.gui.GridBagPanel;
import sellatix.util.gui.UComboBox;
import sellatix.util.gui.UScrollPane;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;

/**
 * Span reversion page of the RingUpgradeDialog
 *
 */
public class RudSpanReversionPane extends WizardPane
{
    private RingUpgradeDialog parent;
    private BlsrRingModel ringModel;
    private UScrollPane scrollPane;
    private JLabel spanRevLabel = new JLabel("Span Reversion:");
    private UComboBox spanRevCB = RevertiveBehaviorCellEditor.getComboBox(true);
    /**
     * Guards initialize() so the layout is added to the page only once, however often the page is
     * entered.
     */
    private boolean inited = false;
    private static final SDebug db = new SDebug("RudSpanReversionPane");
   
    
	public RudSpanReversionPane(String name, RingUpgradeDialog rud) {
		super(name, rud);
		this.parent = rud;
		this.setLayout(new BorderLayout());

	}

    protected boolean okToProceed() {
        return true;
    }

	public void validatePage() throws Exception {
	    if (db.on) { db.println("validatePage() called.");}
		// Gives the dialog the behavior it later passes to upgradeTo4Fiber; a null selection
		// leaves the dialog's value unchanged.
		parent.setSpanReversion((IRevertiveBehavior)spanRevCB.getSelectedItem());
	}
	
	public void refresh() throws Exception {
        if (db.on) { db.println("refresh() called"); } 
        
        // ringModel is assigned only here, so getStatusText needs refresh() to have run first.
        ringModel = parent.getBlsrRingModel();
        
        setSelectionForSpanReversion();
        
        parent.setNextEnabled(true);
        parent.setFinishEnabled(false);
    }
    
    /**
     * A reversionTime of -1 marks that no value has been found yet. Example: the model gives no
     * span reversion and the stored preference is 600, so 600 is looked up. If no combo item has
     * time 600, the item at index 1 is selected; when several items match, the last one wins.
     */
    private void setSelectionForSpanReversion()
    {
        /*    
           If span reversion time exists in ringModel then use that
           else if span reversion time exists in wizards's pref use that
           else use the default of 300.
        */
        
        int reversionTime = -1;
        IRevertiveBehavior spanRevBehavior = null;
        IRevertiveBehavior spanRevBehaviorLong = null;
        
        
        if (null != ringModel)
        {
            if (db.on) { db.println("ringModel is not null"); }
            
            // always use span reversion from ring model
            spanRevBehavior = ringModel.getSpanReversion();
            if (null != spanRevBehavior)
            {
                reversionTime = spanRevBehavior.getReversionTime();
                if (db.on) { db.println("span reversion from BlsrRingModel is: "
                    + reversionTime); }    
            }
            //else we have to use pref.s 
        }
        
        // Now see if we need to look for a value to use from last wiz run. 
        if (reversionTime == -1 && null != parent)
        {
            reversionTime = parent.getSpanReversionPreference();
            if (db.on) { db.println("span reversion from preferences is: "
                + reversionTime); }
        }
        
        if (reversionTime == -1)
        {
            reversionTime = 300;
            if (db.on) { db.println("Setting span reversion time to " 
                + "the the default value of 30");  }
        }
        
        //can the pref be found in the combo box
        int index = 1;
        int i = 0;
        
        IRevertiveBehavior rb;
        
        ComboBoxModel cbModel = spanRevCB.getModel();
        
        if (null != cbModel)
        {
            int size = cbModel.getSize();
            
            for (i=0; i < size; i++)
            {
                rb = (IRevertiveBehavior)cbModel.getElementAt(i);
                
                if (rb.getReversionTime() == reversionTime)
                {
                    index = i;
                    if (db.on) { db.println("index of reversion time in ComboBox is: "
                        + index); }
                }
            }
        }
        spanRevCB.setSelectedIndex(index);
    }
	
	
	

    public void dispose()
    {
        if (db.on) { db.println("dispose() called"); }
        // Detaches the child components before the superclass dispose runs.
        this.removeAll();
        if (scrollPane != null) scrollPane = null;
        super.dispose();
    }




    public void enteringPage() throws Exception {
        if (db.on) { db.println("enteringPage() called"); } 
        //call super to be sure pane is post clear, etc, as expected, according to wizard.        
        super.enteringPage();
        
        //now we initialize if we've never been here before...
        if (!inited)
        {
            initialize();
        }
        // Reselects on every entry, so the page follows any change in the ring model or the stored
        // preference since the last visit.
        setSelectionForSpanReversion();
        parent.setNextEnabled(true);
        parent.setFinishEnabled(false);
    }

    public void leavingPage() throws Exception {
        if (db.on) { db.println("leavingPage() called");}
        
        IRevertiveBehavior rb = (IRevertiveBehavior)spanRevCB.getSelectedItem();
        
        // Saved each time the page is left; setSelectionForSpanReversion falls back to this value
        // when the ring model has no span reversion.
        parent.putSpanReversionPreference(rb.getReversionTime());
        
        if (db.on) { db.println("span reversion time written to prefs is: "
            + rb.getReversionTime()); }
        
        super.leavingPage();
    }


    private void initialize()
    {
        if (db.on) { db.println("initialize() called");}
        

        GridBagPanel gbp = new GridBagPanel();

        gbp.anchor(GridBagConstraints.WEST);
        gbp.inset(5, 10);
        
        gbp.add(spanRevLabel, 1, 5);
        gbp.add(spanRevCB, 2, 5);
        
        // Glue on both sides centers the label and combo box horizontally within the page.
        Box box = Box.createHorizontalBox(); 
        box.add(Box.createHorizontalGlue());
        box.add(gbp);
        box.add(Box.createHorizontalGlue());


        this.add(box, BorderLayout.CENTER);
        
        parent.setNextEnabled(true);
        
        inited = true;
    }





    public String getStatusText() 
    {
        if (db.on) { db.println("getStatusText() called"); }
        String text = new String();


        text += "Ring name: " + ringModel.getRingName(); 
        text += "\n\nRing Reversion: \n";
        text += RevertiveBehaviorRenderer.getString(ringModel.getRingReversion());
        text += "\n\nSpan Reversion: \n";
        text += RevertiveBehaviorRenderer.getString((IRevertiveBehavior)spanRevCB.getSelectedItem());

        return text;
    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.RudSpanReversionPane; 
    }
}
