/*
 * Implements the BLSR wizard page where the operator picks fiber type (2 or 4), speed, ring name
 * and ring/span reversion, and pushes these into the owning RingCreationDialog. The speed combo
 * lists the OC12 entry only for two-fiber rings, so the two-fiber button, actionPerformed and
 * refresh all add or remove that first entry, and the selected index is shifted to match.
 * validatePage copies the widget state into the dialog, getStatusText reads it back from the
 * dialog to build a summary, and refresh loads the dialog's values back into the widgets.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.RevertiveBehaviorCellEditor;
import sellatix.cms.ui.RevertiveBehaviorRenderer;
import sellatix.cms.ui.helper.EqTypeHelper;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.GridBagPanel;
import sellatix.util.gui.LetterOrDigitTextField;
import sellatix.util.gui.UComboBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class RcdAttrsPane extends AbstractBlsrWizardPane implements
		ActionListener {
	private RingCreationDialog parent;
	private TDMTerminology tdmTerminology;
	/**
	 * Static, so every instance shares these labels and each constructor overwrites them.
	 */
	private static String OC12_STRING = null;
	private static String OC48_STRING = null;
	private static String OC192_STRING = null;

	private JLabel typeLabel = new JLabel("Type:");

	private JRadioButton twoFiberButton = null;
	private JRadioButton fourFiberButton = null;
	private ButtonGroup fiberRadioButtonGroup = null;

	private JLabel speedLabel = new JLabel("Speed:");
	private String[] blsrSpeedStrs = null;
	private UComboBox speedCB = null;

	private JLabel ringIdLabel = new JLabel("Ring Name:");
	private LetterOrDigitTextField ringIdTF = new LetterOrDigitTextField(6);

	private JLabel ringRevLabel = new JLabel("Ring Reversion:");
	private JLabel spanRevLabel = new JLabel("Span Reversion:");

	private UComboBox ringRevCB = RevertiveBehaviorCellEditor.getComboBox(true), spanRevCB = RevertiveBehaviorCellEditor
			.getComboBox(true);

	private static SDebug db = new SDebug("RcdAttrsPane");

	public RcdAttrsPane(String title, RingCreationDialog parent,
			TDMTerminology tdmTerminology) {
		super(title, parent);
		this.parent = parent;
		this.tdmTerminology = tdmTerminology;

		try {
			OC12_STRING = EqTypeHelper.eqTypeToName(tdmTerminology, 10);
			OC48_STRING = EqTypeHelper.eqTypeToName(tdmTerminology, 11);
			OC192_STRING = EqTypeHelper.eqTypeToName(tdmTerminology, 60);
		} catch (Exception e) {
			if (db.on)
				SDebug.printStackTrace(e);

			OC12_STRING = "*OC12*";
			OC48_STRING = "*OC48*";
			OC192_STRING = "*OC192*";
		}

		blsrSpeedStrs = new String[3];

		blsrSpeedStrs[0] = OC12_STRING;
		blsrSpeedStrs[1] = OC48_STRING;
		blsrSpeedStrs[2] = OC192_STRING;

		speedCB = new UComboBox(blsrSpeedStrs);

		// init the radio buttons
		twoFiberButton = new JRadioButton("2 Fiber");
		twoFiberButton.setActionCommand("twoFiberButton");
		twoFiberButton.addActionListener(this);
		twoFiberButton.setSelected(true);
		fourFiberButton = new JRadioButton("4 Fiber");
		fourFiberButton.setActionCommand("fourFiberButton");
		fourFiberButton.addActionListener(this);
		fourFiberButton.setSelected(false);

		// The group makes the two buttons mutually exclusive; two-fiber is the default selection.
		fiberRadioButtonGroup = new ButtonGroup();

		GridBagPanel p = new GridBagPanel();
		p.anchor(17);
		p.inset(5, 10);
		p.add(typeLabel, 1, 1);
		p.add(twoFiberButton, 2, 1);
		p.add(fourFiberButton, 3, 1);
		fiberRadioButtonGroup.add(twoFiberButton);
		fiberRadioButtonGroup.add(fourFiberButton);
		twoFiberButton.setSelected(true);

		p.add(speedLabel, 1, 2);
		p.add(speedCB, 2, 2);
		p.add(ringIdLabel, 1, 3);
		p.add(ringIdTF, 2, 3);
		p.add(ringRevLabel, 1, 4);
		p.add(ringRevCB, 2, 4);
		ringRevCB.addActionListener(this);
		p.add(spanRevLabel, 1, 5);
		p.add(spanRevCB, 2, 5);
		spanRevCB.addActionListener(this);
		// Span reversion only applies to four-fiber rings (validatePage sends null otherwise), so
		// it starts disabled with the two-fiber default.
		spanRevCB.setEnabled(false);

		setLayout(new BorderLayout());
		add(p, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The index is read before the list is changed, then shifted so the same speed stays
		// selected. For example, in [OC12, OC48, OC192] with OC48 at index 1, choosing four fiber
		// removes OC12 and index 0 is again OC48; a selected OC12 gives -1, which is clamped to 0.
		int index = speedCB.getSelectedIndex();

		if (source == twoFiberButton) {
			spanRevCB.setEnabled(false);
			// The check on the first entry makes the insert and remove happen once, so clicking
			// the already selected button again does not duplicate or drop items.
			if (speedCB.getItemAt(0).equals(OC48_STRING)) {
				speedCB.insertItemAt(OC12_STRING, 0); // index= 0 ->OC12
				++index;
			}
		} else if (source == fourFiberButton) {
			spanRevCB.setEnabled(true);
			if (speedCB.getItemAt(0).equals(OC12_STRING)) {
				speedCB.removeItemAt(0);
				--index;

				if (index < 0)
					index = 0;
			}
		} // for monitoring modifications to revertive items:
		else if (source == ringRevCB || source == spanRevCB) {
			parent.setRevModified(true);
		}
		// This runs for every event, including reversion changes, where it simply re-selects the
		// current speed.
		speedCB.setSelectedIndex(index);
	}

	protected boolean okToProceed() {
		return true;
	}

	@Override
	public void validatePage() throws Exception {
		if (db.on)
			db.println("validatePage() called");

		boolean isFourFiber = fourFiberButton.isSelected();
		if (isFourFiber)
			parent.setRingType(3); // four fiber
		else
			parent.setRingType(2); // two fiber

		// For a four-fiber ring the list has no OC12 entry, so the index is raised by one to line
		// up with the two-fiber cases. For example, four-fiber OC192 is index 1, becomes 2 and
		// gives speed 3.
		int index = speedCB.getSelectedIndex();
		// adjust for 4 fiber
		if (isFourFiber)
			index++;

		switch (index) {
		case 0: // OC12

			if (isFourFiber && speedCB.getItemAt(0).equals(OC12_STRING))
				throw new Exception("A four fiber " + OC12_STRING
						+ " ring is not allowed.");

			parent.setRingSpeed(1);
			break;
		case 1: // OC48
			parent.setRingSpeed(2);
			break;
		case 2: // OC192
			parent.setRingSpeed(3);
			break;
		}

		// The name is upper-cased and trimmed before the keyword check and before it is stored in
		// the dialog.
		String name = ringIdTF.getText().toUpperCase().trim();

		if (name.equalsIgnoreCase("all"))
			throw new Exception(
					"'All' is a TL1 keyword and cannot be used as the ring name.");
		parent.setRingName(name);

		IRevertiveBehavior ringRev = (IRevertiveBehavior) ringRevCB
				.getSelectedItem();

		parent.setRingReversion((RevertiveBehavior) ringRev);

		if (isFourFiber) {
			IRevertiveBehavior spanRev = (IRevertiveBehavior) spanRevCB
					.getSelectedItem();

			parent.setSpanReversion((RevertiveBehavior) spanRev);
		} else
			parent.setSpanReversion(null);
	}

	/**
	 * Built only from values stored in the dialog, so it shows what the last validatePage pushed.
	 * Any ring type other than 2 is reported as four-fiber, and a speed outside 1–3 leaves the
	 * speed text empty.
	 */
	protected String getStatusText() {
		if (db.on)
			db.println("getStatusText() called");

		boolean isFourFiber = false;

		StringBuffer buf = new StringBuffer();

		buf.append("Ring Type: ");
		if (parent.getRingType() == 2)
			buf.append("2-Fiber");
		else {
			buf.append("4-Fiber");
			isFourFiber = true;
		}

		buf.append("\nSpeed: ");
		int ringSpeed = parent.getRingSpeed();

		switch (parent.getRingSpeed()) {
		case 1:
			buf.append(OC12_STRING);
			break;
		case 2:
			buf.append(OC48_STRING);
			break;
		case 3:
			buf.append(OC192_STRING);
			break;
		}

		buf.append("\nRing Name: ");

		buf.append(parent.getRingName());

		int index = 0;
		float sts3Speed = 0;

		buf.append("\nRing Reversion: ");
		buf
				.append(RevertiveBehaviorRenderer.getString(parent
						.getRingReversion()));

		if (isFourFiber) {
			buf.append("\nSpan Reversion: ");
			buf.append(RevertiveBehaviorRenderer.getString(parent
					.getSpanReversion()));
		}
		buf.append("\n");

		return buf.toString();
	}

	/**
	 * Reloads the widgets from the dialog, adding or removing the OC12 entry so the list matches
	 * the ring type before the speed is selected. Speed 2 maps to index 0 on four-fiber and 1 on
	 * two-fiber, speed 3 to index 1 or 2, and speed 1 always selects index 0.
	 */
	public void refresh() {
		if (db.on)
			db.println("refresh");

		parent.setNextEnabled(true);

		boolean fourFiber = (parent.getRingType() == 3);

		if (fourFiber) {
			fourFiberButton.setSelected(true);

			if (speedCB.getItemAt(0).equals(OC12_STRING))
				speedCB.removeItemAt(0);
		} else {
			twoFiberButton.setSelected(true);

			if (speedCB.getItemAt(0).equals(OC48_STRING))
				speedCB.insertItemAt(OC12_STRING, 0); // index= 0 ->OC12
		}

		switch (parent.getRingSpeed()) {
		case 1:
			speedCB.setSelectedIndex(0);
			break;
		case 2:
			if (fourFiber)
				speedCB.setSelectedIndex(0);
			else
				speedCB.setSelectedIndex(1);
			break;
		case 3:
			if (fourFiber)
				speedCB.setSelectedIndex(1);
			else
				speedCB.setSelectedIndex(2);
			break;
		}

		// The ring name field is cleared on each refresh rather than loaded from the dialog.
		ringIdTF.setText("");

		IRevertiveBehavior parentRev = parent.getRingReversion();

		if (parentRev != null)
			ringRevCB.setSelectedItem(parentRev);
		else
			ringRevCB.setSelectedIndex(10);

		parentRev = parent.getSpanReversion();

		if (parentRev != null)
			spanRevCB.setSelectedItem(parentRev);
		else
			spanRevCB.setSelectedIndex(10);

		boolean spanListEnabled = fourFiberButton.isSelected();
		spanRevCB.setEnabled(spanListEnabled);
	}

	public void dispose() {
		if (db.on)
			db.println("dispose() called");

		// After this, actionPerformed, refresh and getHelpID would dereference null fields, so the
		// pane must not be used again.
		ringRevCB = null;
		spanRevCB = null;
		parent = null;
		tdmTerminology = null;

		super.dispose();
	}

	public CSHelpID getHelpID() {
		if (parent.getWizardMode() == 0)
			return NetCSHelpConst.RcdAttrsPane;
		else
			return NetCSHelpConst.UpsrToBlsrAttrsPane;
	}

	/**
	 * Lets the dialog block the four-fiber choice; the current selection is left unchanged.
	 */
	public void setEnabledFourFiberButton(boolean flag) {
		fourFiberButton.setEnabled(flag);
	}
}
