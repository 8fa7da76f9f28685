package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.SpanDataSource;
import sellatix.cms.model.circuits.SpanRow;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.ProtectionSwitchError;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.TablePropertyMgr;
import sellatix.util.ErrorMsg;
import sellatix.util.IAsyncObserver;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.RowTableModel;
import sellatix.util.job.JobStatus;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class SpanCircuitsPane extends AbstractPane
		implements ActionListener, MouseListener, PropertyChangeListener, IAsyncObserver {
	public String UPSR_TERM;
	public String SWITCH;
	public static final String APPLY = "Apply";

	RowTableModel model;
	SpanDataSource source;
	private IFramingType[] allFramingTypes;
	private IFramingType currFramingType;
	private ButtonGroup framingTypeBG;
	private JRadioButton sdhAu4Button;
	private JRadioButton sdhAu3Button;

	private JComboBox swTypeCB;
	private JButton applyPB;
	private JPanel switchPanel;
	ImageIcon INFO_ICON = new ImageIcon(SellatixDialog.class.getResource("/images/icons/informational32.gif"));
	private Map crMap = new HashMap();

	public SpanCircuitsPane() {
		super("SpanCircuitsPane", NetworkModel.instance().getCmsHostModel(), null);

		setDefaultPrivilegeLevel(SecurityLevel.MAINTENANCE);

		Preferences.instance().addPropertyChangeListener(this);

		// We have to do this before we init the columns
		CircuitColumnRenderer.loadColors();

		UPSR_TERM = NetworkModel.instance().getCmsHostModel().getNodeModel().getTDMTerminology().getRingTerms(0);
		SWITCH = "Perform " + UPSR_TERM + " span switching: ";

		allFramingTypes = Network.instance().getSupportedFramingTypes();
		// With a single supported framing type, no radio buttons are built and that type is fixed;
		// otherwise the pane starts on SDH-AU4, matching the button selected in
		// getFramingTypesBar.
		if (allFramingTypes.length == 1)
			currFramingType = allFramingTypes[0];
		else
			currFramingType = FramingType.SDH_AU4;

		for (int i = 0; i < allFramingTypes.length; i++) {
			List colRenderers = new ArrayList(2);

			// Construct/add 2 different column renderers: 1 for UPSR and 1 for
			// Non-UPSR
			boolean showAll = true;
			// Index 0 is built with showAll true and used when the UPSR switch bar is visible;
			// index 1 with showAll false for the non-UPSR view. setColumnRenderers relies on this
			// order.
			for (int j = 0; j < 2; j++) {
				colRenderers.add(SpanColumnRenderer.createTableRenderers(0,
						allFramingTypes[i].getEnum(), showAll));
				showAll = false; // for next iteration
			}
			crMap.put(allFramingTypes[i], colRenderers);
		}

		// The constructor always starts on the non-UPSR layout (index 1), matching the hidden
		// switch panel; index 0 is the UPSR layout that shows all columns.
		ColumnRenderer[] colRenderer = (ColumnRenderer[]) ((List) crMap.get(currFramingType)).get(1);

		source = new SpanDataSource(this);
		model = new RowTableModel(source, colRenderer);
		table = new UTable(model);
		model.initTable(table);

		initPane();

		// Listen for mouse events so we can edit/view circuits
		table.addMouseListener(this);

		// put the incomming pane at the same place were the
		// user left it the last time it was left it.
		getColumnPrefs(false, currFramingType);
	}

	protected void initPane() {
		this.setLayout(new BorderLayout(5, 5));

		// add the table
		add(new UScrollPane(table), BorderLayout.CENTER);

		JPanel southPanel = new JPanel(new BorderLayout());
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		JPanel middlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		leftPanel.add(getFramingTypesBar());

		middlePanel.add(switchPanel = getButtonBar());
		switchPanel.setVisible(false);

		rightPanel.add(new CSHelpButton(NetCSHelpConst.SpanCircuitsPane));

		southPanel.add(leftPanel, BorderLayout.WEST);
		southPanel.add(middlePanel, BorderLayout.CENTER);
		southPanel.add(rightPanel, BorderLayout.EAST);

		add(southPanel, BorderLayout.SOUTH);
	}

	public void setLink(INetLink l) {
		source.setNetLink(l);
	}

	// Shows or hides the bar that allows the user to select the "switch type".
	public void showUpsrObjects(boolean isOn) {

		// Only acts on a real change of visibility, so column prefs are saved under the outgoing
		// key (!isOn) before the layout is swapped and the incoming ones are read afterwards.
		if (switchPanel.isVisible() != isOn) {
			db.fine("showUpsr=" + (isOn));

			// Save the column prefs of the outgoing column layout
			setColumnPrefs(!isOn, currFramingType);

			// Setup the switch drop down
			switchPanel.setVisible(isOn);

			setColumnRenderers(isOn, currFramingType);

			// Restore the column prefs of the incoming column layout
			getColumnPrefs(isOn, currFramingType);
		}
	}

	/**
	 * Switches framing type while keeping the current UPSR/non-UPSR mode; prefs are saved under
	 * the old framing type before the renderers change, otherwise the new layout would be stored
	 * under the old key.
	 */
	private void setColumnRenderers(IFramingType oldFramingType, IFramingType currFramingType) {
		db.fine("oldFrame=" + oldFramingType.getFramingTypeString() + ",newFrame="
				+ currFramingType.getFramingTypeString());

		boolean isUPSR = switchPanel.isVisible();

		// Persist the pref for the moment
		// Save column prefs of the outgoing framing type
		setColumnPrefs((isUPSR), oldFramingType);

		// Set new column renderers
		setColumnRenderers(isUPSR, currFramingType);

		// Fetch column prefs
		getColumnPrefs(isUPSR, currFramingType);
	}

	private void setColumnRenderers(boolean isUpsr, IFramingType frameType) {
		List colRenderers = (List) crMap.get(frameType);
		ColumnRenderer[] cr;
		if (isUpsr)
			cr = (ColumnRenderer[]) colRenderers.get(0);
		else
			cr = (ColumnRenderer[]) colRenderers.get(1);

		model.setColumnRenderers(cr);
		model.initTable(table);
	}

	protected void setApplyButtonEnabled(int switchTypeSelected) {
		// Starts at 4 (lockout) so that with no UPSR spans the minimum stays 4; the loop keeps the
		// lowest protection op found on any UPSR span.
		int minYetSeen = 4;

		// Check that current span's (if applicable) UPSR is not already in the
		// requested state.
		INetCircuitSpan span;
		SpanRow row;
		int op;
		int numRows = source.getRowCount();

		// Start at the highest op (lockout) and keep the lowest op applied
		// to any UPSR span
		for (int i = 0; i < numRows; i++) {
			row = (SpanRow) source.getObjectAtRow(i);
			span = row.span;
			if (span != null && span.isUpsr()) {
				op = span.getProtectionOp();
				if (op < minYetSeen)
					minYetSeen = op;
			}
		}

		// Now do the comparison
		if (minYetSeen == 1 && switchTypeSelected == 1) {
			// Apply button should disabled/insensitive - already in the
			// requested state
			applyPB.setEnabled(false);
		} else if (minYetSeen == 3 && (switchTypeSelected == 1 || switchTypeSelected == 3)) {
			// Apply button should disabled/insensitive - already in the
			// requested or a more drastic state
			applyPB.setEnabled(false);
		} else if (minYetSeen == 4 && (switchTypeSelected != 0)) {
			// Apply button should disabled/insensitive - already locked out
			applyPB.setEnabled(false);
		} else {
			applyPB.setEnabled(true);
		}
	}

	// switchType is the Attribute value
	private boolean displaySwitchDialog(int switchType) {
		String switchWarning = "Traffic might not switch away from this span.  Verify\n" + "the proper switch of traffic prior to performing potentially\n"
				+ "service affecting work on this span.\n\n" + "Is it OK to continue?\n";

		String lockoutWarning = "Performing a lockout of protection does not switch traffic off \n" + "this span.  It disables " + UPSR_TERM + " protection \n"
				+ "and should be applied for a limited time only.\n\n" + "Is it OK to continue?\n";

		String confirmDialogTitle = "Confirm " + UPSR_TERM + " switch";

		if (switchType != 0 && switchType != 4) {
			// Not in none mode, then check with the user
			if (SellatixDialog.yesNoDialog(this, switchWarning, confirmDialogTitle)) {
				return true;
			}
		} else if (switchType == 4) {
			// If it is a lockout request, then provide slightly different
			// message
			if (SellatixDialog.yesNoDialog(this, lockoutWarning, confirmDialogTitle))
				return true;
		} else { // It's just a none op
			if (SellatixDialog.yesNoDialog(this, "Are you sure you want to continue with the switch?\n", confirmDialogTitle))
				return true;
		}

		return false;
	}

	public void actionPerformed(ActionEvent e) {
		Attribute a;
		int op = -1;
		Object source = e.getSource();

		// The radio buttons exist only when more than one framing type is supported; otherwise
		// both are null and this branch can only match when the source is null.
		if (source == sdhAu4Button || source == sdhAu3Button) {
			IFramingType oldFramingType = currFramingType;
			currFramingType = source == sdhAu4Button ? FramingType.SDH_AU4 : FramingType.SDH_AU3;
			// Now filter out the rows based on the framing type
			this.source.refreshCircuits();

			setColumnRenderers(oldFramingType, currFramingType);
		}

		// A null selection, such as right after Apply resets the combo box, leaves the Apply state
		// unchanged and sends no request.
		a = (Attribute) swTypeCB.getSelectedItem();
		if (a != null) {
			op = a.getValue();
			if (source == swTypeCB) {
				setApplyButtonEnabled(op);
			} else if (source == applyPB) {
				if (displaySwitchDialog(op)) {
					// The rows are copied into a new list before switching, so later changes in
					// the data source do not affect the iteration.
					switchCircuits(new ArrayList(this.source.getAllObjects()), op);
					// Clearing the selection fires another action event with a null item, which
					// the null check above ignores.
					swTypeCB.setSelectedItem(null);
				}
			}
		}
	}

	/**
	 * Sends one protection request for every UPSR span on a row that also has a circuit; rows
	 * without a circuit or span are skipped. If none remain, only an info dialog is shown.
	 */
	private void switchCircuits(List rows, int switchType) {
		String ringCtlRequest = NetworkDefaults.spanProtectionOPToString(switchType);
		INetCircuitSpan[] upsrSpans;
		String errMsg;

		String dlgLbl = "";
		String longDlgLbl = "";
		int numUpsrCircuits = 0;

		LinkedList upsrCircuitList = new LinkedList();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			SpanRow sd = (SpanRow) it.next();

			// keep only the UPSR spans
			if (sd.circuit != null && sd.span != null && sd.span.isUpsr())
				upsrCircuitList.add(sd.span);
		}
		if (upsrCircuitList.size() > 0) {
			upsrSpans = (INetCircuitSpan[]) upsrCircuitList.toArray(new INetCircuitSpan[0]);

			try {
				// This pane is passed as the observer, so the result comes back through
				// asyncUpdate.
				NetCircuitManager.instance().performProtectionOp(upsrSpans, switchType, ringCtlRequest, this);
			} catch (ProtectionSwitchError pse) {
				errMsg = "The " + ringCtlRequest + " request could not be completed.";
				db.printStackTrace(pse);
				ErrorMsg.displayError(this, NEMC.EID_FAILED_TO_APPLY_UPSR_REQUEST_PARAM_2, UPSR_TERM, errMsg);
			}
		} else { // there are no UPSR-protected circuits on this span
			SellatixDialog.infoDialog(this, "No " + UPSR_TERM + "-protected circuits are on this span.", "No " + ringCtlRequest + " request was applied.");
		}
	}

	/**
	 * The source is cast to the summary text and the job result to the detail text; a value of
	 * another type throws ClassCastException here.
	 */
	public void asyncUpdate(Object source, final JobStatus status) {
		final String summaryText = (String) source;
		final String errorText = (String) status.getResult();

		// Probably called from non-event thread, so create runnable to
		// modify GUI objects.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DetailedDialog dialog = DetailedDialog.instance(new JFrame(), "Protection Switch Result");
				dialog.setText(summaryText, INFO_ICON);
				dialog.append(errorText);
				dialog.show();
			}
		});
	}

	// ******************************** HOST PAGE METHODS
	// *********************

	/**
	 * This page is being entered.
	 */
	public void enteringPage() throws Exception {
	}

	/**
	 * This page is exiting. This is called before the page is actually removed
	 * from the view.
	 */
	public void leavingPage() throws Exception {
	}

	public void refresh() {
	}

	/**
	 * Column prefs are saved under the current mode and framing type before the model is released;
	 * the null check covers a switchPanel that was never built.
	 */
	public void destroy() {
		if (switchPanel != null)
			setColumnPrefs(switchPanel.isVisible(), currFramingType);

		Preferences.instance().removePropertyChangeListener(this);
		model.release();
		model = null;
		source.dispose();
		source = null;
		super.destroy();
	}

	private void getColumnPrefs(boolean isUpsr, IFramingType framingType) {
		TablePropertyMgr.getColumnPrefs(table, getColumnPrefsName(isUpsr, framingType));
	}

	private void setColumnPrefs(boolean isUpsr, IFramingType framingType) {
		TablePropertyMgr.setColumnPrefs(table, getColumnPrefsName(isUpsr, framingType));
	}

	/**
	 * The key is the class name plus the framing type string, with "_UPSR" added for the UPSR
	 * layout, giving four possible keys with two framing types.
	 */
	private String getColumnPrefsName(boolean isUpsr, IFramingType framingType) {
		StringBuffer buf = new StringBuffer(this.getClass().getName());
		buf.append("_" + framingType.getFramingTypeString());
		if (isUpsr)
			buf.append("_UPSR");
		return buf.toString();
	}

	/**
	 * Returns an empty panel when only one framing type is supported; framingTypeBG then stays
	 * null, which supportsMultipleFramingTypes reports.
	 */
	private JPanel getFramingTypesBar() {
		JPanel pane = createHorizontalPanel(null);
		if (allFramingTypes.length > 1) {
			sdhAu4Button = new JRadioButton("SDH-AU4");
			sdhAu3Button = new JRadioButton("SDH-AU3");
			framingTypeBG = new ButtonGroup();
			framingTypeBG.add(sdhAu4Button);
			framingTypeBG.add(sdhAu3Button);
			sdhAu4Button.addActionListener(this);
			sdhAu3Button.addActionListener(this);
			pane.add(sdhAu4Button);
			pane.add(sdhAu3Button);
			sdhAu4Button.setSelected(true);
		}
		return pane;
	}

	private JPanel getButtonBar() {
		JPanel bar;

		bar = createHorizontalPanel(null);

		swTypeCB = new JComboBox(NetworkDefaults.getAttributeMap().getAttributeArray("spanProtectionOp"));
		// Starts with nothing selected and Apply disabled, so a switch type must be picked before
		// a request can be applied.
		swTypeCB.setSelectedItem(null);
		swTypeCB.addActionListener(this);
		enableComponent(swTypeCB);

		bar.add(new JLabel(SWITCH));
		bar.add(swTypeCB);

		applyPB = new JButton(APPLY);
		applyPB.addActionListener(this);
		applyPB.setAlignmentY(JComponent.CENTER_ALIGNMENT);
		applyPB.setEnabled(false);

		bar.add(Box.createHorizontalStrut(5));
		bar.add(applyPB);

		return bar;
	}

	public int getCurrentFramingType() {
		return currFramingType.getEnum();
	}

	public boolean supportsMultipleFramingTypes() {
		return framingTypeBG != null;
	}

	/**
	 * This method is inherited from MouseListener.
	 * 
	 * @param e
	 *            A MouseEvent instance providing information about the event's
	 *            origination.
	 */
	public void mouseClicked(MouseEvent e) {
		int clickCnt = e.getClickCount();
		// Double click opens the circuit editor
		if (clickCnt == 2) {
			int row = table.rowAtPoint(e.getPoint());
			// A double click outside any row gives -1 and is ignored.
			if (row == -1) {
				return;
			}
			INetCircuit circuit = ((SpanRow) source.getObjectAtRow(row)).circuit;
			// Rows with no circuit open no editor.
			if (circuit != null) {
				CircuitEditDialog.instance(circuit).show();
			}
		}
	}

	/**
	 * This method is inherited from MouseListener. Ignored.
	 * 
	 * @param e
	 *            A MouseEvent instance providing information about the event's
	 *            origination.
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * This method is inherited from MouseListener. Ignored.
	 * 
	 * @param e
	 *            A MouseEvent instance providing information about the event's
	 *            origination.
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * This method is inherited from MouseListener. Ignored.
	 * 
	 * @param e
	 *            A MouseEvent instance providing information about the event's
	 *            origination.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * This method is inherited from MouseListener. Ignored.
	 * 
	 * @param e
	 *            A MouseEvent instance providing information about the event's
	 *            origination.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * This method reloads colors when the preferences change.
	 * 
	 * @param e
	 *            A PropertyChangeEvent instance providing information about the
	 *            event's origination.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// Colors are reloaded on any preference change, and the table is repainted so they show.
		CircuitColumnRenderer.loadColors();
		table.repaint();
	}

	private static final SDebug db = new SDebug("SpanCircuitsPane");

}
