/*
 * Shows an existing MA profile's name, VLAN and CC flag in editable fields, checks the edits, and
 * hands them to the module model to replace the original profile. The constructor builds the form,
 * fills it from the original and then shows itself. Because the dialog is modal, the constructor
 * does not return until the dialog is disposed. OK runs apply, which either reports the first
 * error and leaves the dialog open, or refreshes the parent pane and closes. Cancel and the
 * window's close button dispose without changing anything.
 */
package sellatix.cms.ui.cfm;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IMAProfileInfo;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.MAProfileInfo;
import sellatix.cms.model.ProvisionError;
import sellatix.util.CEMC;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog where the user can edit an existing MA profile.
 */
public class MAProfileModifyDialog extends JDialog implements ActionListener {

	private static final String TITLE = "Modify MA Profile";
	public static final String OK     = "OK";
	public static final String CANCEL = "Cancel";

	public static final int MARGIN = 5;

	private static final String MANAME = "MA Name:";
	private JTextField maName = new JTextField(10);

	private static final String VLAN = "Vlan:";
	private JTextField maVlan = new JTextField(7);

	private static final String CCENABLE = "CC Enable:";
	private JCheckBox cc_enable = new JCheckBox();

	/**
	 * Set by casting the entity model passed to the constructor, so a model that is not an
	 * IXPL2ModuleModel throws ClassCastException there.
	 */
	IXPL2ModuleModel module;
	String name = null;
	short vlan = 0;
	boolean ccenable = false;;

	private static final int MAX_VLANID = 4094;


	// parent pane
	MAProfilePane parentPane;

	// Modal dialog buttons	
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * The profile being edited: it fills the form and is also the target passed to
	 * modifyMAProfile.
	 */
	private IMAProfileInfo orig;

	public MAProfileModifyDialog(Frame parent, IMAProfileInfo origMAProfile,IEntityModel model, MAProfilePane pane){
		super(parent, TITLE, true);
		
		parentPane= pane;
		module = (IXPL2ModuleModel) model;
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				dispose();
			}
		});
		orig = origMAProfile;
		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(createAttributesPanel(), BorderLayout.CENTER);
		content.add(getButtonPanel(), BorderLayout.SOUTH);
		initializeForm();
		// pack runs after all content is added so the size fits the components, and it runs before
		// positioning so centering uses that final size.
		pack();
		setLocationRelativeTo(parent);
		// This must be the last step, because a modal dialog blocks here until it is disposed.
		setVisible(true);
	}

	/** Initialize the form from the original MA profile */
	private void initializeForm() {
		maName.setText(orig.getMAName());
		// Shown as decimal text, which apply parses back with Short.valueOf.
		maVlan.setText(String.valueOf(orig.getVlanId()));
		cc_enable.setSelected(orig.getCCEnabled());

	}
	   /** Handle action events from the dialog's buttons */
    @Override
	public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == okButton) {
            if (apply())
                dispose();
        } else if (source == cancelButton) {
            dispose();
        } else {
            // Only okButton and cancelButton register this listener, so any other source means the
            // wiring has changed.
            throw new IllegalArgumentException("actionPerformed: unexpected source " + source);
        }
    }

	private JPanel createAttributesPanel(){
		JPanel panel = new JPanel();

		// Column 1 in form
		JPanel c1 = new JPanel();
		c1.setLayout(new GridLayout(0,1));
		c1.add(new JLabel(MANAME));
		c1.add(new JLabel(VLAN));
		c1.add(new JLabel(CCENABLE));
		

		// Column 2 in form
		JPanel c2 = new JPanel();
		c2.setLayout(new GridLayout(0,1));
		c2.add(maName);
		c2.add(maVlan);
		c2.add(cc_enable);
	

		// Add the panels
		panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		panel.setLayout(new BorderLayout());
		panel.add(c1, BorderLayout.WEST);
		panel.add(c2, BorderLayout.CENTER);
		return panel;
	}

	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, MARGIN, MARGIN));
		// The assignment keeps the button references so actionPerformed can identify the source by
		// identity.
		panel.add(okButton = makeActionButton(OK));
		panel.add(cancelButton = makeActionButton(CANCEL));
		return panel;
	}

   private JButton makeActionButton(String label) {
        JButton button = new JButton(label);
        button.addActionListener(this);
        return button;
    }

	private boolean apply(){

		//
		//	Validate the input manually
		//

		String nameStr = "";
		short vlanId = 0;
		boolean ccEn=false;

		// MaintenanceAssociation Name can not be empty and must be at most 43 characters.
		nameStr = maName.getText();
		
		if( (nameStr==null) || (nameStr.equalsIgnoreCase("")) 
				|| (nameStr.length()<=0)
				|| (nameStr.length()>43)){
			ErrorMsg.displayError(this, NEMC.EID_CFM_MA_LENGTH_ERROR);
			return false;
		}
		

		String vlanIdStr = maVlan.getText();
		if( (vlanIdStr != null)
				&& !(vlanIdStr.equalsIgnoreCase(""))
				&& (vlanIdStr.length()>0)){
			// Text that is not a number, or is outside the short range, throws
			// NumberFormatException, which is reported as an invalid VLAN ID.
			try{
				vlanId= Short.valueOf(vlanIdStr);
			}catch(NumberFormatException nfe){
				ErrorMsg.displayError(this, NEMC.EID_ERROR_PROVISIONING_VLAN_ID);
				return false;
			}
			// Accepts 1 to 4093: "4094" and "0" parse but are rejected here, while "40000" is
			// above the short maximum and already failed in the parse.
			if(vlanId<=0 || vlanId >=MAX_VLANID){
				ErrorMsg.displayError(this, NEMC.EID_ERROR_PROVISIONING_VLAN_ID);
				return false;
			}
		}
		else {
			// An empty field gets the same VLAN error as bad input.
			ErrorMsg.displayError(this, NEMC.EID_ERROR_PROVISIONING_VLAN_ID);
			return false;
		}
		
		
		ccEn = cc_enable.isSelected();

		try{

			MAProfileInfo newMAProf = new MAProfileInfo(nameStr, vlanId, ccEn);

			// The original object is not edited in place; the module receives both the old and the
			// new profile.
			module.modifyMAProfile(orig, newMAProf);

		}catch(ProvisionError pe){
			// Uses the error's own ID when it has one, otherwise a generic provisioning ID.
			// Returning false keeps the dialog open so the user can correct the input.
			EID errID = pe.getEID();
			if(errID!=null)
				ErrorMsg.displayDetailed(this, errID, pe);
			else
				ErrorMsg.displayDetailed(this, CEMC.EID_PROVISION_ERROR, pe);
			return false;
		}

		// Runs only after a successful modify, so the table reloads the changed profile; returning
		// true makes actionPerformed close the dialog.
		parentPane.refresh();
		return true;
	}
}
