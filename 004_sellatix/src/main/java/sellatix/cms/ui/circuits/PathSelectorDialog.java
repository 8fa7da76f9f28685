package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.AttributeMaps;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.model.UpsrSelector;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.RevertiveBehaviorPanel;
import sellatix.util.AnnotatedException;
import sellatix.util.PluralisationUtil;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;
import sellatix.util.gui.UDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Bulk change path-selector attributes for circuits.
 */
public class PathSelectorDialog extends UDialog implements ActionListener, ProgressDialogControl {
	private static TDMTerminology tdmTerm;
	private static final SDebug db = new SDebug("PathSelectorDialog");
	static final String TITLE = "Path Selector Attributes";
	private INetCircuit [] circuits;

	private static final int MARGIN = 15;

	/**
	 * The array is returned as is by circuitStatusesAllowPathSelectorEdit, so callers share this
	 * instance.
	 */
	private static final int [] cktStatusesAllowPathSelectorEdit = {
		1,
		4,
		5,
		6
	};

	private int hoPSCount;
	private int loPSCount;
	private int noPSCount;

	private int hoPDISupportedCount;
	private int hoBlsrDriNodesCount;
	private int loBerSupportedCount;

	private RevertiveBehaviorPanel upsrRBP;
	private JComboBox loSfThCB;
	private JComboBox loSdThCB;
	private JComboBox hoSfThCB;
	private JComboBox hoSdThCB;
	private JCheckBox swOnPdipCB;
	private JButton okButton;
	private JButton cancelButton;
	private JTextArea textPane;

	private IRevertiveBehavior upsrReversion;
	private Attribute upsrLoSfBerLevel;
	private Attribute upsrLoSdBerLevel;
	private Attribute upsrHoSfBerLevel;
	private Attribute upsrHoSdBerLevel;
	private boolean upsrSwitchOnPdip;

	private StringBuffer failures = new StringBuffer();

	private boolean bAbort = false;

	@SuppressWarnings("unused")
	private int adminState;

	private static final int IS_LO = 0;
	private static final int IS_HO = 1;
	private static final int HAS_PDI = 2;
	private static final int HAS_UPSR = 3;
	private static final int HAS_BLSR_DRI = 4;
	private static final int HAS_BER_MONITORING = 5;
	private static final int NUMBER_OF_CIRCUIT_CHARACTERISTICS = 6;

	private PathSelectorDialog(Frame parent, String title, boolean modal, INetCircuit [] circuits) {
		super(parent, title, modal, circuits);
	}

	/**
	 * Get an instance of this dialog
	 * \param parent The parent window that will center this dialog
	 * \param circuits Circuits to whoes PSA are to be updated
	 */
	public static PathSelectorDialog instance(Frame parent, INetCircuit [] circuits) {
		return new PathSelectorDialog(parent, TITLE, true, circuits);
	}

	/**
	 *  Display the collected information; the number of path selectors and the number that support different featurs
	 */
	private void displayCircuitInfo() {
		int total = hoPSCount + loPSCount + noPSCount;

		textPane.append(" " + total + "\n\n");

		// show the HO slection criteria
		if (hoPSCount > 0) {
			String pdip = tdmTerm.getGeneralTerms(9);
			String ring = tdmTerm.getRingTerms(1);
			String nodes = ring + "-DRI";
			textPane.append("" + hoPSCount + " " + tdmTerm.getGeneralTerms(0) +" " + PluralisationUtil.s("circuit", hoPSCount) + " " + PluralisationUtil.s("has", hoPSCount) + " path selectors.\n");

			textPane.append(PluralisationUtil.ofThese("has", hoPDISupportedCount, hoPSCount));
			textPane.append(" selectors that support switching on " + pdip + ".\n");

			if (hoBlsrDriNodesCount > 0) {
				textPane.append(PluralisationUtil.ofThese("has", hoBlsrDriNodesCount, hoPDISupportedCount));
				textPane.append(" " + nodes + ", for which the service selectors' switch on " + pdip + " attribute is not configurable, and is always enabled.\n");
			}

			textPane.append("\n");
		}

		// show the LO selection criteria
		if (loPSCount > 0) {
			textPane.append("" + loPSCount + " " + tdmTerm.getGeneralTerms(1) + " " + PluralisationUtil.s("circuit", loPSCount) + " " + PluralisationUtil.s("has", loPSCount) + " path selectors.\n");
			textPane.append(PluralisationUtil.ofThese("has", loBerSupportedCount, loPSCount));
			textPane.append(" selectors that support signal BER monitoring.\n\n");
		}

		if (noPSCount > 0) {
			textPane.append(noPSCount + " " + PluralisationUtil.s("circuit", noPSCount) + " " + PluralisationUtil.s("has", noPSCount) + " no path selector.\nNo changes will be made.");
		}
	}

	/**
	 *  Check if a given node+circuit combination supports signal BER monitoring
	 *  \param isHO Circuit is Ho?
	 *  \param node Node to check against
	 *  \return True or false
	 */
	private boolean supportsBerMonitoring(boolean isHO, INetCircuitNode node) {
		boolean monitorsBER = false;

		// in practice, if a node returns true to isUpsrSelector, then it
		// supports BER monitoring (SONET & SDH). But the convention then
		// is to scan through the connections and perform the test shown
		// below, so we might as well stick to it

		if (node.isUpsrSelector()) {
			monitorsBER = true; // start by assuming it

			// for HO paths assume protocols are the same at selectors,
			// so if BER support exists for one end, it exists for both

			if (!isHO) {
				// For LO circuits, any UPSR selector that throws UnsupportedOperationException
				// from either BER getter clears support for the node. A later selector that
				// succeeds does not set it back.
				for (IConnectionModel icm : (List<IConnectionModel>) node.getUpsrConns()) {
					if (icm instanceof UpsrSelector) {
						UpsrSelector sel = (UpsrSelector)icm;
						try {
							sel.getUpsrSfBerLevel();
							sel.getUpsrSdBerLevel();
						} catch (UnsupportedOperationException ex) {
							monitorsBER = false;
						}
					}
				}
			}
		}
		return monitorsBER;
	}

	private boolean isSonet(INodeModel node) {
		boolean b = false;
		if (node.getTdmProtocolTypeObj().isSonet()) b = true;
		return b;
	}

	/**
	 *  Check if a given node+circuit combination supports PDI-Penalty
	 *  \param isHO Circuit is Ho?
	 *  \param node Node to check against
	 *  \return True or false
	 */
	private boolean supportsPDI(boolean isHO, INetCircuitNode node) {

		boolean supportsPDI = false;

		if (isHO) {

			// The OdIPDIPenalty attribute is only valid for ONS nodes
			// in SONET networks. It is not used in ONS SDH networks.

			INodeModel node2 = node.getNodeModel();

			if (isSonet(node2)) supportsPDI = true;
		}

		return supportsPDI;
	}

	/**
	 *  Check if still more characteristics of a circuit have to be checked.
	 *  This routine can be used to stop checking once it can be determined
	 *  that the circuit does not support any of the STS drop attributes
	 *  \param characteristics An array representing the characteristics of the circuit
	 */
	private boolean moreToDo(boolean [] characteristics, int numberofnodesprocessed, int numberofnodesthatsupportPDIprocessed) {

		 // If every node processed so far supports PDI, scanning continues so that HAS_PDI can
		 // still be decided. Once one node fails PDI, scanning stops as soon as any characteristic
		 // from HAS_UPSR onward is still false.
		 boolean progress = (numberofnodesprocessed == numberofnodesthatsupportPDIprocessed);
		 int i = HAS_UPSR;

		 while (!progress && (i < characteristics.length)) {
		 	progress = !characteristics[i];
		 	i++;
		 }

		 return progress;
	}

	/**
	 *  Characterize a circuit based on LO/HO/PDI/UPSR/DRI/BER
	 *  \param circuit Circuit to characterize
	 *  \param characteristics An array representing the characteristics of the circuit
	 */
	private void characterizeCircuit(INetCircuit circuit, boolean [] characteristics) {
		if (db.on) db.fine("characterizeCircuit(" + circuit + ")");

		int numberofnodesprocessed = 0;
		int numberofnodesthatsupportPDIprocessed = 0;

		for (int i = 0; i < characteristics.length; i++) {
			characteristics[i] = false;
		}

		ICircuitType cktType = circuit.getCircuitTypeObj();

		characteristics[IS_HO] = cktType.isHoCircuitType();
		characteristics[IS_LO] = cktType.isLoCircuitType();

		int protType = circuit.getProtType();

		// The loop may stop early through moreToDo, so numberofnodesprocessed can be smaller than
		// the number of nodes in the circuit. HAS_PDI then reflects only the nodes that were
		// visited.
		for (Iterator i = circuit.getCircuitNodes().iterator(); i.hasNext() && moreToDo(characteristics, numberofnodesprocessed, numberofnodesthatsupportPDIprocessed);) {

			INetCircuitNode node = (INetCircuitNode)i.next();

			numberofnodesprocessed++;

			if (supportsPDI(characteristics[IS_HO], node)) numberofnodesthatsupportPDIprocessed++;

			// Once HAS_UPSR is set for one node, every later node is also checked for BER
			// monitoring, even if that node is not UPSR.
			if (characteristics[HAS_UPSR] || (node.isUpsr() && (protType == 13))) {
				characteristics[HAS_UPSR] = true;
				if (!characteristics[HAS_BER_MONITORING] && supportsBerMonitoring(characteristics[IS_HO], node)) characteristics[HAS_BER_MONITORING] = true;
			}

			characteristics[HAS_BLSR_DRI] |= CircuitMapUtil.isBlsrDriNode(node);
		}

		// HAS_PDI needs UPSR protection and also PDI support on every visited node, which means an
		// HO circuit with only SONET nodes.
		if (characteristics[HAS_UPSR] && (numberofnodesprocessed == numberofnodesthatsupportPDIprocessed)) {
			characteristics[HAS_PDI] = true;
		}
	}

	/**
	 *  initializes the panel with all its labels, checkboxes and such. Populates things with
	 *  relevent details
	 */
	protected void initContentPane(JPanel panel, Object objectForCircuit) {
		circuits = (INetCircuit []) objectForCircuit;

		boolean [] characteristics;
		List<INetCircuit> circuitsThatHavePathSelectors = new ArrayList<INetCircuit>(circuits.length);
		// The counters are reset here because they are accumulated across all circuits in the loop
		// below.
		loBerSupportedCount = hoBlsrDriNodesCount = hoPDISupportedCount = noPSCount = loPSCount = hoPSCount = 0;

		// loop through and get the details of each circuit possible
		for (int i = 0; i < circuits.length; i++) {
			INetCircuit circuit = circuits[i];
			// The terminology is taken from each circuit in turn, so the labels are built from the
			// last circuit's terminology. With an empty selection tdmTerm is not set here, and
			// getPanel would need an earlier value.
			tdmTerm = CircuitMapUtil.getTDMTerminology(circuit);
			characteristics = new boolean [NUMBER_OF_CIRCUIT_CHARACTERISTICS];
			characterizeCircuit(circuit, characteristics);

			// Each circuit is counted exactly once across hoPSCount, loPSCount and noPSCount, so
			// their sum equals circuits.length, which displayCircuitInfo shows as the total.
			if (characteristics[IS_HO]) {
				if (characteristics[HAS_UPSR]) {
					circuitsThatHavePathSelectors.add(circuit);
					hoPSCount++;
					if (characteristics[HAS_PDI]) {
						hoPDISupportedCount++;
						// A DRI circuit is counted only if it also supports PDI, so
						// hoBlsrDriNodesCount is never greater than hoPDISupportedCount.
						// displayCircuitInfo relies on this when it prints "of these".
						if (characteristics[HAS_BLSR_DRI]) hoBlsrDriNodesCount++;
					}
				} else {
					noPSCount++;
				}
			} else if (characteristics[IS_LO]) {
				if (characteristics[HAS_UPSR]) {
					loPSCount++;
					circuitsThatHavePathSelectors.add(circuit);
					if (characteristics[HAS_BER_MONITORING]) loBerSupportedCount++;
				} else {
					noPSCount++;
				}
			} else {
				noPSCount++;
			}
		}

		// The array is sized to exactly the circuits added to circuitsThatHavePathSelectors,
		// because only HO and LO circuits with UPSR are added and each one increments hoPSCount or
		// loPSCount. If that pairing changes, toArray would have to allocate a new array instead.
		INetCircuit [] tmp = new INetCircuit [hoPSCount + loPSCount];

		// From here on, circuits holds only the circuits that have path selectors, and executeTask
		// relies on this.
		circuits = circuitsThatHavePathSelectors.toArray(tmp);

		panel.add(getStatusPanel(), BorderLayout.WEST);
		panel.add(getPanel(), BorderLayout.CENTER);

		// if no HO circuits have path selectors, disable all the ho options
		if (hoPSCount < 1) {
			disableHoUI();
		}
		else {
			// no HO circuit supports PDI, so user can't modify this parm
			if (hoPDISupportedCount == 0) {
				swOnPdipCB.setEnabled(false);
			}
		}

		// if no LO circuits which support ber monitoring, disable all the lo options
		if ((loBerSupportedCount < 1) || (loPSCount < 1)) {
			disableLoUI();
		}

		// With no path-selecting circuits at all, OK is disabled, so executeTask never runs on an
		// empty array.
		if ((hoPSCount < 1) && (loPSCount < 1) ) {
			upsrRBP.setRevertiveEnabled(false);
			okButton.setEnabled(false);
		}

		displayCircuitInfo();
	}

	private JPanel getStatusPanel() {
		JPanel tmpPanel = AbstractPane.createHorizontalPanel("Selected Circuits:");

		// Add a status area.
		textPane = new JTextArea();
		textPane.setEditable(false);
		textPane.setLineWrap(true);
		textPane.setWrapStyleWord(true);
		textPane.setOpaque(false);
		textPane.setText("Number of Selected Circuits: ");

		// Give the status area a fixed size.
		JScrollPane scrollPane = new JScrollPane(textPane);
		scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(1,1,1,1)));
		scrollPane.setPreferredSize(new Dimension(260, 120));

		tmpPanel.add(scrollPane, BorderLayout.CENTER);

		return tmpPanel;
	}

	/** Creates a panel to hold the thresholds for ho and lo circuit types */
	private JPanel createUpsrPanel(String title, JComboBox sfThCB, JComboBox sdThCB) {
		JPanel tmpPanel = AbstractPane.createHorizontalPanel(null);

		tmpPanel.setBorder(BorderFactory.createTitledBorder(title + " Circuits Only"));

		JPanel tmpHoPanel;
		tmpPanel.setLayout(new GridLayout(3, 1, 2, 2));

		tmpHoPanel = AbstractPane.createHorizontalPanel(null);
		tmpHoPanel.add(new JLabel("SF threshold: "));
		tmpHoPanel.add(sfThCB);
		tmpPanel.add(tmpHoPanel);

		tmpHoPanel = AbstractPane.createHorizontalPanel(null);
		tmpHoPanel.add(new JLabel("SD threshold: "));
		tmpHoPanel.add(sdThCB);
		tmpPanel.add(tmpHoPanel);

		return tmpPanel;
	}

	/**
	 *	Sets up all the little bits in the gui
	 *	\return The upper panel
	 */
	private JPanel getPanel() {

               String ringTerms = tdmTerm.getRingTerms(0);
		JPanel tmpPanel = AbstractPane.createHorizontalPanel("Path Selectors (" + ringTerms + " protection)");
		tmpPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		tmpPanel.add(Box.createVerticalStrut(MARGIN), c);
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;

		// Revertive comes first
		tmpPanel.add(upsrRBP = new RevertiveBehaviorPanel(null), c);
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		tmpPanel.add(Box.createVerticalStrut(MARGIN), c);

		// Then the thresholds for ho and lo circuit types
		JPanel tmpPanel2;
		JPanel hoPanel =  createUpsrPanel(tdmTerm.getGeneralTerms(0), hoSfThCB = new JComboBox(NetworkDefaults.getAttributeMap().getAttributeArray("declareSfBerLevel")), hoSdThCB = new JComboBox(NetworkDefaults.getAttributeMap().getAttributeArray("declareSdBerLevel")));

		// Add the switch on PDI-P check box to the hoPanel
		tmpPanel2 = AbstractPane.createHorizontalPanel(null);
		String pdipString = tdmTerm.getGeneralTerms(9);
		tmpPanel2.add(swOnPdipCB = new JCheckBox("Switch on " + pdipString, false));
		hoPanel.add(tmpPanel2);

		JPanel loPanel = createUpsrPanel(tdmTerm.getGeneralTerms(1), loSfThCB = new JComboBox(NetworkDefaults.getAttributeMap().getAttributeArray("declareSfBerLevel")), loSdThCB = new JComboBox(NetworkDefaults.getAttributeMap().getAttributeArray("declareSdBerLevel")));

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		tmpPanel.add(hoPanel, c);
		tmpPanel.add(loPanel, c);

		JPanel tmpPanel3 = AbstractPane.createHorizontalPanel(null);
		tmpPanel3.setLayout(new GridLayout(1, 2, 2, 2));
		tmpPanel3.add(okButton = new JButton("OK"));
		tmpPanel3.add(cancelButton = new JButton("Cancel"));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		JPanel tmpPanel4 = AbstractPane.createHorizontalPanel(null);
		tmpPanel4.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();

		c2.anchor = GridBagConstraints.NORTH;
		c2.gridwidth = GridBagConstraints.REMAINDER;
		c2.weightx = 1.0;
		tmpPanel4.add(tmpPanel, c2);
		c2.weightx = 0.0;
		// This uses c rather than c2, so the strut takes gridwidth, fill and anchor from the
		// earlier constraints.
		tmpPanel4.add(Box.createVerticalStrut(MARGIN*2), c);
		c2.weightx = 1.0;
		tmpPanel4.add(tmpPanel3, c2);

		// The preferences are read only after every combo box and the checkbox exist, because
		// their selections are set from the loaded values.
		readPrefs();
		upsrRBP.setRevertiveBehavior(upsrReversion);
		loSfThCB.setSelectedItem(upsrLoSfBerLevel);
		loSdThCB.setSelectedItem(upsrLoSdBerLevel);
		hoSfThCB.setSelectedItem(upsrHoSfBerLevel);
		hoSdThCB.setSelectedItem(upsrHoSdBerLevel);
		swOnPdipCB.setSelected(upsrSwitchOnPdip);

		return tmpPanel4;
	}

	private void disableHoUI() {
		hoSfThCB.setEnabled(false);
		hoSdThCB.setEnabled(false);
		swOnPdipCB.setEnabled(false);
	}

	private void disableLoUI() {
		loSfThCB.setEnabled(false);
		loSdThCB.setEnabled(false);
	}

	/**
	 *	behavior for the clicks.
	 *	\param e ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == okButton) {

			// Attempt to apply the updated attributes to each selected circuit.
			upsrReversion = upsrRBP.getRevertiveBehavior();
			upsrLoSfBerLevel = (Attribute)loSfThCB.getSelectedItem();
			upsrLoSdBerLevel = (Attribute)loSdThCB.getSelectedItem();
			upsrHoSfBerLevel = (Attribute)hoSfThCB.getSelectedItem();
			upsrHoSdBerLevel = (Attribute)hoSdThCB.getSelectedItem();
			upsrSwitchOnPdip = swOnPdipCB.isSelected();
			writePrefs();
			// The final true argument is passed to ProgressDialog.start. showResult and dispose
			// run only after the call returns.
			ProgressDialog.start(this, "Update Path Selector Attributes", "Path selector attributes are being updated.  Please wait...", this, true);
			showResult();
			super.dispose();
		} else if (source == cancelButton) {
			super.dispose();
		}
	}

	/**
	 *	Changes the paths depending on the critera
	 */
	public void executeTask(Observer obs) throws Exception {
		boolean isHo;
		INetCircuit circuit;
		String nodeName;
		INetCircuitNode ncNode;

		// Circuits are only the ones kept by initContentPane, so circuits with no path selector
		// are never touched here. The abort flag is checked between circuits only, so a stop
		// request lets the circuit being updated finish all its nodes.
		for (int i = 0; i < circuits.length && !isAborted(); ) {
			circuit = circuits[i++];
			isHo = circuit.getCircuitTypeObj().isHoCircuitType();
			Iterator it = circuit.getCircuitNodes().iterator();

			obs.update(null, "Updating " + circuit.getCircuitName());

			while (it.hasNext()) {
				ncNode = (INetCircuitNode)it.next();
				nodeName = ncNode.getNodeModel().getName();

				if (ncNode.isUpsr()) {
					db.info(nodeName + " is UPSR.");
					try {
						boolean hasSecondSelector = CircuitMapUtil.connectionHasSecondSelector(ncNode.getConn());
						boolean isBlsrDriNode = CircuitMapUtil.isBlsrDriNode(ncNode);

						if (db.isInfoEnabled()) {
							db.info(nodeName + " has second selector? " + hasSecondSelector);
							db.info(nodeName + " is BLSR-DRI node? " + isBlsrDriNode);
						}

						// Set UPSR attributes for the primary selector and, if it exists,
						// the reverse selector.
						ncNode.getUpsrOps().setUpsrReversion(upsrReversion);
						// The LO thresholds are read first and then replaced for HO circuits, so
						// both the LO and HO selections must be non-null even when only one kind
						// of circuit is being updated.
						short upsrSfLevel = (short)upsrLoSfBerLevel.getIntValue();
						short upsrSdLevel = (short)upsrLoSdBerLevel.getIntValue();

						if (isHo) {
							upsrSfLevel = (short)upsrHoSfBerLevel.getIntValue();
							upsrSdLevel = (short)upsrHoSdBerLevel.getIntValue();
						}

						ncNode.getUpsrOps().setUpsrSfBerLevel(upsrSfLevel);
						ncNode.getUpsrOps().setUpsrSdBerLevel(upsrSdLevel);
						// Switch-on-PDI-P is left unchanged on BLSR-DRI nodes, matching the status
						// text that says it is not configurable there and is always enabled.
						if (!isBlsrDriNode) ncNode.getUpsrOps().setUpsrSwitchOnPdiP(upsrSwitchOnPdip);
						db.fine("set UPSR attribs on " + nodeName);
						if (hasSecondSelector) {
							ncNode.getUpsrOps().setReverseUpsrReversion(upsrReversion);
							ncNode.getUpsrOps().setReverseUpsrSfBerLevel(upsrSfLevel);
							ncNode.getUpsrOps().setReverseUpsrSdBerLevel(upsrSdLevel);
							if (!isBlsrDriNode) ncNode.getUpsrOps().setReverseUpsrSwitchOnPdiP(upsrSwitchOnPdip);
							db.fine("set reverse UPSR attribs on " + nodeName);
						}
					} catch (Exception ex) {
						logFailure(circuit.getCircuitName() + ": " + nodeName, AnnotatedException.getString(ex));
					}
				}
			}

			// Progress is reported after each circuit, using i after it was already incremented,
			// so it reaches 100 on the last circuit. For example, with 3 circuits it reports 33,
			// 66, then 100.
			obs.update(null, Integer.valueOf(i*100/circuits.length));
		}
	}

	/**
	 *	Logs a failed change and its reason.
	 *	\param item Item trying to change
	 * 	\param reason Why it failed
	 */
	private void logFailure(String item, String reason) {
		failures.append("\n    ");
		failures.append(item);
		failures.append(": ");
		failures.append(reason);
	}

	/**
	 *	Showing results post change
	 */
	private void showResult() {
		if (failures.length() > 0) {
			DetailedDialog dlg = DetailedDialog.instance(JOptionPane.getFrameForComponent(this), "Failure Setting Circuit Attributes");
			dlg.setText("The path selector updates have completed, but some changes requested were not applied.", SellatixDialog.FATAL_ICON);
			// The closing advice is appended to the shared buffer, so a second call on the same
			// dialog would add it again.
			failures.append("\nPlease edit the circuit to verify or fix this.");
			dlg.append(failures.toString());
			dlg.setSize(320, dlg.getHeight());
			dlg.show();
		}
	}

	/**
	 *	Disposes of the dialog.
	 */
	public void dispose() {
		super.dispose();
	}

	/**
	 *	Tries to get the preferences and the sets they were last or defaulted to
	 */
	private void readPrefs() {
		Preferences pref = Preferences.instance();
		// The stored boolean is mapped to reversion mode 2 when true and 1 when false. writePrefs
		// maps mode 2 back to true.
		int reversionMode = pref.getBoolean("ctc.circuit.creation", "revertive", false) ? 2 : 1;
		int reversionTime = pref.getInt("ctc.circuit.creation", "revertTime", 300);

		// A stored revert time of 0 is replaced with 30.
		if (reversionTime == 0) {
			reversionTime = 30;
		}

		upsrReversion = new RevertiveBehavior(reversionMode, reversionTime);

		short ho_sf = 4;
		short ho_sd = 6;
		short lo_sf = 3;
		short lo_sd = 5;
		INodeModel hostNodeModel = NetworkModel.instance().getCmsHostModel();

		// The built-in defaults are used when there is no host node or it is not initialised. The
		// catch restores them because an exception may come after some of them were already
		// overwritten.
		if (hostNodeModel != null && hostNodeModel.isInited()) {
			try {
				ho_sf = hostNodeModel.getUpsrSfBerLevel(2);
				ho_sd = hostNodeModel.getUpsrSdBerLevel(2);
				lo_sf = hostNodeModel.getUpsrSfBerLevel(1);
				lo_sd = hostNodeModel.getUpsrSdBerLevel(1);
			} catch (Exception ex) {
				db.severe("Could not get default bers:" + ex);
				ho_sf = 4;
				ho_sd = 6;
				lo_sf = 3;
				lo_sd = 5;
			}
		}

		AttributeMaps am = NetworkDefaults.getAttributeMap();

		upsrHoSfBerLevel = am.getAttributeForVal("declareSfBerLevel", ho_sf);
		upsrHoSdBerLevel = am.getAttributeForVal("declareSdBerLevel", ho_sd);
		upsrLoSfBerLevel = am.getAttributeForVal("declareSfBerLevel", lo_sf);
		upsrLoSdBerLevel = am.getAttributeForVal("declareSdBerLevel", lo_sd);

		// the pdip feature is SONET only
		if (hostNodeModel != null && isSonet(hostNodeModel)) {
			upsrSwitchOnPdip = pref.getBoolean("ctc.circuit.creation", "pdip", false);
		} else {
			upsrSwitchOnPdip = false;
		}
	}

	/**
	 *	Write those preferences
	 */
	private void writePrefs() {
		Preferences pref = Preferences.instance();

		pref.setBoolean("ctc.circuit.creation", "revertive", upsrReversion.getReversionMode() == 2);
		pref.setInt("ctc.circuit.creation", "revertTime", upsrReversion.getReversionTime());

		// The pdip preference is written only for a SONET host, the same condition readPrefs uses
		// to read it.
		INodeModel hostNodeModel = NetworkModel.instance().getCmsHostModel();
		if (hostNodeModel != null && isSonet(hostNodeModel)) {
			pref.setBoolean("ctc.circuit.creation", "pdip", upsrSwitchOnPdip);
		}
	}

	/**
	 *	Checks to see if there is enough information to add UPSR's to the category
	 */
	private boolean hasUPSR() {
		return hoPSCount >= 1 || loPSCount >= 1;
	}

	public static int [] circuitStatusesAllowPathSelectorEdit() {
		return cktStatusesAllowPathSelectorEdit;
	}

	public String getResultString(Exception e) {
		throw new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)");
	}

	public ProgressDialogResult getResult(Exception e) {
		return null;
	}

	/**
	 * stop writes the flag under the instance lock, and isAborted reads it under the same lock, so
	 * the worker thread in executeTask sees the change.
	 */
	public synchronized void stop() {
		bAbort = true;
	}

	public void suspend() {
		return;
	}

	public void resume() {
		return;
	}

	/**
	 * stopRequired reads bAbort without the lock, unlike isAborted.
	 */
	public boolean stopRequired() {
		return bAbort;
	}

	private synchronized boolean isAborted() {
		return bAbort;
	}
}
