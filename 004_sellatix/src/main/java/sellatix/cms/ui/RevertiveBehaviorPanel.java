package sellatix.cms.ui;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//=========================================================================
public class RevertiveBehaviorPanel extends JPanel implements ActionListener {
    
    //----------------------- Member Variables ----------------------------------------------
    
    /** Tracking of dirty data, requires an implementation of <code>setDirty()<code/>.  If not used, set to <code>null<code/>. */
    private AbstractProvPane       container;
    
    /** Is user authorized for modifications to reversion parameters */
    private boolean                authorized    = true;

    /** Checkbox for selecting whether or not the circuit is revertive */
    private JCheckBox              revertiveCB;
    
    /** Label for reversion time */
    private JLabel                 reversionTimeLable;
    
    /** Combo box for selecting the reversion time */
    private JComboBox              reversionTimeCB;
    
    /** The possible reversion times */
    public static final ReversionTime[] reversionTimes = 
        {new ReversionTime("0.5",   30), new ReversionTime("1.0",   60),
            new ReversionTime("1.5",   90), new ReversionTime("2.0",  120),
            new ReversionTime("2.5",  150), new ReversionTime("3.0",  180),
            new ReversionTime("3.5",  210), new ReversionTime("4.0",  240),
            new ReversionTime("4.5",  270), new ReversionTime("5.0",  300),
            new ReversionTime("5.5",  330), new ReversionTime("6.0",  360),
            new ReversionTime("6.5",  390), new ReversionTime("7.0",  420),
            new ReversionTime("7.5",  450), new ReversionTime("8.0",  480),
            new ReversionTime("8.5",  510), new ReversionTime("9.0",  540),
            new ReversionTime("9.5",  570), new ReversionTime("10.0", 600),
            new ReversionTime("10.5", 630), new ReversionTime("11.0", 660),
            new ReversionTime("11.5", 690), new ReversionTime("12.0", 720)};
    
    private static final String    MINUTES       = "min";
    
    /** The default revertive state for a circuit. */
    public static final boolean    DEFAULT_REVERTIVE = false;
    
    /** The default reversion time for a circuit. */
    public static final int        DEFAULT_REVERSION_TIME = 300;

    private static SDebug db = new SDebug("RevertiveBehaviorPanel");
    
    private boolean isTimingPane = false;
    
    // The preferred reversion mode and time for the circuit that these
    // reversion parameters apply to.
    private int rev_mode;
    private int rev_time;
    
    
    //----------------------- Local Inner Class ---------------------------------------------
    
    public static class ReversionTime {
        /**
         * Pairs a display label in minutes with a value in seconds, for example "2.5" with 150.
         * toString supplies the combo box text.
         */
        private String minuteLabel;
        private int    seconds;
        public ReversionTime(String minuteLabel, int seconds) {
            this.minuteLabel = minuteLabel;
            this.seconds = seconds;
        }
        public String toString() {return minuteLabel;}
        public int getTime() {return seconds;}
    }

    
    //----------------------- Public Operations ---------------------------------------------
    
    public RevertiveBehaviorPanel(AbstractProvPane container, boolean isTimingPane) {
        this.isTimingPane = isTimingPane;
        commonInit(container);
    }

    public RevertiveBehaviorPanel(AbstractProvPane container) {
        this(container,false);
    }

    private void commonInit(AbstractProvPane container) {
        this.container = container;
        // With no container the panel acts as authorized and never reports dirty state.
        authorized = this.container != null ? this.container.isUserAuthorized() : true;

        setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        
        reversionTimeLable = new JLabel("Reversion Time (" + MINUTES + "): ");
        
        // Create the revertive components
        revertiveCB = new JCheckBox("Revertive", DEFAULT_REVERTIVE);
        reversionTimeCB = new JComboBox(reversionTimes);
        // Timing panes add a 0-second entry at index 0. The nearest-match search then treats it as
        // the first bracket, so 0 seconds can be selected.
        if(isTimingPane)
        	reversionTimeCB.insertItemAt(new ReversionTime("0.0 (2 second wait)",0),0);
        add(revertiveCB);
        add(reversionTimeLable);
        add(reversionTimeCB);

        rev_mode = IRevertiveBehavior.NON_REVERTIVE_MODE;
        rev_time = DEFAULT_REVERSION_TIME;
        
        //  Disable the UI interaction if the user is not authorized to make these changes
        // Clicking on the panel causes the prov pane to be flagged as dirty.
        revertiveCB.setEnabled(authorized);
        
        // Register myself as the listener
        revertiveCB.addActionListener(this);
        // Runs before the time-box listener is added, so the initial selection does not mark the
        // pane dirty.
        setReversionTimeEnabled();
        reversionTimeCB.addActionListener(this);
    }
    

    //----------------------- ActionListener Interface --------------------------------------
    
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if(source == revertiveCB) {
            rev_mode = revertiveCB.isSelected()? IRevertiveBehavior.REVERTIVE_MODE : IRevertiveBehavior.NON_REVERTIVE_MODE;
            setReversionTimeEnabled();
            if(db.on) db.println("actionPerformed: Revertive = " + revertiveCB.isSelected());
        } else if(source == reversionTimeCB) {
            // A time change while non-revertive is not stored, so the preferred rev_time survives
            // the combo box being reset to the default.
            if(revertiveCB.isSelected()) {
                rev_time = getReversionTime();
            }
            if(db.on) db.println("actionPerformed: ReversionTime = " + rev_time);
        }
        
        // Any click on the checkbox or the time box marks the owning pane dirty, including
        // programmatic selections that fire events.
        if(container != null) container.setDirty();
    }
    
    //----------------------- Operations ----------------------------------------------------
    
    /**
     * This method will update the Reversion Times to correctly reflect the specified
     * equipment type.  If the equipment type is 65, then remove the shortest standard
     * reversion time option.  However, for all other equipment types, ensure 
     * that option is added. <br>
     * 
     * @param equip The equipment chosen for a circuit.  
     */
    public void updateReversionTimes(IEntityModel equip) {
        boolean hasZeroRevertiveTime=false;
        // Despite the name, this is the 30-second ("0.5") entry of the static table, not a
        // 0-second item. Matching uses identity, so only that exact object is found.
        ReversionTime zeroRevert=getReversionTime(0);
        
        //Check if the shortest standard reversion time is already present
        for(int i=0; i<reversionTimeCB.getItemCount(); i++) {
            if(reversionTimeCB.getItemAt(i) == zeroRevert) {
                hasZeroRevertiveTime=true;
                break;
            }
         }
        
        // A null equipment is handled like any type other than 65: the shortest entry is restored
        // ahead of the other standard entries if it is absent.
        if(equip==null) {
        	if(!hasZeroRevertiveTime)
            	reversionTimeCB.insertItemAt(getReversionTime(0), isTimingPane ? 1 : 0);
        } else if(equip.getEqType() == 65) {
        	if(hasZeroRevertiveTime)
            	reversionTimeCB.removeItem(zeroRevert);
        } else if (equip.getEqType() != 65) {
        	if(!hasZeroRevertiveTime)
            	reversionTimeCB.insertItemAt(getReversionTime(0), isTimingPane ? 1 : 0);
        }
    }
    
    /**
     * Set the revertive behavior for this pane.
     */
    
	public void setRevertiveBehavior(IRevertiveBehavior rev) {
        if (db.on()) db.println("setRevertiveBehavior called....");

		if (rev == null) {
            if(db.on) db.println("setRevertiveBehavior(null)");
            // No revertive behavior
            setRevertive(false);
            // The checkbox stays disabled until setRevertiveEnabled is called. Setting the
            // selection to null leaves no selected item, and getReversionTime would then fail on
            // it.
            revertiveCB.setEnabled(false);
            reversionTimeCB.setSelectedItem(null);
		}
		else {
            setPreferredRevertiveBehavior(rev);
            setRevertive(rev.getReversionMode() == IRevertiveBehavior.REVERTIVE_MODE);
            // When non-revertive, the default time is shown instead of the stored one. rev_time
            // still keeps the value from rev for a later re-check.
            setReversionTime(revertiveCB.isSelected() ? rev.getReversionTime() : getDefaultReversionTime());
		}
    }
    
	public void setRevertive(boolean revertive) {
        // Update the checkbox.  This may result in a firing of the
        // ActionListener (setSelected() sends a notification to the listener)
        if((revertive && !revertiveCB.isSelected()) || (!revertive && revertiveCB.isSelected())) {
    	    revertiveCB.setSelected(revertive);
    	    rev_mode = revertiveCB.isSelected()? IRevertiveBehavior.REVERTIVE_MODE : IRevertiveBehavior.NON_REVERTIVE_MODE;
    	    setReversionTimeEnabled();
        }
    }

    public void setRevertiveEnabled(boolean enableRevertive) {
   	revertiveCB.setEnabled(enableRevertive);
   }
    
    /**
     * Enabled/disables the revertive time comboBox
     *
     */
    private void setReversionTimeEnabled() {

        // Unauthorized users always see the default time, even when revertive is on.
        if(revertiveCB.isSelected() && authorized) {
            reversionTimeCB.setEnabled(true);
            // Restores the preferred time each time revertive is turned back on.
            setReversionTime(rev_time);
        } else {
            reversionTimeCB.setEnabled(false);
        	//Even when revertive check box is deselected the reversion time 
        	//is set, to the default value.
            setReversionTime(getDefaultReversionTime());
        }
    }
    
    public void setReversionTime(int seconds) {
        setReversionTime(reversionTimeCB, seconds);
    }

    /**
     * Snaps seconds to the nearest entry in the combo box's own items, so an inserted 0-second
     * entry counts. The box needs at least two items. Halfway values go to the lower entry: 45
     * lies between 30 and 60 and picks 30. Values above the last entry pick the last, so 900 picks
     * 720.
     */
    public static void setReversionTime(JComboBox jcb, int seconds) {
        ReversionTime low = (ReversionTime) jcb.getItemAt(0);
        ReversionTime high = (ReversionTime) jcb.getItemAt(1);
        int index = 2;
        // Walks adjacent pairs until high reaches or passes seconds. Low and high then bracket the
        // value, unless the items run out.
        while (seconds > high.getTime() && index < jcb.getItemCount()) {
            low = (ReversionTime) jcb.getItemAt(index - 1);
            high = (ReversionTime) jcb.getItemAt(index);
            index++;
        }
        ReversionTime rt = null;
        // This is only true when seconds is beyond every item. Values below the first item fall
        // through and pick low, because the difference is negative.
        if (seconds > high.getTime())
            rt = high;
        else 
            rt = seconds - low.getTime() <= high.getTime() - seconds ? low : high;

        jcb.setSelectedItem(rt);

    }
    
    /** 
     * The reversion time is only valid if the the revertive mode
     * has been set to REVERTIVE_MODE.  If it has not been
     * set to that value then the default reversion time
     * (or a bogus value) will be returned.
     */
    public int getReversionTime() {
        // Throws when nothing is selected, for example after setRevertiveBehavior(null).
        return ((ReversionTime)reversionTimeCB.getSelectedItem()).getTime();
    }
    
    public IRevertiveBehavior getRevertiveBehavior() {
    	// Non-revertive behavior always carries the default time, whatever the box shows.
    	RevertiveBehavior revertiveBehavior = null;
        
        if (revertiveCB.isSelected()) {
            // Revertive
        	revertiveBehavior = new RevertiveBehavior(IRevertiveBehavior.REVERTIVE_MODE, getReversionTime());
        } else {
            // Non-revertive
        	revertiveBehavior = new RevertiveBehavior(IRevertiveBehavior.NON_REVERTIVE_MODE, getDefaultReversionTime());
        }
        return revertiveBehavior;
    }
    
    /** Asks the user to confirm leaving a reversion time of 0.0.
     *  When called on a timing pane no dialog is shown and the return value is always true.
     */
    public boolean RevertiveDialog() {
    	// Only non-timing panes ask the user. The dialog's answer is returned directly.
    	if(!isTimingPane) {
    		
    		return( SellatixDialog.yesNoDialog(container, 
            		"A reversion time of 0.0 is no longer supported.\n" +
            		"Changing a reversion time from 0.0 cannot be undone later.\n\n" +
            		"Is it OK to continue?",
            		"Zero Reversion Time Not Supported"));
    	}
    	return true;
    }
    
    
    /**Clean up the panel before showing new one.
     * 
     */
	public void removeActionListener() {
		// Detaches this panel from both boxes so later changes no longer set the pane dirty.
		revertiveCB.removeActionListener(this);
        reversionTimeCB.removeActionListener(this);
		
	}
    
   
    
    //----------------------- Utilities -----------------------------------------------------
    
    /** Get the default revertive option.  Default to a reversion time option of 300 sec (5 min) */
    private int getDefaultReversionTime() {
        return DEFAULT_REVERSION_TIME;
    }


    /**
     * Same nearest-match rule as the combo box version, but over the fixed table. The table has no
     * zero entry, so 0 maps to the 30-second entry. updateReversionTimes compares against that
     * entry by reference.
     */
    public static ReversionTime getReversionTime(int seconds) {
        ReversionTime low = reversionTimes[0];
        ReversionTime high = reversionTimes[1];
        int index = 2;
        while (seconds > high.getTime() && index < reversionTimes.length) {
            low = reversionTimes[index - 1];
            high = reversionTimes[index];
            index++;
        }
  
        if (seconds > high.getTime())
            return high;
        else 
            return seconds - low.getTime() <= high.getTime() - seconds ? low : high;
    }
    
    public static String getReversionTimeString(int seconds) {
        return getReversionTime(seconds).toString();
    }

    /*
     Stores the mode and time of the given behavior as the preferred
     revertive settings.
    */
    private void setPreferredRevertiveBehavior(IRevertiveBehavior rb) {
        rev_mode = rb.getReversionMode();
        rev_time = rb.getReversionTime();
        if (db.on())
			db.println("Setting preferred revertive behavior to " + rev_mode + ", " + rev_time);
    }
    
    public void disableRTLabel(){
    	reversionTimeLable.setEnabled(false);    	
    }
}
//=========================================================================
