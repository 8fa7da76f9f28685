/*
 * Shows an existing overhead circuit's name, its type and, for type 0 circuits, its UDC rate, and
 * renames the circuit when changes are applied. Edits to the name field mark the pane dirty.
 * applyChangesToModel renames the circuit, asking first when the name contains a colon, and
 * refreshFromModel copies the circuit's name back into the field. The pane observes the circuit
 * and refreshes the type label on the Swing event thread. destroy stops observing and drops the
 * circuit under the same lock that updateInfo holds.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.UdcRate;
import sellatix.cms.model.ohcircuits.OhNetCircuitModel;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.UdcF1Circuit;
import sellatix.cms.ui.NetworkProvPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.TextPanel;

import java.awt.GridLayout;
import java.util.Observable;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Handles general "meta" operations on the circuit, and handles
	circuit renaming in particular.
*/

public class OhCedGeneralPane extends NetworkProvPane 
							implements DocumentListener, Runnable {

	private JTextField nameTF;
	private JLabel typeLabel;
	/**
	 * Taken from the tab's UI model at construction and observed until destroy sets it to null;
	 * updateInfo checks for that null, and run catches it.
	 */
	private OhCircuit curCircuit; 
	
	public OhCedGeneralPane(String name, TabbedView parent) 
	{
		super(name, parent);
		
		// The parent's UI model must be an OhNetCircuitModel, or this cast fails.
		curCircuit = ((OhNetCircuitModel)parent.getUiModel()).getOhCircuit();
		curCircuit.addObserver(this);
		
		setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
		
		JPanel mainPanel = new JPanel();
		
		// The top panel will hold circuit name 
		mainPanel.setLayout(new GridLayout(2,1));

		TextPanel tDum = new TextPanel("Name: ", 48);	// Create a TextPanel
		tDum.getTextField().getDocument().addDocumentListener(this);
		nameTF = tDum.getTextField();
		enableComponent(nameTF);		// Make component active
		mainPanel.add(tDum);			// Add it to mainPanel
		
		// The bottom panel holds circuit information
		JPanel infoSubPanel = new JPanel();
		// Four rows of room: the type row, followed by a UDC rate row only when the circuit has a
		// rate.
		infoSubPanel.setLayout(new GridLayout(4,1));
		
		JPanel subSubPanel = new JPanel();
		subSubPanel.setLayout(new BoxLayout(subSubPanel, BoxLayout.X_AXIS));
		subSubPanel.add(new JLabel("Circuit Type:  "));
		typeLabel = new JLabel();
		subSubPanel.add(typeLabel);
		infoSubPanel.add(subSubPanel);	
		
		// type 0 circuits are UDC F1 circuits
		if (curCircuit.getCircuitType()==0)
		{
			// A type 0 circuit is cast to UdcF1Circuit; without a rate, the row is left out.
			UdcRate udcRate = ((UdcF1Circuit)curCircuit).getUdcRate();
			if (udcRate != null)
			{	
				subSubPanel = new JPanel();
				subSubPanel.setLayout(new BoxLayout(subSubPanel, BoxLayout.X_AXIS));
				subSubPanel.add(new JLabel("UDC Rate: "));
				subSubPanel.add(new JLabel(udcRate.getName()));
				infoSubPanel.add(subSubPanel);	
			}
		}
				
		mainPanel.add(infoSubPanel);
		this.add(mainPanel);
		
		// The type label is filled later on the event thread, not by this call.
		updateInfo();
	}
	
	public void destroy()
	{
		if(db.on()) db.println("dispose");

		// Holding the pane's lock, as updateInfo does, means no new label update is queued once
		// curCircuit is null.
		synchronized(this) {
			curCircuit.deleteObserver(this);
			curCircuit = null;
		}
		
		super.destroy();
	}



	//  NOTE:  DocumentListener is defined as...
	//
	//		insertUpdate(DocumentEvent e)
	//		removeUpdate(DocumentEvent e)
	//		changedUpdate(DocumentEvent e)
	//
	
	public void changedUpdate(DocumentEvent e) {setDirty();}
	/**
	 * Every insert, removal or attribute change in the name field marks the pane dirty, with no
	 * comparison against the current name.
	 */
	public void insertUpdate( DocumentEvent e) {setDirty();}
	public void removeUpdate( DocumentEvent e) {setDirty();}
		
	
	//
	// Called to transfer info in this NetPane to the model.
	//
	
	public void applyChangesToModel() throws Exception {

		if (db.on()) db.println ("applyChangesToModel: start");
		
		try {
			String cName = nameTF.getText();
			
			// A colon is kept only if the user confirms; declining skips the rename and shows no
			// error.
			if (cName.contains(":"))
			{
				if (SellatixDialog.yesNoDialog(this, new String("We do not recommend that you use a colon in a circuit name.\n"
								+ "Do you want to continue ?"), "Circuit Name Confirmation") == true )
					curCircuit.rename(cName);
			}
			else 
				curCircuit.rename(cName);
			
			
		} catch (CircuitProvError cpe) {
			// String.valueOf turns a null message into "null". The error is shown here rather than
			// thrown, so the method completes normally.
			String message = cpe.getMessage();
			StringBuffer sb = new StringBuffer(String.valueOf(message));
			sb.append(".\nIt is possible that the name ");
			sb.append("contains illegal characters,\nis too long, or cannot be ");
			sb.append("renamed in its current state.");

			String detailedText = new String(sb);
			ErrorMsg.displayError (this, NEMC.EID_INVALID_CKT_NAME_PARAM_1,
									   detailedText);
		}
		
		if (db.on()) db.println ("Circuit renamed to: " + nameTF.getText());
		
		if (db.on()) db.println ("applyChangesToModel: finish");
	}
		
		
	//
	// Set GUI components to agree with settings in the model
	//
	
	public void refreshFromModel() throws Exception {	
		
		if (db.on()) db.println ("refreshFromModel: start");

		if (curCircuit != null)
			nameTF.setText(curCircuit.getCircuitName());
		
		if (db.on()) db.println ("refreshFromModel: finish");
	}


	//
	// This is Observer's update method.
	//
	
	public void update (Observable obs, Object xA) {
		// Any notification other than DELETED, including a null argument, queues a type-label
		// update; the name field is not touched here.
		if (xA != ModelUpdateType.DELETED)
			updateInfo();
	}

	
	/**
	 * Synchronized so that the null check and the scheduling cannot interleave with destroy.
	 */
	synchronized private void updateInfo() {
		if (curCircuit == null)
			return;
		
		// this might not be called in the AWT thread, so we have to 
		// force it into the AWT thread.
		SwingUtilities.invokeLater(this);
	}
	
	public void run()
	{
		if (db.on()) db.println ("CedGeneralPane.updateInfo() runnable");
		
		try {
			// If destroy nulled the circuit after this task was queued, the caught
			// NullPointerException leaves the label as it was.
			typeLabel.setText(curCircuit.getCircuitTypeObj().getLongName());
		} catch (NullPointerException npe) {
			if (db.on()) db.println ("CedGeneralPane.updateInfo(): Circuit has been set to null while trying to update Pane.");
		}
	}
		
	
	
	// --------------------------  VARIABLES ---------------------------
	private static final SDebug db = new SDebug("OhCedGeneralPane");
	
}
