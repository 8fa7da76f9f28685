/*
 * Keeps three wizard controls consistent with each other: ticking the select box or choosing a
 * combo entry other than index 0 clears the other control and unticks the alternative box, and
 * clearing both ticks it again.
 */
package de.garnetec.keytool.modules.breach.checkWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class VisualCheckPageControll implements ActionListener {

	JCheckBox selectBox;
	JComboBox levelCombo;
	JCheckBox altCheckBox;

	/**
	 * Builds one shared listener for all three controls and tags each control with a command so
	 * actionPerformed can tell them apart; the D command has no branch, so ticking the alternative
	 * box by hand changes nothing else.
	 */
	public static void linkControls(JCheckBox cbB, JComboBox cbC,
			JCheckBox cbD) {

		VisualCheckPageControll cl = new VisualCheckPageControll(cbB, cbC, cbD);
		cbB.addActionListener(cl);
		cbC.addActionListener(cl);
		cbD.addActionListener(cl);
		cbB.setActionCommand("B");
		cbC.setActionCommand("C");
		cbD.setActionCommand("D");
	}

	private VisualCheckPageControll(JCheckBox cbB, JComboBox cbC, JCheckBox cbD) {
		selectBox = cbB;
		levelCombo = cbC;
		altCheckBox = cbD;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// the alternative box is checked only while neither the select box nor a combo level is chosen
		if (command.equals("B")) {
			if (selectBox.isSelected()) {
				altCheckBox.setSelected(false);
				levelCombo.setSelectedIndex(0);
			} else {
				if (levelCombo.getSelectedIndex() == 0)
					altCheckBox.setSelected(true);
			}
		} else if (command.equals("C")) {

			// Index 0 is the "no level" entry here, the same value the B branch resets the combo
			// to.
			if (levelCombo.getSelectedIndex() == 0) {
				if (! selectBox.isSelected())
					altCheckBox.setSelected(true);
			} else {
				altCheckBox.setSelected(false);
				selectBox.setSelected(false);
			}
		}
	}


}
