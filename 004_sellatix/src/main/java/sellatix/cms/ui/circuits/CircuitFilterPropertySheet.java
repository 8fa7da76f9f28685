/*
 * Assembles the circuit filter dialog from a General pane and an Advanced pane that edit the same
 * CircuitFilterCriteria, taken from the CircuitFilter. Validation checks the general pane, then
 * the advanced pane, then the superclass, stopping at the first failure. Applying stores both
 * panes into the criteria, saves them as preferences, and then signals the change. A Restore
 * Defaults button resets both panes, and the Apply button is removed.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.circuits.CircuitFilter;
import sellatix.cms.model.circuits.CircuitFilterCriteria;
import sellatix.util.SDebug;
import sellatix.util.gui.AbstractPropertySheet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class CircuitFilterPropertySheet extends AbstractPropertySheet {

	private CircuitsPane parent=null;
	private CircuitFilter  circuitFilter;
	private CircuitFilterCriteria filterCriteria;
	private CircuitFilterGeneralPane generalPane;
	private CircuitFilterAdvancedPane advancedPane;

	protected JButton restoreDefaultsButton;
	protected ActionListener restoreDefaultsListener;

	public CircuitFilterPropertySheet (CircuitsPane parentPane, CircuitFilterDialog existingDialog, CircuitFilter circuitFilter){
		super (existingDialog, true);

		this.parent=parentPane;
		this.circuitFilter = circuitFilter;
		onInitialUpdate();
	}

	public void onInitialUpdate() {

	filterCriteria = circuitFilter.getFilterCriteria();

	// Both panes get the same filterCriteria object, so each store writes into that one object.
	addPane (generalPane = new CircuitFilterGeneralPane ("General", parent, this, filterCriteria));
	addPane (advancedPane = new CircuitFilterAdvancedPane ("Advanced", parent, this, filterCriteria));


	//--------------------- Restore Defaults --------------------

	 restoreDefaultsButton = new JButton("Restore Defaults");
    	 buttonPane.add(restoreDefaultsButton,BorderLayout.WEST);

    	 restoreDefaultsListener =
		new ActionListener() {
			public void actionPerformed(ActionEvent a) {
				onRestoreDefaults();
			}
		};

      	 restoreDefaultsButton.addActionListener(restoreDefaultsListener);

	 super.removeApply();
	}

	public void onRestoreDefaults() {

		generalPane.restoreDefaults();
                advancedPane.restoreDefaults();

	}

	public boolean onValidate() {
		return(generalPane.onValidate() && advancedPane.onValidate() && super.onValidate());
	}

	public void onApply() {

		try {

			generalPane.store();
                	advancedPane.store();
                	// Saved and announced only after both panes have written. Any exception is
                	// only logged, and the user sees no error.
                	filterCriteria.saveCriteriaPreferences();
			filterCriteria.filterCriteriaChanged();

		} catch (Exception e){
					SDebug.printStackTrace(e);
	        }

	}


	public void dispose() {

		// The listener is removed before the panes are disposed and the fields are nulled.
		restoreDefaultsButton.removeActionListener(restoreDefaultsListener);
		generalPane.dispose();
                advancedPane.dispose();
		restoreDefaultsButton = null;
        	restoreDefaultsListener = null;
            	parent=null;
		filterCriteria=null;
		circuitFilter  =null;
		generalPane =null;
		advancedPane =null;
	}


}
