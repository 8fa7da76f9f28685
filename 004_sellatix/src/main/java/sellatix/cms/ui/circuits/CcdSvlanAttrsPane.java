/*
 * Wizard page that collects the circuit name, type, an SVLAN ID and a protection flag, then writes
 * them into the circuit info. initPane prepares the outer grid constraints, which addComponents
 * then uses to place the titled Circuit panel. validatePage range-checks the SVLAN ID, copies the
 * protection choice and marks the circuit TL1-compatible. getAttrPairs and getDiagString report
 * the same attributes, and ticking the protection checkbox raises a warning dialog.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.gui.IgnorableDialog;
import sellatix.util.gui.NumberTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CcdSvlanAttrsPane extends AbstractCcdAttrsPane {

	private final static String SVLAN_PROT_MSG =
		"For selecting this option, the OCHTrail/PPC ring on which\n" +
		"the circuit will be created must have the master node\n" +
		"defined and the protection state must be enabled.\n" +
		"Otherwise the circuit creation will fail.";

	private final static String SVLAN_PROT_TITLE = "Protected SVLAN Circuit Creation";
	private final static String PREF_SVLAN_PROT_VALUE = "ProtSvlanCkt";
	private final static String PREF_SVLAN_PROT_DESCR = "Circuit Creation: Protected SVLAN Circuit";

	/**
	 * Upper bound of the accepted SVLAN range 1..4093, matching the hint label beside the field.
	 */
	private static final int MAX_NUM_SVLANS = 4093;

	private SvlanAttr svlanIDAttr;
	private ProtectionAttr protectionAttr;
	//used to add Attribute Components into content panel
	protected GridBagConstraints paneGc;
	
	
	public CcdSvlanAttrsPane(CircuitCreationDialog parent, WzDiagDebug debug, String desc) {
		super(parent, debug, desc);
	}

	
	@Override
	protected void initPane() {
		setLayout(new GridBagLayout());
		// paneGc must exist before addComponents runs, because that method places the inner panel
		// and the trailing glue with it.
		paneGc = new GridBagConstraints();
		paneGc.anchor = GridBagConstraints.NORTHWEST;
		paneGc.gridx = 0;
		paneGc.gridy = 0;
		paneGc.gridwidth = 1;
		paneGc.gridheight = 1;
		paneGc.weightx = 0.0;
		paneGc.weighty = 0.0;
		paneGc.fill = GridBagConstraints.BOTH;
		paneGc.insets = new Insets(5, 5, 0, 0);
		addComponents();
	}
	
	protected void addComponents() {
		//gc is used to add components to JPanel
		//paneGc used to add components to this pane
		JPanel main = new JPanel();
		main.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.insets = new Insets(5, 5, 10, 10);
		main.setBorder(BorderFactory.createTitledBorder("Circuit"));
		circuitNameAttr = new CircuitNameAttr();
		main.add(circuitNameAttr.getUI(), gc);
		// Row 0 gets an empty panel with weightx 1 beside the name, so it absorbs extra width and
		// keeps the attributes left-aligned.
		++gc.gridx;
		gc.weightx = 1.0;
		gc.gridwidth = 1;
		main.add(new JPanel(), gc);		
		gc.weightx = 0.0;
		gc.gridx = 0;
		++gc.gridy;
		circuitTypeAttr = new CircuitTypeAttr(getCircuitType());
		main.add(circuitTypeAttr.getUI(), gc);			
		// From the SVLAN row on, fill is NONE, so the SVLAN and protection rows keep their
		// preferred size.
		gc.fill = GridBagConstraints.NONE;
		++gc.gridy;
		// Built through the overridable getSVLANAttr so a subclass can supply its own SvlanAttr.
		svlanIDAttr = getSVLANAttr();
		main.add(svlanIDAttr.getUI(), gc);
	
		++gc.gridy;
		protectionAttr = new ProtectionAttr();
		main.add(protectionAttr.getUI(), gc);
		protectionAttr.protectionCB.addActionListener(this);
		
		//Add panel to content pane
		paneGc.gridheight = 4;
		// The inner panel spans four rows of the outer grid. The glue placed at row 6 with weights
		// 1.0 takes all remaining space, pinning the panel to the top-left.
		add(main, paneGc);
		paneGc.gridy = 6;
		paneGc.weightx = 1.0;
		paneGc.weighty = 1.0;
		paneGc.gridheight = GridBagConstraints.REMAINDER;
		add(Box.createVerticalGlue(), paneGc);
		
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Only selecting the checkbox shows the warning; clearing it does nothing, and events from
		// any other source go to the superclass handler.
		if (protectionAttr != null && source == protectionAttr.protectionCB) {
			if (protectionAttr.protectionCB.isSelected()) {
				protectionAttr.displayIgnorableDialog();
			}
		}
		else {
			//call the other actionPerformed
			super.actionPerformed(event);
		}

	}
	
	protected SvlanAttr getSVLANAttr() {
		return new SvlanAttr();
	}
		
	@Override
	public void revalidateData() {
		super.revalidateData();
	}
	
	@Override
	public void validatePage() throws Exception {
		super.validatePage();
		// getSvlanId throws on invalid input, so a bad ID stops validation before the protection
		// and TL1 flags are set. The null checks cover attributes cleared by dispose.
		if (svlanIDAttr != null) {
			getCircuitInfo().setSVLAN(svlanIDAttr.getSvlanId());
		}	
		
		if (protectionAttr != null) {
			getCircuitInfo().setProtected(protectionAttr.isProtected());
		}
		getCircuitInfo().setTL1Compatible(true);
	}
	
	@Override
	protected ArrayList<String[]> getAttrPairs() {
		// SVLAN and protection pairs are appended after the superclass pairs, in that order.
		ArrayList<String[]> result = super.getAttrPairs();
		if (svlanIDAttr != null) {
			result.add(parseAttr(svlanIDAttr));
		}	
		
		if (protectionAttr !=null) {
			result.add(parseAttr(protectionAttr));
		}
		
		
		return result;
	}
	
	
	class SvlanAttr {

		short svlanId = 0;
		protected JPanel p;
		NumberTextField svlanTF;
		
		SvlanAttr() {
			p = new JPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			JLabel thisLabel = new JLabel("SVLAN ID: ");
			thisLabel.setPreferredSize(new Dimension(70, thisLabel.getHeight()));
			p.add(thisLabel);
			svlanTF = new NumberTextField(4);
			p.add(svlanTF);
			JLabel maxLabel = new JLabel("  [1-4093]");
			p.add(maxLabel);
			
		}
		
		public JPanel getUI() {
			return p;
		}
		
		/**
		 * Parses the field as a short and accepts only 1..4093. For example, 100 returns 100,
		 * while 0, 4094, abc or 40000 (beyond short, so parsing fails) all throw the SVLAN
		 * out-of-range message. svlanId is assigned once parsing succeeds, so toString shows the
		 * last parsed value even when it was rejected.
		 */
		public short getSvlanId() throws Exception {		
			boolean error = false;
			try {
				svlanId = Short.parseShort(svlanTF.getText());
				if (svlanId < 1 || svlanId > MAX_NUM_SVLANS) {
					error = true;
				}
			} catch (NumberFormatException nfe) {
				error = true;
			}
			if (error) throw new Exception (ErrorMsg.getString(CEMC.EID_SVLAN_OUT_OF_RANGE));
			return svlanId;
		}	
				
		public String toString() {
			return "SVLAN ID: " + svlanId;
		}

	
	}

	class ProtectionAttr {
		protected JCheckBox protectionCB;
		private JPanel p;

		ProtectionAttr() {
			p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(protectionCB = new JCheckBox("Protection"));
		}

		public JPanel getUI() {
			return p;
		}

		boolean isProtected() {
			return protectionCB.isSelected();
		}

		public void displayIgnorableDialog() {
			// Passes the preference key and description along with the message and title, with
			// this pane as owner.
			IgnorableDialog.warningDialog(CcdSvlanAttrsPane.this, SVLAN_PROT_MSG, SVLAN_PROT_TITLE, PREF_SVLAN_PROT_VALUE, PREF_SVLAN_PROT_DESCR);
		}

		public String toString() {
			if (isProtected()) {
				return "Protection: Required";
			}
			return "Protection: Not required";
		}

	}	

	@Override
	public CSHelpID getHelpID() {
		return NetCSHelpConst.CcdSvlanAttrsPane;
	}

	@Override
	public void dispose() {
		svlanIDAttr = null;
		super.dispose();
	}
	
	@Override
	public String getDiagString() {
		StringBuffer buf = new StringBuffer(super.getDiagString());
		buf.append("SVLAN ID:  " + svlanIDAttr + "\n");
		return buf.toString();
	}
}
