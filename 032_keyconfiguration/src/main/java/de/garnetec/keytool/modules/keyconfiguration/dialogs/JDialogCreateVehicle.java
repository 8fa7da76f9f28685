package de.garnetec.keytool.modules.keyconfiguration.dialogs;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import de.garnetec.keytool.gui.translation.Translation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the identification (VIN) and registration number (VRN) of a new vehicle; the dialog
 * result is 0 when confirmed.
 */
public class JDialogCreateVehicle extends StandardDialog {

	private static final long serialVersionUID = 1L;

	private final Translation translation;
	private final JTextField vinField = new JTextField(20);
	private final JTextField vrnField = new JTextField(20);

	public JDialogCreateVehicle(Translation translation) {
		super();
		this.translation = translation;
		setModal(true);
		setTitle(translation.getString("KEYCONFIG_CREATE_VEHICLE"));
		setDialogResult(RESULT_CANCELLED);
	}

	public String getVIN() {
		return vinField.getText().trim();
	}

	public String getVRN() {
		return vrnField.getText().trim();
	}

	@Override
	public JComponent createBannerPanel() {
		return null;
	}

	@Override
	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(translation.getString("KEYCONFIG_VIN")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(vinField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(new JLabel(translation.getString("KEYCONFIG_VRN")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		panel.add(vrnField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		return panel;
	}

	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		JButton ok = new JButton(new AbstractAction(translation.getString("KEYTOOL_COMMON_OK")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
			}
		});
		JButton cancel = new JButton(new AbstractAction(translation.getString("KEYTOOL_COMMON_CANCEL")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
			}
		});
		buttonPanel.addButton(ok, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(cancel, ButtonPanel.CANCEL_BUTTON);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getRootPane().setDefaultButton(ok);
		setDefaultCancelAction(cancel.getAction());
		return buttonPanel;
	}
}
