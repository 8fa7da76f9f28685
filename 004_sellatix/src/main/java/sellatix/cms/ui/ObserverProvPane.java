/*
 * Provisioning pane that edits a data source control and offers Apply and Reset buttons, plus Help
 * when a help id exists, in a column on the east side. A dirty flag kept by the data source
 * control drives the Apply button's enabled state and the prompts on page change. Entering a dirty
 * page reloads it from the model, and leaving one asks whether to apply, discard or stay. Apply
 * validates and writes to the model, then announces the apply on the event bus; Reset reloads from
 * the model and clears the flag. Each public action returns early, after logging, when no data
 * source control is set.
 */
package sellatix.cms.ui;

import sellatix.cms.model.CmsNodeUpgradingException;
import sellatix.util.CEMC;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * These pane is used for PVPanes that are not tables but have apply and reset
 * buttons.
 * The pane contains Apply, Reset and Help
 */
public abstract class ObserverProvPane extends ObserverPane 
implements IProvisioning {
    public static final String APPLY = "Apply";
    public static final String RESET = "Reset";
    public static final String HELP  = "Help";
    
    private JButton applyButton;
    private JButton resetButton;
    private CSHelpButton helpButton;
    private JPanel buttonPanel = null;
    /**
     * Same object as the base class's control, kept here with its editable type; both are set
     * together through setDataSourceControl.
     */
    private DataSourceControl dsControl;
    		
    public ObserverProvPane(String name, TabbedView p, DataSourceControl dsContol) {
        // The base constructor calls setDataSourceControl, which dispatches to this class's
        // override before this constructor body runs; the assignment below sets the field again
        // afterward.
        super (name, p, dsContol);
        this.dsControl = dsContol;
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(5, 5)); 
        // Subclasses that return true from hasSubTabs get no button panel here.
        if(!hasSubTabs()) {
        	addButtonPanel();
         }
    }
    
    /**
     * With no control, every action logs an error through getDSC and returns until
     * setDataSourceControl is called.
     */
    public ObserverProvPane(String name, TabbedView p) {
        this(name, p, null);
    }
    
    /**
     * Callers must pass a DataSourceControl; any other RoDataSourceControl fails the cast with a
     * ClassCastException.
     */
    public void setDataSourceControl(RoDataSourceControl rosc){
    	setDataSourceControl((DataSourceControl)rosc);
    }
    
    /**Use this method to avoid problems with calls to overloaded
     * method
     */
    public void setDataSourceControl(DataSourceControl rosc){
    	super.setDataSourceControl(rosc);
    	dsControl = rosc; 
    }
    
    /**
     * @return true if pane has subtabs, we assume that each subtab will be
     * have one of these which has its buttons.
     */
    public boolean hasSubTabs() {
        return false;
    }
    
    /**
     * addButtonPanel and addHelpPanel share the buttonPanel field, so only the first of them to
     * run adds anything.
     */
    protected void addButtonPanel() {
        if(buttonPanel == null) {
        	buttonPanel = getButtonPanel();
        	add(buttonPanel, BorderLayout.EAST);
        }
    }
  
    protected void addHelpPanel() {
        if(buttonPanel == null) {
        	buttonPanel = getHelpPanel();
        	add(buttonPanel, BorderLayout.SOUTH);
        }
    }
    
    protected void removeButtonPanel() {
        // The field keeps its value after removal, so a later addButtonPanel or addHelpPanel call
        // does nothing.
        if(buttonPanel != null) {
            remove(buttonPanel);
        }
    }
    
    public void enteringPage() throws Exception {
    	if(getDSC() == null) return;
    	// A dirty pane on entry is reloaded from the model and its flag cleared, discarding
    	// unapplied edits, before the base class resumes event passing.
    	if (dsControl.isDirty()) {
    		//yes, reset values
    		dsControl.refreshFromModel();
    		if (db.on()) db.println("enteringPage: "+getName()+" is dirty");
    		resetDirty();
    	}
    	super.enteringPage();
    }
    
    protected int getLeavingPageOption(){
    	return SellatixDialog.cancelableQuestionDialog(this, "Apply changes?", 
    			"Changes Not Applied");    		
    }
    
    public void leavingPage() throws Exception {
    	if(getDSC() == null) return;
    	stopTableCellEditing();
    	
        if (dsControl.isDirty()){
        	// Option 0 applies and 1 drops the edits. Any other value throws LeavePageException,
        	// which skips the base leavingPage, so event passing is not switched off.
        	switch(getLeavingPageOption()) {
        		case 0 :
        			if (db.on()) db.println("leavingPage: applying "+getName());
        			apply();
        			break;
        		case 1:
        			if (db.on()) db.println("leavingPage: abandoning changes to "+getName());
        			break;
        		default :
        			if (db.on()) db.println("leavingPage: canceling change from "+getName());
        			throw new LeavePageException ("Page change canceled by user");
        	}
        }
        super.leavingPage();
    }
    
    
    public final void setDirty() {
    	setDirty(true);
    }
    
    public final void resetDirty() {
    	setDirty(false);
    }
    
    /**
     * The Apply button follows the flag as read back after setting it, so it is enabled only while
     * the pane is dirty; before the button exists only the flag changes.
     */
    public final void setDirty(boolean flag) {
		if(getDSC() == null) return;
    	if (db.on()) db.println("setDirty: "+getName()+": "+dsControl.isDirty()+" -> "+flag);
        dsControl.setDirty(flag);
        if(applyButton != null) {
            applyButton.setEnabled(dsControl.isDirty());
        }
    } 
    
    //=========================================================================
    //internal functionality
    
    private JPanel getButtonPanel() {
        Dimension buttonSize = new Dimension(75, 25);
        applyButton = new JButton(APPLY);
        applyButton.setMaximumSize(buttonSize);
        applyButton.setMinimumSize(buttonSize);
        applyButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
        	   apply();
           }
        }); 
        // Apply starts disabled and becomes enabled only through setDirty.
        applyButton.setEnabled(false);
        
        resetButton = new JButton(RESET);
        resetButton.setMaximumSize(buttonSize);
        resetButton.setMinimumSize(buttonSize);
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
         
        
        // One column with any number of rows; placing it NORTH in a BorderLayout wrapper keeps the
        // buttons at the top at their preferred height instead of stretching them to the pane's
        // height.
        JPanel p = new JPanel(new GridLayout(0, 1, 10, 5)); 
        p.add(applyButton);
        p.add(resetButton);
        // Subclass buttons from getExtraButtons go below Reset and above Help.
        AbstractButton[] extraButtons = getExtraButtons();
        for(int i=0; i < extraButtons.length; i++) {
            p.add(extraButtons[i]);
        }
        
        if (getHelpID() != null) {
    	helpButton = new CSHelpButton(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The help id is read again on each click rather than captured when the button is
				// built.
				helpButton.launchHelp(getHelpID());
			}
		});
    	helpButton.setMinimumSize(buttonSize);
    	helpButton.setMaximumSize(buttonSize);
        p.add(helpButton);
        } else if (db.on()) db.warning("No HelpID returned for "+getClass().getName());
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(p, BorderLayout.NORTH);
        return wrapper;
    }
    
    /**
     * Help-only alternative to the button panel, placed at the bottom right by addHelpPanel.
     */
    private JPanel getHelpPanel() {
    	Dimension buttonSize = new Dimension(75, 25);
        JPanel p = new JPanel(new BorderLayout()); 
        if (getHelpID() != null) {
        	helpButton = new CSHelpButton(new ActionListener() {
    			public void actionPerformed(ActionEvent e) {
    				helpButton.launchHelp(getHelpID());
    			}
    		});
        	helpButton.setMinimumSize(buttonSize);
        	helpButton.setMaximumSize(buttonSize);
        	p.add(helpButton, BorderLayout.EAST);
        } else if (db.on()) db.warning("No HelpID returned for "+getClass().getName());
        JPanel wrapper = new JPanel(new BorderLayout());
        wrapper.add(p, BorderLayout.EAST);
        return wrapper;
    }
    
    protected AbstractButton[] getExtraButtons() {
        return new JButton[0];
    }
    
    /**
     * apply the changes to observable manager
     */
    public final void apply() {
		if(getDSC() == null) return;
    		 
        try {
        	// When nothing is dirty, no validation or write happens, but the apply event is still
        	// sent.
        	if (dsControl.isDirty() == true){
	        	
	        	setCursor(Cursor.WAIT_CURSOR);
            	stopTableCellEditing();
            	
            	// A failed validation returns before the write and the event; the finally block
            	// still restores the cursor, and the flag stays set.
            	if (!dsControl.validateData()) 
            		return;
   	        	dsControl.applyToModel();
   	        	
   	        	resetDirty();
   	        	applyToModelOk();
        	}
        	// Sent after a successful write or when the pane was not dirty; any exception skips
        	// it.
        	EventBus.instance().notifyEvent(getFullName(), APPLY);
        } 
        catch(CmsNodeUpgradingException e){
            // This catch comes before the general one so a node-upgrading failure gets its own
            // error id.
            displayErrorDialog(this, e, CEMC.EID_NODE_UPGRADING_EXCEPTION); 
        } 
        catch(Exception e) {        	
            displayErrorDialog(this, e, CEMC.EID_FAIL_APPLY_CHANGES);
        } 
        finally {
			setCursor(Cursor.DEFAULT_CURSOR);
        }
    }
    
    /**
     * Protected so subclasses can change how apply failures are shown.
     */
    protected void displayErrorDialog(Pane myParent, Exception e, EID eid){
        ErrorMsg.displayDetailed(myParent, eid, e);
    }
    
    public final void reset() {
		if(getDSC() == null) return;
		try {
			setCursor(Cursor.WAIT_CURSOR);
			
			cancelTableCellEditing();
			
			dsControl.refreshFromModel();
			resetDirty();
			
		} catch(Exception e) {
			db.println("Caught exception in reset");
			SDebug.printStackTrace(e); 
	        ErrorMsg.displayError(this, CEMC.EID_FAIL_REFRESH_PANE);
	    } finally {
	    	setCursor(Cursor.DEFAULT_CURSOR);
	    }
	}
    
    /**
     * Hook called after a successful write and flag reset; empty by default.
     */
    protected void applyToModelOk(){}
    
    private static final SDebug db = new SDebug("ObserverProvPane");
    
    /**
     * Logs with a stack trace when the control is missing but still returns null, so each caller
     * checks the result and returns.
     */
    private DataSourceControl getDSC(){
    	if (dsControl == null){
			db.println("ERROR: Attempt to access ObserverProvPane without setting the MDSC!");
			SDebug.printStackTrace(new Exception());
		}
    	return dsControl;
    }
}
